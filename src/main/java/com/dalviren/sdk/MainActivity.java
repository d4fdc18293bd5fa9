/*
 * Unity activity that lets its base class handle each lifecycle, result, intent, back-press and
 * focus callback first, then forwards the same call to AndroidSDKManager, which relays it to every
 * configured channel SDK.
 */
package com.dalviren.sdk;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerNativeActivity;

public class MainActivity extends UnityPlayerNativeActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The manager reads the channel list from assets on this first relay, then creates and
        // initializes each channel SDK with the same bundle.
        AndroidSDKManager.onCreate(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AndroidSDKManager.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every channel receives every result, whatever requestCode it carries.
        AndroidSDKManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AndroidSDKManager.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AndroidSDKManager.onRestart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AndroidSDKManager.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AndroidSDKManager.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AndroidSDKManager.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AndroidSDKManager.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AndroidSDKManager.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AndroidSDKManager.onWindowFocusChanged(hasFocus);
    }
}
