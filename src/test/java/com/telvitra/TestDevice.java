package com.telvitra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

/** The test device's storage. */
public final class TestDevice {

    /** Mounts an SD card with free space, where the app keeps downloads and screenshots. */
    public static void mountSdCard() {
        Application app = RuntimeEnvironment.getApplication();
        File sd = new File(app.getCacheDir(), "sdcard");
        sd.mkdirs();
        shadowOf((StorageManager) app.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(
                new StorageVolumeBuilder("sd", sd, "SD", Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
        ShadowStatFs.registerStats(sd, 1 << 20, 1 << 19, 1 << 19);
    }
}
