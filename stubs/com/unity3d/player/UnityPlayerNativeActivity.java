// Stand-in for the Unity engine's UnityPlayerNativeActivity: the engine is not rebuilt here. Its
// onCreate makes this activity the one that UnityPlayer.currentActivity names.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerNativeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
