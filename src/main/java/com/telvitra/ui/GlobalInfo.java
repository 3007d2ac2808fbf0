package com.telvitra.ui;

import android.graphics.Bitmap;

/** The signed-in user as the title bars compare profiles with it. */
public class GlobalInfo {
    public static class LoginInfo {
        public long userId = -1;
        public Bitmap avatar;
    }

    public static LoginInfo loginInfo = new LoginInfo();
}
