/*
 * Posts a batch of notifications built from arrays passed in the start intent, one notification
 * per index of the titles array, with the matching text and time offset. Each notification opens
 * the launcher activity of the package named in the intent, found through the package manager, and
 * gets its own id counting up from 1000. The inited flag stops later starts from posting again
 * until onDestroy clears it, and onDestroy then ends the whole process.
 */
package com.dalviren.pusher;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import com.alridex.tank.jp.R;

import java.util.ArrayList;
import java.util.List;

public class MessageService extends Service {

	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	/**
	 * Next notification id; raised after each post, so on a fresh instance a batch of n titles
	 * uses ids 1000 to 1000+n-1.
	 */
	private int messageNotificationID = 1000;
	private NotificationManager messageNotificationManager = null;
	private List<Notification> messageNotificationList = new ArrayList<Notification>();
	private String[] titles = null;
	private String[] contexts = null;
	private long[] times = null;
	private String packageName = null;
	private boolean inited = false;
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	/**
	 * Reads the extras on every start, but initNotification posts only while inited is false, so
	 * only the first start after creation shows anything. Not sticky, so the system never restarts
	 * it with a null intent.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		super.onStartCommand(intent, flags, startId);
		titles = intent.getStringArrayExtra("title");
		contexts = intent.getStringArrayExtra("context");
		times = intent.getLongArrayExtra("time");
		packageName = intent.getStringExtra("package");
		initNotification();
		inited = true;		
		return START_NOT_STICKY;
	}
	
	private void initNotification()
	{
		if(!inited)
		{
			// contexts and times are read with the same index i, so each must be at least as long
			// as titles.
			for(int i = 0; i < titles.length; i++)
			{	    
		 		Notification messageNotification = new Notification();
		 		messageNotification.icon = R.drawable.app_banner;
				messageNotification.defaults = Notification.DEFAULT_SOUND;
				messageNotification.tickerText = contexts[i];
				// times[i] is an offset in ms added to now and only sets the timestamp shown; the
				// notification itself is posted at once.
				messageNotification.when = System.currentTimeMillis() + times[i];
				messageNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				
				String className = GetClassName();
				if(className != null)
				{
					messageIntent = new Intent(Intent.ACTION_MAIN);
					messageIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					messageIntent.setComponent(new ComponentName(packageName, className));
					// Request code 0 and no flags, so every notification in the batch gets a
					// PendingIntent for the same launcher intent.
					messagePendingIntent = PendingIntent.getActivity(this, 0, messageIntent, 0);
				}
	
				messageNotificationList.add(messageNotification);
				messageNotification.setLatestEventInfo(this, titles[i], messageNotification.tickerText, messagePendingIntent);
				messageNotificationManager.notify(messageNotificationID, messageNotification);		
				messageNotificationID++;
			}
		}
	}

	@Override
	public void onDestroy() {
		inited = false;
		System.exit(0);
	}
	
	/**
	 * Returns the class name of the first launcher activity found for packageName, or null when
	 * the package is not installed.
	 */
	private String GetClassName()
	{
		PackageInfo packageinfo = null;
		String className = null;
		try {
			packageinfo = getPackageManager().getPackageInfo(packageName, 0);
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(packageinfo.packageName);
			List<ResolveInfo> apps = getPackageManager().queryIntentActivities(resolveIntent, 0);
			ResolveInfo ri = apps.iterator().next();
			if (ri != null) {
				className = ri.activityInfo.name;
			}					
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}		
		return className;
	}

}
