/*
 * Serializable holder for the current condition code and temperature, plus today's code, low and
 * high.
 */
package wa.android.libs.weather;

import java.io.Serializable;

public class WeatherVO implements Serializable {
	private static final long serialVersionUID = 1L;
	public String nowCode;
	public String todayCode;
	public String temp;
	public String todayLow;
	public String todayHigh;

}
