/*
 * Schedules and cancels AlarmManager alarms for the Unity side, using Unity's current activity as
 * context. Each alarm broadcasts an intent with action "MSG_ALARM_RECEIVER", limited to the app's
 * own package and carrying the title, text, id, target package and do-not-disturb flag. The alarm
 * id doubles as the PendingIntent request code, so adding the same id again replaces the earlier
 * alarm and its extras, and cancelAlarm with that id removes it. One-shot alarms take a delay in
 * ms; repeating ones take a clock time and an interval in hours.
 */
package com.dalviren.pusher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class MessageUtil {
	
	/**
	 * Copied into each intent when the alarm is added, so changing it affects only alarms added
	 * afterwards.
	 */
	private static boolean IsUseDND = false;
	
	public static void addOnceAlarm(int id, String title, String content, String packageName, long time)
	{
		Context context = getContext();
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = setIntent(id, title, content, packageName);
		PendingIntent sender = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// time is a delay from now in ms; zero or negative schedules nothing, yet the call is
		// still logged below as added.
		if(time > 0)
		{
			am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, sender);
		}
		else
		{
			Logger.logW("Error time !!! time= " + time);
		}
		Logger.log("Add once alarm, id= " + id + "  title= " + title + " content= " + content + " packageName= " + packageName + " time= " + time);
	}
	
	public static void addRepeatAlarm(int id, String title, String content, String packageName, int week, int hour, int min, int interval)
	{
		Context context = getContext();
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);		
		Intent intent = setIntent(id, title, content, packageName);
		PendingIntent sender = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Maps week 1..7 onto Calendar day numbers one step later, wrapping 7 to 1: 1 becomes 2
		// (Calendar.MONDAY) and 7 becomes 1 (Calendar.SUNDAY). Other values pass unchanged, and 0
		// leaves the day of week as today.
		if(week > 0 && week < 8)
		{
			week++;
			if(week > 7)
			{
				week = 1;
			}
		}
		// Seconds and milliseconds keep their current values, so the first trigger lands at
		// hour:min plus the current second count.
		Calendar calendar = Calendar.getInstance();
		if(week != 0)
		{
			calendar.set(Calendar.DAY_OF_WEEK, week);
		}
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, min);
		Logger.log("time  =" + calendar.getTime());
		long time = calendar.getTimeInMillis();
		long curTime = System.currentTimeMillis();
		boolean nextDay = false;
		// A past start time moves forward by one interval, e.g. interval=24 adds 86,400,000 ms, so
		// a daily alarm does not fire at once.
		if(curTime > time)
		{
			time += 60L * 60 * 1000 * interval;
			nextDay = true;	
		}
		// interval is in hours, e.g. 24 gives 86,400,000 ms; zero or negative adds no alarm, only
		// the warning.
		long timeInterval = 60L * 60 * 1000 * interval;
		if(time > 0 && timeInterval > 0)
		{
			am.setRepeating(AlarmManager.RTC_WAKEUP, time, timeInterval, sender);
		}
		else
		{
			Logger.logW("Error time or inteval !!! time= " + time + " timeInteval= " + timeInterval);
		}
		Logger.log("Add repeat alarm, id= " + id + "  title= " + title + " content= " + content + " packageName= " + packageName + " hour= " + hour + " min= " + min + " inteval= " + interval + " curTime=" + curTime + " time=" + time + " nextDay=" + nextDay);
	}
	
	/**
	 * Works like the other overload called with week 0, so the first trigger is today's hour:min,
	 * or one interval later if that has passed.
	 */
	public static void addRepeatAlarm(int id,String title,String content,String packageName,int hour,int min,int interval){
		Context context = getContext();
		AlarmManager alarmManager =  (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = setIntent(id, title, content, packageName);
		PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, min);
		long time = calendar.getTimeInMillis();
		long curTime = System.currentTimeMillis();
		boolean nextDay = false;
		// If today's trigger time has passed, start one interval later
		if(curTime>time){
			time += 60L*60*1000*interval;
			nextDay = true;
		}
		long timeInterval = 60L*60*1000*interval;
		if(time >0 && timeInterval >0){
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, timeInterval, pi);
		}else{
			Logger.logW("Error time or inteval !!! time= "+time+" timeInteval= "+timeInterval);
		}
		Logger.log("Add repeat alarm, id= "+id+"  title= "+title+" content= "+content+" packageName= "+packageName+" hour= "+hour+" min= "+min+" inteval= "+interval+" curTime="+curTime+" time="+time+" nextDay="+nextDay);
	}
	
	public static void cancelAlarm(int id)
	{
		Context context = getContext();
		// Builds an intent equal to the one from setIntent except for extras, which PendingIntent
		// matching ignores, so with id as request code it finds the PendingIntent of the scheduled
		// alarm.
		Intent intent = new Intent("MSG_ALARM_RECEIVER");
		intent.setPackage(context.getPackageName());
	 	PendingIntent sender = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
		Logger.log("Remove alaram, id : " + id);
	}
	
	public static void setUseDND(boolean isUseDND)
	{
		IsUseDND = isUseDND;
	}
	
	/**
	 * Unity's current activity; every method in this class needs it to be non-null.
	 */
	public static Context getContext()
	{
		return UnityPlayer.currentActivity;
	}
	
	/**
	 * The extra keys must match the ones read back in MsgReceiver.onReceive.
	 */
	private static Intent setIntent(int id, String title, String content, String packageName)
	{
		Intent intent = new Intent("MSG_ALARM_RECEIVER");
		intent.setPackage(getContext().getPackageName());
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("id", id);
		intent.putExtra("packageName", packageName);
		intent.putExtra("isUseDND", IsUseDND);
		return intent;
	}

}
