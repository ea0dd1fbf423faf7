/*
 * Checks the weather lookup against the local test server. weatherAt rewrites both static query
 * templates to point at that server, clears the stored result, calls WeatherUtils.getWeather and
 * polls until the listener has stored a non-null WeatherVO. The tests then read the result code
 * and the forecast fields, including the case where no place is known. They also cover a default
 * locale that writes decimal commas.
 */
package wa.android.libs.weather;

import static org.junit.Assert.assertEquals;

import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Test;

import wa.android.AppTest;

public class WeatherUtilsTest extends AppTest {
	private WeatherVO weather;
	private int code;

	/** Points the two public queries at the stand-in server and asks for the weather of a place. */
	private WeatherVO weatherAt(double latitude, double longitude) {
		// The templates are static, so every later lookup in the same JVM also goes to this
		// server; the latitude and longitude are formatted into the %f slots.
		WeatherUtils.QUERY_WOEID_ADDRESS = "http://127.0.0.1:" + server.port() + "/weather/place?q=%f,%f";
		WeatherUtils.QUERY_WEATHER = "http://127.0.0.1:" + server.port() + "/weather/forecast?w=%s&u=c";
		// Cleared so the wait below ends only on this call's answer, not on the previous call's.
		weather = null;
		WeatherUtils.getWeather(latitude, longitude, new OnWeatherListener() {
			public void onWeatherResult(int result, WeatherVO vo) {
				code = result;
				weather = vo;
			}
		});
		// Polls until the listener has stored a result; the error case still hands over a
		// WeatherVO, with empty fields, so the wait ends there too.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return weather != null;
			}
		});
		return weather;
	}

	@Test
	public void weatherOfThePlaceAndAnErrorWhereNoneIsKnown() {
		WeatherVO shanghai = weatherAt(31.2304, 121.4737);
		assertEquals(0, code);
		assertEquals("11|22|12|19|24", shanghai.nowCode + "|" + shanghai.temp + "|" + shanghai.todayCode + "|" + shanghai.todayLow + "|" + shanghai.todayHigh);
		// Shenzhen is within a degree too: the nearest place answers
		assertEquals("29", weatherAt(23.1291, 113.2644).temp);
		assertEquals(0, code);
		WeatherVO sea = weatherAt(10.5, 150.2);
		// A point with no known place gives the error code, and every forecast field joins as
		// empty, giving "||||".
		assertEquals(WeatherUtils.WEATHER_ERRORCODE_ERROR, code);
		assertEquals("||||", sea.nowCode + "|" + sea.temp + "|" + sea.todayCode + "|" + sea.todayLow + "|" + sea.todayHigh);
	}

	@Test
	public void placeFoundWhereTheLocaleWritesDecimalCommas() {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals("22", weatherAt(31.2304, 121.4737).temp);
		} finally {
			// Restored in finally so a failed assertion does not leave later tests running under
			// the German locale.
			Locale.setDefault(locale);
		}
	}
}
