package com.telvitra.cool;

import android.util.Base64;
import android.util.Log;

import com.telvitra.application.TelviTra;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Event reporting: events go to the local log file (log/l.txt under the data dir) and to the
 * analytics agent; the log file is uploaded at start.
 */
public class Reporter {

    private static final String TAG = "Reporter";
    private static final String LOG_FILE = "l.txt";

    /** Writes the event to the local log. */
    public static void logEvent(String event) {
        Log.d(TAG, event);
        appendLog(event);
    }

    /** Sends the event to the analytics agent. */
    public static void sendEvent(String event) {
        MobclickAgent.onEvent(TelviTra.getInstance(), event);
    }

    public static void logAction(String action) {
        logEvent(action);
        sendEvent(action);
    }

    public static void logActionValue(String action, String value) {
        logEvent(action + ":" + value);
        MobclickAgent.onEvent(TelviTra.getInstance(), action, value);
    }

    /** Device identity sent with the update check. */
    public static Object getUserData() {
        JSONObject data = new JSONObject();
        try {
            TelviTra app = TelviTra.getInstance();
            data.put("imei", CoolUtils.getImei(app));
            data.put("imsi", CoolUtils.getImsi(app));
            data.put("androidid", CoolUtils.getAndroidId(app));
            data.put("iccid", CoolUtils.getSimSerialOrId(app));
        } catch (Exception e) {
            // the fields that could be read are sent
        }
        return data;
    }

    public static String base64Encode(String text) {
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String base64Decode(String text) {
        try {
            return new String(Base64.decode(text, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static synchronized void appendLog(String line) {
        String dir = FileUtils.getDataLogDir();
        if (dir == null) {
            return;
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(dir, LOG_FILE), true);
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + line + "\n");
        } catch (Exception e) {
            // logging must not disturb the caller
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Uploads <data>/<dirName>/<fileName> in the background and deletes it once the server took it.
     */
    public static void uploadLogFile(String dirName, final String fileName) {
        final File file = new File(FileUtils.getDataDir() + File.separator + dirName, fileName);
        if (!file.exists()) {
            return;
        }
        CoolUtils.startThread(new Thread() {
            @Override
            public void run() {
                if (FileUtils.uploadFile(CoolUtils.getServerUrl(4), fileName, file)) {
                    file.delete();
                }
            }
        });
    }

    /** Uploads the client log of the given tag (<data>/log/<tag>.txt). */
    public static void uploadClientLog(String tag) {
        uploadLogFile("log", tag + ".txt");
    }
}
