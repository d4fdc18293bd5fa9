/*
 * Checks the device helpers after launching the game activity. Permission checks request whatever
 * is missing, the MAC address comes from the Wi-Fi connection, and the IMEI depends on
 * READ_PHONE_STATE. Each test seeds the shadow of the system service involved, then calls the
 * static helper.
 */
package cn.branefen.unity3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.dalviren.sdk.MainActivity;
import com.dalviren.sdk.TestHost;
import com.dalviren.tank.getdeviceinfo.GetDeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    @Test
    public void checkPermissionAsksForWhatIsNotGranted() {
        MainActivity activity = TestHost.launch();

        // When the permission is not granted, CheckPermission returns false and issues a runtime
        // request with code 124 for just that permission.
        assertFalse(PermissionRequestSDK.CheckPermission(Manifest.permission.READ_PHONE_STATE));
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(124, request.requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);

        // With the rationale flag set, the check still returns false and makes a fresh request,
        // which assertNotSame detects.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        assertFalse(PermissionRequestSDK.CheckPermission(Manifest.permission.READ_PHONE_STATE));
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());

        // Once the application holds the permission, the same check returns true.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(PermissionRequestSDK.CheckPermission(Manifest.permission.READ_PHONE_STATE));
    }

    @Test
    public void macAddressIsTheWifiOne() {
        MainActivity activity = TestHost.launch();
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The address is put on the Wi-Fi manager's connection info, so getMacAddress has to read
        // it from there to match.
        shadowOf(info).setMacAddress("02:11:22:33:44:55");
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

        assertEquals("02:11:22:33:44:55", PermissionRequestSDK.getMacAddress());
    }

    @Test
    public void imeiNeedsReadPhoneState() {
        MainActivity activity = TestHost.launch();
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setDeviceId("356938035643809");

        // Without READ_PHONE_STATE, getIMEI gives an empty string instead of failing; with it,
        // getIMEI gives the device id set above.
        telephony.setReadPhoneStatePermission(false);
        assertEquals("", GetDeviceInfo.getIMEI());
        telephony.setReadPhoneStatePermission(true);
        assertEquals("356938035643809", GetDeviceInfo.getIMEI());
    }
}
