/*
 * Every request runs on a pooled worker thread. The WARequestVO is turned into JSON with the
 * current session id, posted, and the reply parsed into maps and lists. A Runnable then goes to
 * the main looper. It either fills the request from the reply and calls onRequested, or calls
 * onRequestFailed with ERROR_CONNECTION, so listeners always run on the main thread.
 */
package wa.android.common.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import wa.android.common.network.login.LoginManager;
import wa.android.common.utils.JSONUtil;

/**
 * Posts requests as JSON off the main thread and hands the reply to the request's listener on
 * the main thread.
 */
public class WANetwork {
	/** No answer from the server. */
	public static final int ERROR_CONNECTION = -1;
	private final LoginManager loginManager;
	/**
	 * A cached pool runs requests in parallel, so replies can come back in a different order from
	 * the one they were sent in.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public WANetwork(Context context) {
		loginManager = new LoginManager(context);
	}

	public LoginManager getLoginManager() {
		return loginManager;
	}

	public void request(final String url, final WARequestVO vo) {
		executor.execute(new Runnable() {
			public void run() {
				Runnable answer;
				try {
					final Map<String, Object> reply = (Map<String, Object>) JSONUtil.toJava(new JSONObject(post(url,
							vo.toJSON(loginManager.getSessionId()).toString())));
					answer = new Runnable() {
						public void run() {
							vo.readReply(reply);
							vo.listener.onRequested(vo);
						}
					};
				} catch (Exception e) {
					e.printStackTrace();
					answer = new Runnable() {
						public void run() {
							vo.listener.onRequestFailed(ERROR_CONNECTION);
						}
					};
				}
				mainHandler.post(answer);
			}
		});
	}

	private static String post(String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Timeouts in milliseconds: 10 s to connect and 30 s for each read.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		// read returns -1 at the end of the stream, which ends the loop.
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		in.close();
		conn.disconnect();
		return buf.toString("UTF-8");
	}
}
