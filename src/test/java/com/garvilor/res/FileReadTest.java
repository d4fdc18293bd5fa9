/*
 * Checks the two asset readers: LoadAB, used after FileRead.Init, and ReadAssetsBundle, used
 * without it.
 */
package com.garvilor.res;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalviren.sdk.MainActivity;
import com.dalviren.sdk.TestHost;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileReadTest {

    @Test
    public void loadABGivesTheAssetBytesAndEmptyWhenMissing() throws Exception {
        MainActivity activity = TestHost.launch();
        FileRead.Init();

        // LoadAB returns the asset's bytes for the path given. A missing file and an empty bundle
        // both give an empty array, not null.
        assertArrayEquals(activity.getAssets().open("config.json").readAllBytes(), FileRead.LoadAB("config.json"));
        assertEquals(0, FileRead.LoadAB("missing/file.ab").length);
        assertEquals(0, FileRead.LoadAB("AssetsBundle/empty.bundle").length);
    }

    @Test
    public void readAssetsBundleGivesTheBundleBytesAndNullWhenMissing() {
        TestHost.launch();

        // ReadAssetsBundle takes a bundle name. It gives null for a missing one but an empty array
        // for an empty one, unlike LoadAB.
        assertArrayEquals("bundle-bytes".getBytes(StandardCharsets.UTF_8), FileRead.ReadAssetsBundle("test.bundle"));
        assertNull(FileRead.ReadAssetsBundle("missing.bundle"));
        assertEquals(0, FileRead.ReadAssetsBundle("empty.bundle").length);
    }
}
