/*
 * Checks SDKTool's reads after launch: values from config.json, integer preferences, and the
 * current activity and application.
 */
package com.dalviren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SDKToolTest {

    @Test
    public void configComesFromConfigJson() {
        TestHost.launch();

        assertTrue(SDKTool.Islandscape());
        assertEquals("localhost:18080", SDKTool.getCheckUrl());
        // A missing key and a missing file both read as an empty string rather than throwing.
        assertEquals("", SDKTool.getConfig("config.json", "nokey"));
        assertEquals("", SDKTool.getConfig("nofile.json", "url"));
    }

    @Test
    public void preferencesRoundTripAndUnsetReadsZero() {
        TestHost.launch();

        // An unset preference reads 0, and a stored value reads back unchanged.
        assertEquals(0, SDKTool.GetPreferencesInt("guide"));
        SDKTool.SetPreferencesInt("guide", 3);
        assertEquals(3, SDKTool.GetPreferencesInt("guide"));
    }

    @Test
    public void nowActivityIsTheResumedOneAndApplicationTheRunningOne() {
        MainActivity game = TestHost.launch();

        // After launch the resumed activity is the game, and the application is Robolectric's
        // running one.
        assertSame(game, SDKTool.getNowActivity());
        assertSame(RuntimeEnvironment.getApplication(), SDKTool.GetApplication());
    }
}
