package com.dalviren.pusher;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

@SuppressLint("Wakelock")
public class MsgReceiver extends BroadcastReceiver {
	private NotificationManager messageNotificatioManager = null;
	private Context context = null;
	private String packageName = null;
	private PendingIntent messagePendingIntent = null;
	@Override
	public void onReceive(final Context context, Intent intent) {
		this.context = context;
		packageName = intent.getStringExtra("packageName");
		String title = intent.getStringExtra("title");
		String msg = intent.getStringExtra("content");
		int index = intent.getIntExtra("id", 0);
		Logger.log("Receive broadcast, id : "+index);
		if(index!= 0 ){
			this.showNotification(title, msg, index);
		}
	}
	
	private void showNotification(String title,String msg,int id){
		Bitmap splashBitmap = null;
		try {
			InputStream is =  context.getAssets().open("icon.png");
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			splashBitmap = BitmapFactory.decodeStream(is, null, options);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
		.setSmallIcon(R.drawable.ic_launcher).setContentText(msg)
		.setContentTitle(title).setTicker(msg)
		.setDefaults(Notification.DEFAULT_SOUND)
		.setWhen(System.currentTimeMillis()).setLargeIcon(splashBitmap);
		
		messageNotificatioManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String className = GetClassName();
		if(className != null){
			Intent messageIntent = new Intent("android.intent.action.MAIN");
			messageIntent.addCategory("android.intent.category.LAUNCHER");
			messageIntent.setComponent(new ComponentName(packageName,className));
			messagePendingIntent = PendingIntent.getActivity(context, id, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		mBuilder.setContentIntent(messagePendingIntent);
		messageNotificatioManager.notify(id, mBuilder.build());
		
	}
	
	// Returns the class name of the launcher activity of packageName.
	private String GetClassName(){
		String clsName = null;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(packageInfo.packageName);
			List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
			ResolveInfo resolveinfo = resolveInfoList.iterator().next();
			if(resolveinfo != null){
				clsName = resolveinfo.activityInfo.name;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logW("class not found...");
			e.printStackTrace();
		}
		return clsName;
	}
}
