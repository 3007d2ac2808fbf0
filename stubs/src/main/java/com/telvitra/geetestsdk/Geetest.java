/*
 * Stand-in for the Geetest captcha SDK class Geetest (gt-android-sdk, not on Maven Central; the app
 * has it beside its own controller in com.telvitra.geetestsdk). Plain captcha: requestCaptcha makes
 * a new challenge locally instead of calling the captcha server, and reports success.
 */
package com.telvitra.geetestsdk;

import java.security.SecureRandom;

public class Geetest {

    private final String captchaURL;
    private final String validateURL;
    private String gt;
    private String challenge;
    private boolean success;

    public Geetest(String captchaURL, String validateURL) {
        this.captchaURL = captchaURL;
        this.validateURL = validateURL;
    }

    /** Makes a fresh gt id and challenge (32 hex digits each, as the server's). */
    public boolean requestCaptcha() {
        gt = randomHex();
        challenge = randomHex();
        success = true;
        return true;
    }

    private static String randomHex() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public String getGt() {
        return gt;
    }

    public String getChallenge() {
        return challenge;
    }

    public boolean isSuccess() {
        return success;
    }
}
