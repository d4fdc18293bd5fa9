/*
 * On creation, the activity posts one status-bar notification that shows the app's own icon as its
 * large image. It looks up its own application info through the package manager and keeps the
 * icon's bitmap only when the drawable is bitmap-backed. It then builds the notification with
 * default sound and the current time, and hands it to the system notification service under a
 * fixed id.
 */
package com.dalviren.pusher;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.alridex.tank.jp.R;

public class MainActivity extends Activity {
	private NotificationManager messageNotificationManager = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PackageManager pm = null;
		ApplicationInfo ai = null;
		try {
			pm = getApplicationContext().getPackageManager();
			ai = pm.getApplicationInfo(getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
		}
		final Drawable d = pm.getApplicationIcon(ai);
		// A drawable of any other kind leaves the bitmap null, which is passed to setLargeIcon
		// unchanged.
		final BitmapDrawable bd = d instanceof BitmapDrawable ? (BitmapDrawable) d : null;
		Bitmap bm = bd == null ? null : bd.getBitmap();
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
		.setSmallIcon(R.drawable.app_icon).setContentText("内容内容内容内容内容内容")
		.setContentTitle("标题").setTicker("内容内容内容内容内容内容")
		.setDefaults(Notification.DEFAULT_SOUND)
		.setWhen(System.currentTimeMillis()).setLargeIcon(bm);
		
		messageNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		// Because the id is always 100, each launch replaces the notification already shown
		// instead of adding another one.
		messageNotificationManager.notify(100, mBuilder.build());
	}
}
