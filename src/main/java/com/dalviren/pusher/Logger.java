/*
 * Writes messages to android.util.Log at the chosen level under the fixed tag "LocalMessage", but
 * only while the static switch set by setUseLoggerState is on (it starts on); log is the
 * info-level shorthand.
 */
package com.dalviren.pusher;

import android.util.Log;

public class Logger {
	private static String TAG = "LocalMessage";
	private static boolean IsDebug = true;
	
	public static void setUseLoggerState(boolean isOpen)
	{
		IsDebug = isOpen;
	}
	
	public static void log(String log)
	{
		logI(log);
	}
	
	public static void logI(String log)
	{
		if(IsDebug)
		{
			Log.i(TAG, log);
		}
	}
	
	public static void logD(String log)
	{
		if(IsDebug)
		{
			Log.d(TAG, log);
		}
	}
	
	public static void logE(String log)
	{
		if(IsDebug)
		{
			Log.e(TAG, log);
		}
	}
	
	public static void logV(String log)
	{
		if(IsDebug)
		{
			Log.v(TAG, log);
		}
	}
	
	public static void logW(String log)
	{
		if(IsDebug)
		{
			Log.w(TAG, log);
		}
	}

}
