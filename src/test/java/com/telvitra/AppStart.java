package com.telvitra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.telvitra.activity.LoginActivity;
import com.telvitra.user.UserManager;
import com.telvitra.view.GCEditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The user's first steps: the app started from the launcher, then a login on its login screen. */
public final class AppStart {
    private AppStart() {
    }

    /** Runs the main looper (with its clock) until done. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Starts the app from the launcher (permissions granted, SD card in) until the start screen hands on. */
    public static void launch() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestDevice.mountSdCard();
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, MainActivity.class.getName())).setup();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        shadowOf(app).getNextStartedActivity();
    }

    /** Types the name and password on the login screen and taps login; returns the session token. */
    public static String login(String name, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((GCEditText) login.findViewById(R.id.userNameEditText)).getEditText().setText(name);
        ((GCEditText) login.findViewById(R.id.passwordEditText)).getEditText().setText(password);
        View button = login.findViewById(R.id.loginButton);
        assertTrue(button.isShown() && button.getWidth() > 0 && button.getHeight() > 0);
        button.performClick();
        waitFor(login::isFinishing);
        return UserManager.getInstance().getUser().getToken();
    }
}
