package com.telvitra.util;

import com.telvitra.cool.AppPrefs;

import org.json.JSONObject;

/**
 * The login reply of the old server (URL id 8): {"result":0,"userid":"","token":"","username":"",
 * "avatar":"","coins":0,"level":1,"exp":0}; result other than 0 is an error code (4 wrong
 * password, 28 no such user).
 */
public class LoginReply {
    /** The result code of a reply, -1 when it cannot be read. */
    public static int result(byte[] bytes) {
        try {
            return new JSONObject(new String(bytes, "UTF-8")).optInt("result", -1);
        } catch (Exception e) {
            return -1;
        }
    }

    /** Stores a successful login in UserSession and the native store; false when the reply is no success. */
    public static boolean store(byte[] bytes, String password) {
        try {
            JSONObject o = new JSONObject(new String(bytes, "UTF-8"));
            if (o.optInt("result", -1) != 0) {
                return false;
            }
            UserSession.login(o.optString("userid"), o.optString("token"), o.optString("username"), password,
                    o.optString("avatar"));
            AppPrefs.saveNativeValues(o.optString("username"), password, o.optString("token"));
            UserSession.setCoins(o.optInt("coins"));
            UserSession.setLevel(o.optInt("level"), o.optInt("exp"));
            UserSession.setUserType(o.optInt("usertype"));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
