package com.telvitra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.telvitra.R;
import com.telvitra.battle.util.ConfigManager;
import com.telvitra.cool.AppPrefs;
import com.telvitra.entity.UserEntity;
import com.telvitra.standin.StandInServer;
import com.telvitra.user.UserManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A2: the SDK entry screen logs in silently with the stored name and password (a refused login
 * clears the user); its start button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKEnterActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void storedCredentialsLogInSilently() throws Exception {
        storeCredentials("player1", "secret1");
        ActivityController<SDKEnterActivity> controller = Robolectric.buildActivity(SDKEnterActivity.class).setup();
        waitForLogin(true);
        UserEntity user = UserManager.getInstance().getUser();
        assertEquals("player1", user.getUsername());
        assertFalse(user.getToken().isEmpty());

        controller.get().findViewById(R.id.startButton).performClick();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void wrongStoredPasswordClearsTheUser() throws Exception {
        UserEntity old = new UserEntity();
        old.setUsername("player2");
        old.setToken("stale");
        UserManager.getInstance().saveUser(old);
        storeCredentials("player2", "not-the-password");
        Robolectric.buildActivity(SDKEnterActivity.class).setup();
        waitForLogin(false);
    }

    private static void storeCredentials(String name, String password) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File lib = new File(app.getFilesDir(), "zuser1");
        try (InputStream in = app.getAssets().open("iglibs/arm2/libuser1.so");
             OutputStream out = new FileOutputStream(lib)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        AppPrefs.getSecondNativeValue(); // loads the library
        ConfigManager.putUserName(name);
        ConfigManager.putUserPsw(password);
    }

    /** The login reply arrives on the main looper after the request thread is done. */
    private static void waitForLogin(boolean loggedIn) throws InterruptedException {
        for (int i = 0; i < 100 && UserManager.getInstance().isLogin() != loggedIn; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(loggedIn, UserManager.getInstance().isLogin());
    }
}
