package com.telvitra.networkapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.entity.UserEntity;
import com.telvitra.networkapi.apis.AccountApi;
import com.telvitra.standin.StandInServer;

import java.util.function.Consumer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Register and log in through the app's UserApiImpl against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UserApiLoginTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void aRegisteredUserLogsInWithItsOwnPasswordOnly() throws Exception {
        GCNetAPI api = AccountApi.getInstance().getUserApi();
        UserEntity registered = (UserEntity) call(l -> api.register("newcomer", "pass-1", "", l));
        Object again = call(l -> api.register("newcomer", "other", "", l));
        Object wrong = call(l -> api.login("newcomer", "pass-2", false, l));
        UserEntity user = (UserEntity) call(l -> api.login("newcomer", "pass-1", false, l));

        assertTrue("name taken", again instanceof ApiErrorHelper && ((ApiErrorHelper) again).getErrorCode() == 1006);
        assertTrue("wrong password", wrong instanceof ApiErrorHelper && ((ApiErrorHelper) wrong).getErrorCode() == 1006);
        assertEquals(registered.getUserid(), user.getUserid());
        assertEquals("newcomer", user.getUsername());
        assertFalse(user.getToken().isEmpty());
    }

    /** Runs one request and returns what its listener received: the entity or the error. */
    private static Object call(Consumer<OnAPIListener<UserEntity>> request) throws InterruptedException {
        final Object[] received = new Object[1];
        request.accept(new OnAPIListener<UserEntity>() {
            @Override
            public void onSuccess(UserEntity result) {
                received[0] = result;
            }

            @Override
            public void onError(Throwable error) {
                received[0] = error;
            }
        });
        for (int i = 0; i < 400 && received[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return received[0];
    }
}
