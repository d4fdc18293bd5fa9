/*
 * Reads the device identifier through the telephony service of Unity's current activity.
 */
package com.dalviren.tank.getdeviceinfo;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

public class GetDeviceInfo
{
	// 呼叫Telephony相關api
	public static TelephonyManager myTelephonyManager()
	{
		// Stays null if the service lookup throws.
		TelephonyManager result = null;

		try
		{
			result = (TelephonyManager)UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
		}
		catch(Exception e)
		{

		}

		return result;
	}

	// TelephonyManager取得IMEI
	public static String getIMEI()
	{
		String result = "";

		try
		{
			// A null manager or a refused read throws here, so an empty string is returned.
			result = myTelephonyManager().getDeviceId();
		}
		catch(Exception e)
		{

		}

		return result;
	}
}
