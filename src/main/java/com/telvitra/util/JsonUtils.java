package com.telvitra.util;

import org.json.JSONObject;

import java.io.File;

/** JSON files of the old screens, read through cool.JsonUtils.readJsonFile. */
public class JsonUtils {
    public static JSONObject parseObject(File file) {
        return file == null ? null : com.telvitra.cool.JsonUtils.readJsonFile(file);
    }

    public static JSONObject parse(String path) {
        return path == null ? null : parseObject(new File(path));
    }

    public static JSONObject readJsonFile(File file) {
        return parseObject(file);
    }
}
