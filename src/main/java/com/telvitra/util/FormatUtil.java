package com.telvitra.util;

import org.json.JSONObject;

/**
 * Text of a refusal in a map-style reply ({"result":code,"msg":...}).
 */
public class FormatUtil {

    /**
     * The server's message when the reply has one, otherwise the code.
     */
    public static String formatErrorCode(int result, JSONObject reply) {
        String msg = reply == null ? null : reply.optString("msg", null);
        if (msg != null && msg.length() > 0) {
            return msg;
        }
        return "错误码：" + result;
    }
}
