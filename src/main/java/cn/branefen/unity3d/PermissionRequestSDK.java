/*
 * Two Unity-callable helpers that use the current Unity activity. One checks a runtime permission
 * and requests it when missing. The other reads the Wi-Fi MAC address.
 */
package cn.branefen.unity3d;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.unity3d.player.UnityPlayer;

public class PermissionRequestSDK  {

    public static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    /**
     * Below API 23 permissions are granted at install, so it returns true. Otherwise false means a
     * request was just started with code 124, and the user's answer arrives through the activity's
     * permission result callback, not this return value.
     */
    public static boolean CheckPermission(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(UnityPlayer.currentActivity,
                        new String[]{permission},
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                return false;
            } else return true;
        } else
            return true;
    }


    /**
     * Any exception during the lookup yields an empty string instead of propagating to Unity.
     */
    public static String getMacAddress() {
        String macAddress;
        try {
            WifiManager wifi = (WifiManager) UnityPlayer.currentActivity.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = (null == wifi ? null : wifi.getConnectionInfo());
            macAddress = info.getMacAddress();

            if (null != info) {
                macAddress = info.getMacAddress();
            }
        } catch (Exception e) {
            macAddress = "";
        }
        return macAddress;
    }


}
