/*
 * Creates one SDK object per distribution channel by reflection and relays activity lifecycle
 * events to each of them. Channel names are the top-level keys of channel.json, read once through
 * SDKTool and cached. Each name becomes a class name whose String constructor receives the name,
 * and the instance is kept in a static table so later lookups reuse it. onCreate calls Init on
 * every channel, while the other relays cast each instance to AndroidSDKBase and call the matching
 * hook, visiting channels in list order.
 */
package com.dalviren.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dalviren.sdk.api.AndroidSDKBase;
import com.dalviren.sdk.api.IAndroidSDK;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

public class AndroidSDKManager {

    /**
     * Created channel SDKs keyed by channel name; only successful instantiations are stored, so a
     * channel that failed is attempted again by reflection on each lookup.
     */
    private static Dictionary<String,IAndroidSDK> sdkDic = new Hashtable<String, IAndroidSDK>();
    /**
     * Loaded on first use and never reloaded; an empty list, as when channel.json is missing or
     * unreadable, turns every relay into a no-op.
     */
    private static List<String> channelList;

    /**
     * Returns the cached instance or builds and caches one; returns null when the class is
     * missing, lacks a public String constructor, or its constructor throws.
     */
    public static IAndroidSDK GetAndroidSDK(String channelName) {
        IAndroidSDK androidSDK = null;
        if(sdkDic.get(channelName)==null){
            // e.g. com.dalviren.sdk.<channel>.ChyoSDK<channel>
            String className = "com.dalviren.sdk." + channelName + ".ChyoSDK" + channelName;

            try {
                Class<?> forName = Class.forName(className);
                // The channel class must have a public constructor taking one String, which
                // receives the channel name. For channel "abc" the class is
                // com.dalviren.sdk.abc.ChyoSDKabc.
                Constructor<?> declaredConstructor = forName.getConstructor(String.class);
                androidSDK = (IAndroidSDK) declaredConstructor.newInstance(channelName);
                if(androidSDK!=null){
                    sdkDic.put(channelName, androidSDK);
                }
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | NoSuchMethodException | IllegalArgumentException | InvocationTargetException e) {
                // Failure is reported only through ShowLog, which prints only when debug is set to
                // true in config.json.
                SDKTool.ShowLog("Not Find SDK Class : "+className);
            }
        }
        else{
            androidSDK = sdkDic.get(channelName);
        }

        return androidSDK;
    }

    /**
     * Channel classes must extend AndroidSDKBase to receive the relays below, because this cast
     * throws ClassCastException otherwise.
     */
    private static AndroidSDKBase GetChannelAndroidSDK(String channelName) {
        return (AndroidSDKBase)GetAndroidSDK(channelName);
    }

    private static List<String> GetChannelList() {

        if(channelList==null)
        {
            channelList=SDKTool.getChannelLsit();
        }

        return  channelList;
    }


    public static void onCreate(Bundle savedInstanceState) {

        // For channels [a, b] this creates and initializes a, then b, passing both the same
        // saved-state bundle.
        for(int i=0;i<GetChannelList().size();i++){
            GetAndroidSDK(GetChannelList().get(i)).Init(savedInstanceState);
        }
    }

    public static void onResume() {
        for(int i=0;i<GetChannelList().size();i++)
            GetChannelAndroidSDK(GetChannelList().get(i)).onResume();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for(int i=0;i<GetChannelList().size();i++)
            GetChannelAndroidSDK(GetChannelList().get(i)).onActivityResult(requestCode, resultCode, data);
    }

    public static void onPause() {
        for(int i=0;i<GetChannelList().size();i++)
            GetChannelAndroidSDK(GetChannelList().get(i)).onPause();
    }

    public static void onRestart() {
        for(int i=0;i<GetChannelList().size();i++)
            GetChannelAndroidSDK(GetChannelList().get(i)).onRestart();
    }

    public static void onBackPressed() {
        for(int i=0;i<GetChannelList().size();i++){
            GetChannelAndroidSDK(GetChannelList().get(i)).onBackPressed();
        }
    }

    public static void onNewIntent(Intent intent) {
        for(int i=0;i<GetChannelList().size();i++)
            GetChannelAndroidSDK(GetChannelList().get(i)).onNewIntent(intent);
    }

    public static void onStop() {
        for(int i=0;i<GetChannelList().size();i++)
            GetChannelAndroidSDK(GetChannelList().get(i)).onStop();
    }

    public static void onDestroy() {
        for(int i=0;i<GetChannelList().size();i++) {
            GetChannelAndroidSDK(GetChannelList().get(i)).onDestroy();
        }
    }

    public static void onStart() {
        for(int i=0;i<GetChannelList().size();i++)
            GetChannelAndroidSDK(GetChannelList().get(i)).onStart();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for(int i=0;i<GetChannelList().size();i++)
            GetChannelAndroidSDK(GetChannelList().get(i)).onConfigurationChanged(newConfig);
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        for(int i=0;i<GetChannelList().size();i++)
            GetChannelAndroidSDK(GetChannelList().get(i)).onWindowFocusChanged(hasFocus);
    }
}
