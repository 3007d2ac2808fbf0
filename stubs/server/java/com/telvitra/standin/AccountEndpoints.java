// Part of the stand-in server: the account endpoints of the new API that NewApi leaves out, on the
// same user store (Users) and in the same two reply styles.
//  - Map style (UserApiImpl): CHANGE_PASSWORD_URL (token, pass = old, newpass; the old password must
//    match) and BIND_MOBILE_URL (token, mobile, pass: when given it must match). Reply: the user's
//    fields with "result" 0, or {"result":r,"msg":...} (4 wrong password, 5 token expired, 36 bad
//    input).
//  - JSON style (ActivityApi): SEND_SMS_CODE_URL (telphone) issues a 6-digit code for the phone and
//    writes it to the stand-in's log (standard output), as the SMS a user would read;
//    VERIFY_SMS_CODE_URL (token, telphone, code) checks it (each code once) and binds the phone to
//    the session's user. Reply {"status":1,"data":{}} or {"status":s,"failed":...} (0 refused, -2
//    token missing or expired).
package com.telvitra.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvitra.networkapi.NetworkAPIConstant;

import java.net.URI;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AccountEndpoints implements StandInServer.Api {
    private static final String CHANGE_PASSWORD = URI.create(NetworkAPIConstant.CHANGE_PASSWORD_URL).getPath();
    private static final String BIND_MOBILE = URI.create(NetworkAPIConstant.BIND_MOBILE_URL).getPath();
    private static final String SEND_SMS_CODE = URI.create(NetworkAPIConstant.SEND_SMS_CODE_URL).getPath();
    private static final String VERIFY_SMS_CODE = URI.create(NetworkAPIConstant.VERIFY_SMS_CODE_URL).getPath();

    /** A refused request with its map-style result or JSON-style status. */
    private static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Map<String, String> smsCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    @Override
    public synchronized StandInServer.Reply handle(StandInServer.Request r) {
        if (CHANGE_PASSWORD.equals(r.path)) {
            return mapReply(r, true);
        }
        if (BIND_MOBILE.equals(r.path)) {
            return mapReply(r, false);
        }
        if (SEND_SMS_CODE.equals(r.path) || VERIFY_SMS_CODE.equals(r.path)) {
            JSONObject out = new JSONObject(new LinkedHashMap<>());
            try {
                if (SEND_SMS_CODE.equals(r.path)) {
                    sendCode(r.param("telphone"));
                } else {
                    verifyCode(r);
                }
                out.put("status", 1);
                out.put("data", new JSONObject());
            } catch (Refusal e) {
                out.put("status", e.code);
                out.put("failed", e.getMessage());
            }
            return StandInServer.Reply.json(JSON.toJSONString(out));
        }
        return null;
    }

    /** The code last sent to the phone and not yet used, or null (what the user reads in the SMS). */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private StandInServer.Reply mapReply(StandInServer.Request r, boolean changePassword) {
        JSONObject out = new JSONObject(new LinkedHashMap<>());
        try {
            JSONObject user = users().byToken(r.param("token"));
            if (user == null) {
                throw new Refusal(5, "token invalid");
            }
            String pass = r.param("pass");
            if (changePassword) {
                String newPass = r.param("newpass");
                if (newPass == null || newPass.isEmpty()) {
                    throw new Refusal(36, "new password missing");
                }
                if (!user.getString("password").equals(pass)) {
                    throw new Refusal(4, "old password is wrong");
                }
                user.put("password", newPass);
            } else {
                String mobile = r.param("mobile");
                if (mobile == null || !mobile.matches("1\\d{10}")) {
                    throw new Refusal(36, "bad mobile number");
                }
                if (pass != null && !pass.isEmpty() && !user.getString("password").equals(pass)) {
                    throw new Refusal(4, "wrong password");
                }
                user.put("telphone", mobile);
            }
            out.putAll(user);
            out.remove("invitedBy");
            out.put("result", 0);
        } catch (Refusal e) {
            out.put("result", e.code);
            out.put("msg", e.getMessage());
        }
        return StandInServer.Reply.json(JSON.toJSONString(out));
    }

    private void sendCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Refusal(0, "bad mobile number");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[stand-in] SMS to " + phone + ": verification code " + code);
    }

    private void verifyCode(StandInServer.Request r) {
        JSONObject user = users().byToken(r.param("token"));
        if (user == null) {
            throw new Refusal(-2, "token invalid");
        }
        String phone = r.param("telphone");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(r.param("code"))) {
            throw new Refusal(0, "verification code is wrong");
        }
        smsCodes.remove(phone);
        user.put("telphone", phone);
    }

    private static Users users() {
        return StandInServer.current().users;
    }
}
