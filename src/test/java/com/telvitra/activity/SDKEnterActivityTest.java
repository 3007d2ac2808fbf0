package com.telvitra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.telvitra.AppStart;
import com.telvitra.MainActivity;
import com.telvitra.R;
import com.telvitra.TestDevice;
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

/**
 * A2: a start without categories (an SDK calling in) opens the SDK entry screen, which logs in
 * silently with the name and password the last login stored (a refused login clears the user and
 * the stored token); its start button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKEnterActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void sdkStartLogsInWithTheLastLogin() throws Exception {
        AppStart.launch();
        String first = AppStart.login("player1", "secret1");
        SDKEnterActivity sdk = sdkStart();
        waitFor(() -> UserManager.getInstance().isLogin() && !first.equals(UserManager.getInstance().getUser().getToken()));
        UserEntity user = UserManager.getInstance().getUser();
        assertEquals("player1", user.getUsername());
        assertEquals(StandInServer.current().users.find("player1").getString("token"), user.getToken());

        TestDevice.tap(sdk.findViewById(R.id.startButton));
        assertTrue(sdk.isFinishing());
    }

    @Test
    public void refusedStoredPasswordClearsTheUser() throws Exception {
        AppStart.launch();
        AppStart.login("player2", "secret2");
        // the password is changed on another device
        StandInServer.current().users.find("player2").put("password", "changed2");
        sdkStart();
        waitFor(() -> !UserManager.getInstance().isLogin());
        assertEquals("null", AppPrefs.getSecondNativeValue());
    }

    /** The launcher opened by an intent without categories hands on to the SDK entry screen. */
    private static SDKEnterActivity sdkStart() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).setClassName(app, MainActivity.class.getName())).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SDKEnterActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SDKEnterActivity.class, next).setup().get();
    }

    /** The login reply arrives on the main looper after the request thread is done. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
