/*
 * Turns each alarm broadcast scheduled by MessageUtil into a notification. onReceive stores the
 * context and target package in fields and reads the extras; showNotification then builds the
 * notification with the app icon as large icon, adds sound unless do-not-disturb is on outside
 * daytime hours, and makes a tap launch the package's launcher activity. The alarm id is both the
 * notification id and the request code of the tap PendingIntent, so a later alarm with the same id
 * replaces its earlier notification.
 */
package com.dalviren.pusher;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;

import com.alridex.tank.jp.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;

@SuppressLint("Wakelock")
public class MsgReceiver extends BroadcastReceiver {
	
	private NotificationManager messageNotificationManager = null;	
	private Context context = null;
	private String packageName = null;
	private PendingIntent messagePendingIntent = null;		
 
  @Override
  public void onReceive(Context context, Intent intent)  {
	  // Stored first because showNotification and GetClassName read context and packageName from
	  // these fields.
	  this.context = context;
	  packageName = intent.getStringExtra("packageName");
	  String title = intent.getStringExtra("title");
	  String msg = intent.getStringExtra("content");
	  int index = intent.getIntExtra("id", 0);
	  boolean isUseDND = intent.getBooleanExtra("isUseDND", false);
	  Logger.log("Receive broadcast, id : " + index);
	  // 0 is also the default when the id extra is missing, so such broadcasts post nothing.
	  if(index != 0)
	  {
		  showNotification(title, msg, index, isUseDND);
	  }
  }
  
  //显示提醒
  private void showNotification(String title, String msg, int id, boolean isUseDND) {
    
	  Logger.log("showNotification, title : " + title);
	  
	  Bitmap bm = null;
	  
	  try {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
        Drawable d = pm.getApplicationIcon( ai );
        // Non-bitmap icons such as adaptive icons fail this cast and fall back to assets/icon.png.
        BitmapDrawable bd = (BitmapDrawable)d;
        bm = bd.getBitmap();
    } catch (PackageManager.NameNotFoundException | ClassCastException e) {
    }
    
    // Falls back to assets/icon.png; if that also fails, bm stays null and no large icon is shown.
    if ( bm == null )
    {
	    AssetManager am = context.getAssets();
	    try {
			InputStream is = am.open("icon.png");
			BitmapFactory.Options opt = new BitmapFactory.Options();
		    opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		    bm = BitmapFactory.decodeStream(is,null,opt);
		    is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    try  {
    	NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
    			.setSmallIcon(R.drawable.app_banner)
    			.setContentText(msg)
    			.setContentTitle(title)
    			.setTicker(msg)
    			.setWhen(System.currentTimeMillis())
    			.setLargeIcon(bm);

        // Sound is added when do-not-disturb is off, or when it is on but isDaylight holds.
        if(!isUseDND || isDaylight())
	    {
    		mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        }

    	messageNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	String className = GetClassName();
    	if(className != null)
    	{
    		Intent messageIntent = new Intent(Intent.ACTION_MAIN);
    		messageIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    		messageIntent.setComponent(new ComponentName(packageName, className));
    		// Using the alarm id as request code gives each alarm id its own PendingIntent,
    		// updated in place on repeats.
    		messagePendingIntent = PendingIntent.getActivity(context, id, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);	
    	}
    	mBuilder.setContentIntent(messagePendingIntent);

		Logger.log("notify  id: " + id);
        // Any exception while building or posting is caught below and only logged.
        messageNotificationManager.notify(id, mBuilder.build());

    }catch (Exception e) {
    	Logger.log("Notifica Error: " + e);
    }
   
  }
  
  /**
   * Returns the class name of the first launcher activity of packageName, or null (with a warning)
   * when the package is not installed.
   */
  private String GetClassName()
  	{
  		PackageInfo packageinfo = null;
  		String className = null;
  		try {
  			packageinfo = context.getPackageManager().getPackageInfo(packageName, 0);
  			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
  			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
  			resolveIntent.setPackage(packageinfo.packageName);
  			List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
  			ResolveInfo ri = apps.iterator().next();
  			if (ri != null) {
  				className = ri.activityInfo.name;
  			}					
  		} catch (PackageManager.NameNotFoundException e) {
  			Logger.logW("class not found...");
  			e.printStackTrace();
  		}		
  		return className;
  	}
  
  /**
   * True for hours 8 through 22: 07:59 is false, 08:00 true, 22:59 true and 23:00 false.
   */
  private boolean isDaylight() {
	  boolean isDaylight = false;
	  
	  int curHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	  if (curHour > 7 && curHour < 23) {
		  isDaylight = true;
	  }
	  
	  return isDaylight;
  }
}
