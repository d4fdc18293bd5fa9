package com.dalviren.pusher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class MessageUtil {
	public static void addOnceAlarm(int id,String title,String content,String packageName,long time){
		Context context = getContext();
		AlarmManager alarmManager =  (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = setIntent(id, title, content, packageName);
		PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if(time>0){
			alarmManager.set(AlarmManager.RTC_WAKEUP,System.currentTimeMillis()+time,pi);
		}else{
			Logger.logW("Error time !!! time= "+time);
		}
		Logger.log("Add once alarm, id= "+id+"  title= "+title+" content= "+content+" packageName= "+packageName+" time= "+time);
	}
	
	public static void addRepeatAlarm(int id,String title,String content,String packageName,int hour,int min,int inteval){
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
			time += 60*60*1000*inteval;
			nextDay = true;
		}
		long timeInteval = 60*60*1000*inteval;
		if(time >0 && timeInteval >0){
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, timeInteval, pi);
		}else{
			Logger.logW("Error time or inteval !!! time= "+time+" timeInteval= "+timeInteval);
		}
		Logger.log("Add repeat alarm, id= "+id+"  title= "+title+" content= "+content+" packageName= "+packageName+" hour= "+hour+" min= "+min+" inteval= "+inteval+" curTime="+curTime+" time="+time+" nextDay="+nextDay);
	}
	
	public static void cancelAlarm(int id){
		Context context = getContext();
		String action = "MSG_ALARM_RECEIVER";
		Intent intent = new Intent(action);		
		PendingIntent sender = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager =  (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
		Logger.log("Remove alaram, id : "+id);
	}
	
	public static Context getContext(){
	    return UnityPlayer.currentActivity;
	}
	
	private static Intent setIntent(int id,String title,String content,String packageName){
		String action = "MSG_ALARM_RECEIVER";
		Intent intent = new Intent(action);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("id", id);
		intent.putExtra("packageName", packageName);
		return intent;
	}
}
