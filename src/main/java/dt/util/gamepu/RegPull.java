/*
 * A repeating wake-up alarm broadcasts back to this receiver. On each broadcast with a network up,
 * it downloads Constants.URL_PULL on a worker thread. If the text splits on '#' into a title and a
 * link, it posts a notification that opens the link. regAlarm starts the cycle.
 */
package dt.util.gamepu;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;

public class RegPull extends BroadcastReceiver {

	/**
	 * Seconds become milliseconds as long, so 7200 gives 7,200,000 ms without int overflow. The
	 * same explicit intent and request code yield a matching PendingIntent, so a repeat call
	 * replaces the earlier alarm.
	 */
	public static void regAlarm(Context ctx, int firstSeconds, int everySeconds) {
		PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, new Intent(ctx,
				RegPull.class), PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + firstSeconds * 1000L,
				everySeconds * 1000L, pi);
	}

	@Override
	public void onReceive(final Context ctx, Intent intent) {
		if (!UtilTools.isNetworkAvailable(ctx))
			return;
		// goAsync keeps the broadcast pending after onReceive returns, so the download can run off
		// the main thread. The finally releases it on every path, the early return included.
		final PendingResult result = goAsync();
		new Thread(new Runnable() {
			public void run() {
				try {
					String pull = UtilTools.downloadUrlToString(Constants.URL_PULL);
					String[] arr = pull == null ? new String[0] : pull.split("#");
					if (arr.length < 2)
						return;
					NotificationManager nm = (NotificationManager) ctx
							.getSystemService(Context.NOTIFICATION_SERVICE);
					Notification.Builder nb = new Notification.Builder(ctx);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						nm.createNotificationChannel(new NotificationChannel("pull",
								"Game news", NotificationManager.IMPORTANCE_DEFAULT));
						nb.setChannelId("pull");
					}
					Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(arr[1].trim()));
					nb.setSmallIcon(android.R.drawable.stat_notify_more)
							.setContentTitle(arr[0].trim())
							.setAutoCancel(true)
							.setContentIntent(PendingIntent.getActivity(ctx, 0, open,
									PendingIntent.FLAG_IMMUTABLE));
					// The fixed id 1 makes each new message replace the previous notification.
					nm.notify(1, nb.build());
				} finally {
					result.finish();
				}
			}
		}).start();
	}
}
