/*
 * Looks up the current weather for a latitude and longitude in two HTTP steps on a background
 * thread. A JSON query first turns the coordinates into a woeid, then an XML feed for that woeid
 * is parsed for the current condition and the first forecast entry. Every call produces exactly
 * one Message with what HANDLER_WEATHER, and failure is marked by arg1. The listener overload
 * wraps this in a main-looper Handler that maps the message to onWeatherResult with code 0 or
 * WEATHER_ERRORCODE_ERROR.
 */
package wa.android.libs.weather;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressLint("NewApi")
public class WeatherUtils {
	/**
	 * Message what value used for both success and failure; arg1 tells the two apart.
	 */
	public static final int HANDLER_WEATHER = 100;
	/**
	 * arg1 value and listener result code that mark failure; success is reported to the listener
	 * as 0.
	 */
	public static final int WEATHER_ERRORCODE_ERROR = -1;
	/**
	 * String.format turns each doubled %% back into a single % URL escape, and the two %f receive
	 * latitude then longitude.
	 */
	public static String QUERY_WOEID_ADDRESS = "http://query.yahooapis.com/v1/public/yql?q=select%%20woeid%%20from%%20geo.placefinder%%20where%%20text=%%22%f,%f%%22%%20and%%20gflags=%%22R%%22&format=json";
	/**
	 * The %s takes the woeid, and u=c asks for Celsius values.
	 */
	public static String QUERY_WEATHER = "http://weather.yahooapis.com/forecastrss?w=%s&u=c";

	/**
	 * 获取最新天气情况
	 * 
	 * @param lantitude
	 *            纬度
	 * @param longitude
	 *            经度
	 * @param listener
	 *            监听器
	 */
	public static void getWeather(double lantitude, double longitude, final OnWeatherListener listener) {
		// Bound to the main looper so onWeatherResult runs on the UI thread, although the request
		// thread is the one that posts the message.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLER_WEATHER:
					WeatherVO weather = (WeatherVO) msg.obj;
					// The worker always sends a non-null WeatherVO, so failure is detected through
					// arg1; a success message is built with obtainMessage(what, obj), which leaves
					// arg1 at 0.
					if (weather == null || msg.arg1 == WeatherUtils.WEATHER_ERRORCODE_ERROR) {
						listener.onWeatherResult(WeatherUtils.WEATHER_ERRORCODE_ERROR, weather);
						break;
					}
					listener.onWeatherResult(0, weather);
					break;
				default:
					break;
				}
			}
		};
		getWeather(lantitude, longitude, handler);
	}

	/**
	 * 获取最新天气情况
	 * 
	 * @param lantitude
	 *            纬度
	 * @param longitude
	 *            经度
	 * @param handler
	 *            handler 返回<br>
	 *            成功:msg.obj=WeatherVO,msg.what=HANDLER_WEATHER<br>
	 *            失败:msg.obj=各字段为空字符串的WeatherVO,msg.what=HANDLER_WEATHER,msg.arg1=WEATHER_ERRORCODE_ERROR
	 */
	public static void getWeather(final double lantitude, final double longitude, final Handler handler) {
		// A new thread per call does all network I/O; nothing is cached or cancelled, so each call
		// costs two requests.
		new Thread() {
			@Override
			public void run() {
				try {
					// Any failure here throws into the catch below, so the weather feed is never
					// requested without a woeid.
					String woeid = getWoeid(lantitude, longitude);
					String urlS = String.format(QUERY_WEATHER, woeid);
					System.out.println(urlS);
					URL url = new URL(urlS);
					URLConnection con = url.openConnection();
					con.setConnectTimeout(10 * 1000);
					con.setDoInput(true);
					con.setReadTimeout(10 * 1000);
					con.connect();
					InputStream is = con.getInputStream();
					Document doc;
					try {
						doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
					} finally {
						// Closing in finally releases the stream even when parsing throws.
						is.close();
					}
					// Walks channel, item, then the first condition and forecast elements; a
					// missing element makes item(0) return null, and the resulting
					// NullPointerException becomes the error message below.
					Element root = doc.getDocumentElement();
					NodeList channel = root.getElementsByTagName("channel");
					Element item = (Element) channel.item(0);
					NodeList items = item.getElementsByTagName("item");
					Element weather = (Element) items.item(0);
					NodeList conditions = weather.getElementsByTagName("yweather:condition");
					Node now = conditions.item(0);
					NamedNodeMap attributes = now.getAttributes();
					String temp = attributes.getNamedItem("temp").getNodeValue();
					String weathernow = attributes.getNamedItem("code").getNodeValue();

					NodeList forecasts = weather.getElementsByTagName("yweather:forecast");
					// The first forecast element is taken as today's forecast.
					Node today = forecasts.item(0);
					NamedNodeMap todayweather = today.getAttributes();
					Node low = todayweather.getNamedItem("low");
					Node high = todayweather.getNamedItem("high");
					Node code = todayweather.getNamedItem("code");
					String lowValue = low.getNodeValue();
					String highValue = high.getNodeValue();
					String codeValue = code.getNodeValue();

					WeatherVO weatherVO = new WeatherVO();
					weatherVO.nowCode = weathernow;
					weatherVO.temp = temp;
					weatherVO.todayCode = codeValue;
					weatherVO.todayLow = lowValue;
					weatherVO.todayHigh = highValue;
					handler.sendMessage(handler.obtainMessage(HANDLER_WEATHER, weatherVO));
				} catch (Exception e) {
					WeatherVO weatherVO = new WeatherVO();
					weatherVO.nowCode = "";
					weatherVO.temp = "";
					weatherVO.todayCode = "";
					weatherVO.todayLow = "";
					weatherVO.todayHigh = "";
					// arg1 carries WEATHER_ERRORCODE_ERROR, and every field is an empty string, so
					// receivers can read the fields without null checks.
					handler.sendMessage(handler.obtainMessage(HANDLER_WEATHER, WEATHER_ERRORCODE_ERROR, 0, weatherVO));
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * 根据经纬度，获取woeid
	 * 
	 * @param lantitude
	 *            纬度
	 * @param longitude
	 *            经度
	 * @return woeid
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws UnsupportedEncodingException
	 */
	private static String getWoeid(double lantitude, double longitude) throws MalformedURLException, IOException,
			UnsupportedEncodingException {
		// Locale.US keeps the decimal point a dot; for example 39.9, 116.4 becomes text
		// "39.900000,116.400000", because %f prints six decimals.
		String urlS = String.format(Locale.US, QUERY_WOEID_ADDRESS, lantitude, longitude);
		URL url = new URL(urlS);
		System.out.println(url);
		URLConnection con = url.openConnection();
		con.setConnectTimeout(10 * 1000);
		con.setDoInput(true);
		con.setReadTimeout(10 * 1000);
		con.connect();
		InputStream is = con.getInputStream();
		try {
			String contentEncoding = con.getContentEncoding();
			InputStreamReader reader;
			// A declared content encoding is passed as the reader's charset; without one the
			// platform default charset is used.
			if (contentEncoding != null) {
				reader = new InputStreamReader(is, contentEncoding);
			} else {
				reader = new InputStreamReader(is);
			}
			JsonReader jsonReader = new JsonReader(reader);
			// Expects {first key: {..., "results": {..., "Result": {..., "woeid": ...}}}}; the
			// first outer key is consumed without checking its name, and the keys before each
			// target are skipped. A missing target makes nextName throw at the end of the object,
			// which the caller's catch reports as failure.
			jsonReader.beginObject();
			jsonReader.nextName();
			jsonReader.beginObject();
			while (true) {
				if ((jsonReader.nextName()).equals("results")) {
					break;
				} else {
					jsonReader.skipValue();
				}

			}
			jsonReader.beginObject();
			while (!(jsonReader.nextName()).equals("Result")) {
				jsonReader.skipValue();
			}
			jsonReader.beginObject();
			while (!(jsonReader.nextName()).equals("woeid")) {
				jsonReader.skipValue();
			}
			// nextString also accepts a numeric woeid and returns its text.
			String woeid = jsonReader.nextString();
			jsonReader.close();
			return woeid;
		} finally {
			is.close();
		}
	}
}
