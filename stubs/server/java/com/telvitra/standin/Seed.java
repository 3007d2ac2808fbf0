// Part of the stand-in server: the starting state of every protocol, read from stubs/server/seed.json
// (or -Dstandin.seed). Each protocol takes its own section and keeps it in memory from then on.
package com.telvitra.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class Seed {
    private Seed() {
    }

    /** A fresh copy of the named top-level value of the seed file (an empty array when absent). */
    public static JSONArray section(String name) {
        Object value = load().get(name);
        return value instanceof JSONArray ? (JSONArray) value : new JSONArray();
    }

    /** A fresh copy of the named top-level object of the seed file (empty when absent). */
    public static JSONObject object(String name) {
        JSONObject value = load().getJSONObject(name);
        return value != null ? value : new JSONObject();
    }

    private static JSONObject load() {
        try {
            String text = new String(Files.readAllBytes(Paths.get(System.getProperty("standin.seed", "stubs/server/seed.json"))),
                    StandardCharsets.UTF_8);
            return JSON.parseObject(text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
