package com.cydetra.globalfriend_new.d;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.cydetra.globalfriend_new.NotificationMessage;
import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.service.PushService;

/**
 * Hands an FCM push payload ("<type><seq>^<text>", the same string MyReceiver builds from a
 * JPush notification) to PushService.pushCheck on the main thread, as the JPush receiver does, and
 * posts the status-bar notification that JPush would have shown; tapping it opens
 * NotificationMessage, which routes the stored "gcmMSG".
 */
public class PushDispatcher {

	private static PushDispatcher instance = null;

	public static synchronized PushDispatcher getInstance() {
		if (instance == null) {
			instance = new PushDispatcher();
		}
		return instance;
	}

	public void dispatch(Context context, final String pushMsg) {
		final Context appContext = context.getApplicationContext();

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				PushService.getInstance().pushCheck(appContext, pushMsg);
				showNotification(appContext, pushMsg);
			}
		});
	}

	private void showNotification(Context context, String pushMsg) {
		// The text shown is the part after "^".
		String text = pushMsg;
		int idx = pushMsg.indexOf('^');
		if (idx >= 0) {
			text = pushMsg.substring(idx + 1);
		}

		Intent intent = new Intent(context, NotificationMessage.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pending = PendingIntent.getActivity(context, NotificationMessage.notificationId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(text)
				.setTicker(text)
				.setAutoCancel(true)
				.setDefaults(NotificationCompat.DEFAULT_ALL)
				.setContentIntent(pending);

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NotificationMessage.notificationId, builder.build());
	}
}
