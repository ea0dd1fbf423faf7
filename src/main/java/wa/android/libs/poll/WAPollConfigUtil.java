/*
 * setServiceRunning keeps one repeating Runnable on the main looper that calls fetch at once and
 * then every INTERVAL. fetch sends a "getNotifications" request and hands each returned item to
 * show, which posts a notification that opens PushActivity. handler and poll are the shared state;
 * stopping removes the pending run and clears handler.
 */
package wa.android.libs.poll;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;

import wa.android.common.App;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.PushActivity;
import wa.android.crm.R;

/**
 * Polls the server for new notifications every minute while running and shows each one; a tap
 * opens PushActivity with its "mnc" and "servicecode".
 */
public class WAPollConfigUtil {
	private static final long INTERVAL = 60 * 1000;
	private static final String CHANNEL = "poll";
	private static Handler handler;
	private static Runnable poll;
	/**
	 * The next notification id, also used as the PendingIntent request code; it starts at the
	 * current time in seconds.
	 */
	private static int notifyId = (int) (System.currentTimeMillis() / 1000);

	public static void setServiceRunning(Context context, boolean running) {
		// Any running loop is stopped first, so two calls with true still leave only one loop.
		if (handler != null) {
			handler.removeCallbacks(poll);
			handler = null;
		}
		if (running) {
			final Context app = context.getApplicationContext();
			final Handler h = new Handler(Looper.getMainLooper());
			poll = new Runnable() {
				public void run() {
					fetch(app);
					// The next run is queued after each fetch call, 60 000 ms later.
					h.postDelayed(this, INTERVAL);
				}
			};
			handler = h;
			h.post(poll);
		}
	}

	/**
	 * Asks the server once for the notifications queued for the user and shows them.
	 */
	public static void fetch(Context context) {
		final Context app = context.getApplicationContext();
		final WAReqActionVO action = WAReqActionVO.createCommonActionVO("getNotifications");
		WARequestVO request = new WARequestVO(new RequestListener() {
			public void onRequested(WARequestVO vo) {
				WAResActionVO res = action.resActionVO;
				// Only flag 0 with at least one response is read. The list sits in the first
				// return value of the first response, and each item's title, content, mnc and
				// servicecode feed show.
				if (res.flag == 0 && !res.responseList.isEmpty()) {
					Map<String, Object> data = (Map<String, Object>) res.responseList.get(0).returnValue.get(0);
					List<Map<String, String>> list = (List<Map<String, String>>) data.get("notifications");
					if (list != null) {
						for (Map<String, String> item : list) {
							show(app, item);
						}
					}
				}
			}

			// A failed request shows nothing; the next run asks again.
			public void onRequestFailed(int code) {
			}
		});
		request.addWAActionVO("WA00041", action);
		((App) app).getNetworkInstance().request(CommonServers.getServerAddress(app) + "/servlet/waloop", request);
	}

	private static void show(Context context, Map<String, String> item) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);
		// Channels are needed from Android O on; creating the same channel id again still leaves
		// one channel, so doing it per notification is harmless.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "消息推送", NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId(CHANNEL);
		}
		Intent intent = new Intent(context, PushActivity.class);
		intent.putExtra("mnc", item.get("mnc"));
		intent.putExtra("servicecode", item.get("servicecode"));
		// A new id keeps earlier notifications on screen. As the request code it keeps each
		// PendingIntent apart, since FLAG_UPDATE_CURRENT would otherwise overwrite an earlier
		// one's extras.
		int id = notifyId++;
		builder.setSmallIcon(R.drawable.app_icon).setContentTitle(item.get("title")).setContentText(item.get("content"))
				.setAutoCancel(true).setContentIntent(PendingIntent.getActivity(context, id, intent,
						PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		nm.notify(id, builder.build());
	}
}
