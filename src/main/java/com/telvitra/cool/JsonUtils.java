/*
 * Loads JSON documents from files and from the network, keeping per-target files in the cache
 * directory as a local copy. getJson looks for the cached file first and falls back to fetchJson.
 * fetchJson downloads through CoolUtils.httpGetWithRetry, parses the reply and writes the raw text
 * to the same file only when the reply's result field is 0. Only targets 110 and 113 have cache
 * files, so any other target is always fetched and never cached. Each reader catches its errors
 * and reports them as null, or as 0 for the version.
 */
package com.telvitra.cool;

import com.telvitra.application.TelviTra;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.json.JSONObject;

/**
  * JSON工具类
  * @class JsonUtils
  */
public class JsonUtils {
    /**
     * Returns the top-level json_ver of the file, or 0 when the file is missing, unreadable, not
     * valid JSON or lacks the key (the default of optInt).
     */
    public static int readJsonVersion(String paramString) {
        int i = 0;
        File f = new File(paramString);
        if (f.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                BufferedReader br = new BufferedReader(new InputStreamReader(fis, Charset.forName("UTF-8")), 8192);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = br.readLine()) != null) {
                    // Lines are joined with no separator, which JSON parsing accepts because
                    // whitespace between tokens is optional.
                    sb.append(line);
                }
                String json = sb.toString();
                JSONObject jObj = new JSONObject(json);
                i = jObj.optInt("json_ver");
            } catch (Exception ex) {
                // ignore
            } finally {
                if (null != fis) {
                    try {
                        fis.close();
                    } catch (Exception ex) {
                        // ignore
                    }
                }
            }
        }
        return i;
    }

    public static JSONObject getJson(String urlStr, int channel, int target){
        JSONObject jsonObj = null;
        String dataDir = FileUtils.getCacheDir();
        if(dataDir==null){
            jsonObj = fetchJson(urlStr, channel, target);
        } else {
            File typeFile = null;
            // Channel 100090000 with target 110 maps to games_100090000.json, while target 113
            // always maps to the single banner.json.
            if(target == 110){
                typeFile = new File(dataDir,"games_"+channel+".json");
            } else if (target == 113) {
                typeFile = new File(dataDir,"banner.json");
            }
            if(typeFile != null && typeFile.exists()){
                FileInputStream f = null;
                try {
                    f = new FileInputStream(typeFile);
                    BufferedReader br = new BufferedReader(new InputStreamReader(f,Charset.forName("UTF-8")), 8192);
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while((line = br.readLine()) != null){
                        sb.append(line);
                    }
                    String json = sb.toString();
                    // A cached file that exists but does not parse gives null, with no fallback to
                    // the network.
                    jsonObj = new JSONObject(json);
                } catch (Exception e) {
                    // ignore
                } finally {
                    if(f != null){
                        try {
                            f.close();
                        } catch (Exception e){
                            // ignore
                        }
                    }
                }
            } else {
                jsonObj = fetchJson(urlStr, channel, target);
            }
        }
        return jsonObj;
    }

    public static JSONObject readJsonFile(File f){
        JSONObject jsonObj = null;
        if (f!=null&&f.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                BufferedReader br = new BufferedReader(new InputStreamReader(fis, Charset.forName("UTF-8")), 8192);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                String json = sb.toString();
                jsonObj = new JSONObject(json);
            } catch (Exception ex) {
                // ignore
            } finally {
                if (null != fis) {
                    try {
                        fis.close();
                    } catch (Exception ex) {
                        // ignore
                    }
                }
            }
        }
        return jsonObj;
    }

    public static JSONObject fetchJson(String urlStr, int channel, int target){
        JSONObject jsonObj = null;
        FileOutputStream fou = null;
        // The offline check comes first, so with no network no request is made and null is
        // returned.
        if (!AppUtils.isNetworkAvailable(TelviTra.getInstance())) {
            return null;
        }
        String jsonText = CoolUtils.httpGetWithRetry(urlStr, 2);
        if (jsonText == null) return null;
        try {
            String dataDir = FileUtils.getCacheDir();
            try {
                jsonObj = new JSONObject(jsonText);
                // A missing or non-integer result field throws here and gives null. A non-zero
                // result is returned to the caller but never written to the cache.
                int result = jsonObj.getInt("result");
                if (result != 0) {
                    return jsonObj;
                }
            } catch (Exception e) {
                return null;
            }
            if(dataDir != null){
                File f = new File(dataDir);
                File typeFile = null;
                if(target == 110){
                    typeFile = new File(dataDir,"games_"+channel+".json");
                } else if (target == 113) {
                    typeFile = new File(dataDir,"banner.json");
                }
                // Creates the cache directory before writing. If mkdirs fails, the failure shows
                // up as an exception from the FileOutputStream below.
                if(f != null && !f.exists()){
                    f.mkdirs();
                }
                if(typeFile != null){
                    if(jsonObj != null
                            && jsonObj.getInt("result") == 0){
                        fou = new FileOutputStream(typeFile);
                        if(fou != null) {
                            // Stores the raw response text in the default charset, not the
                            // re-serialised object, and replaces any earlier copy.
                            fou.write(jsonText.getBytes());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while caching discards the parsed object, so a valid reply whose file
            // write failed still returns null.
            jsonObj = null;
        } finally {
            if(fou != null){
                try {
                    fou.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return jsonObj;
    }
}
