package com.telvitra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.telvitra.battle.util.ConfigManager;
import com.telvitra.cool.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The user name, password and token live in the native library the app extracts from its assets
 * (iglibs/&lt;abi&gt;/libuser1.so to files/zuser1) and AppPrefs loads: what the battle ConfigManager
 * stores is what AppPrefs reads, and it is kept in a file beside the library.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeUserStoreTest {

    @Test
    public void battleLoginIsReadBackThroughAppPrefsAndKeptOnDisk() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File lib = new File(app.getFilesDir(), "zuser1");
        try (InputStream in = app.getAssets().open("iglibs/arm2/libuser1.so");
             OutputStream out = new FileOutputStream(lib)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        AppPrefs.getSecondNativeValue(); // loads the library

        ConfigManager.putUserName("alice");
        ConfigManager.putUserPsw("secret1");
        ConfigManager.putToken("tok-42");

        assertEquals("alice", AppPrefs.getPrimaryNativeValue());
        assertEquals("secret1", AppPrefs.getSecondaryNativeValue());
        assertEquals("tok-42", AppPrefs.getSecondNativeValue());
        assertTrue(new File(app.getFilesDir(), ".zstore").length() > 0);

        AppPrefs.clearSecondNativeValue();
        assertEquals("null", AppPrefs.getSecondNativeValue());
        assertEquals("alice", AppPrefs.getPrimaryNativeValue());
    }
}
