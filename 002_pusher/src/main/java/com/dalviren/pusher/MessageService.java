package com.dalviren.pusher;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class MessageService extends Service {
	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	private int messageNotificationID = 1000;
	private NotificationManager messageNotificatioManager = null;
	private List<Notification> messageNotificationList = new ArrayList<Notification>();
	private String[] titles = null;
	private String[] contexts = null;
	private long[] times = null;
	private String packageName = null;
	private boolean inited = false;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	public int onStartCommand(Intent intent, int flag, int startId) {
		super.onStartCommand(intent, flag, startId);
		titles = intent.getStringArrayExtra("title");
		contexts = intent.getStringArrayExtra("context");
		times = intent.getLongArrayExtra("time");
		packageName = intent.getStringExtra("package");
		initNotification();
		inited = true;
		return startId;
	}

	private void initNotification() {
		if (!inited) {
			for (int i = 0; i < titles.length; i++) {
				Notification messageNotification = new Notification();
				messageNotification.icon = R.drawable.ic_launcher;
				messageNotification.defaults = Notification.DEFAULT_SOUND;
				messageNotification.tickerText = contexts[i];
				messageNotification.when = System.currentTimeMillis() + times[i];
				messageNotificatioManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
				String className = GetClassName();
				if(className != null){
					messageIntent = new Intent("android.intent.action.MAIN");
					messageIntent.addCategory("android.intent.category.LAUNCHER");
					messageIntent.setComponent(new ComponentName(packageName,className));
					messagePendingIntent = PendingIntent.getActivity(MessageService.this, 0, messageIntent, 0);
				}
				messageNotificationList.add(messageNotification);
				messageNotification.setLatestEventInfo(this, titles[i], messageNotification.tickerText, messagePendingIntent);
				messageNotificatioManager.notify(messageNotificationID, messageNotification);
				messageNotificationID += 1;
			}
		}
	}

	@Override
	public void onDestroy() {
		inited = false;
		System.exit(0);
	}
	
	// Returns the class name of the launcher activity of packageName.
	private String GetClassName(){
		String clsName = null;
		try {
			PackageInfo packageInfo = this.getPackageManager().getPackageInfo(packageName, 0);
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(packageInfo.packageName);
			List<ResolveInfo> resolveInfoList = this.getPackageManager().queryIntentActivities(resolveIntent, 0);
			ResolveInfo resolveinfo = resolveInfoList.iterator().next();
			if(resolveinfo != null){
				clsName = resolveinfo.activityInfo.name;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return clsName;
	}
}
