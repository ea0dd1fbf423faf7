/*
 * Implementers should test the code before using the weather values.
 */
package wa.android.libs.weather;

/**
 * Receives the weather of a place: code 0 with the values, or an error code.
 */
public interface OnWeatherListener {
	void onWeatherResult(int code, WeatherVO weather);
}
