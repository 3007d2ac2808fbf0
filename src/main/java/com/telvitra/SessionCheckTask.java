package com.telvitra;

import com.telvitra.util.Logger;
import com.telvitra.util.UserSession;

/**
 * Runs on each resume of an old screen: a session that lost its token is closed, so the screens
 * show the logged-out state instead of sending requests with an empty token.
 */
class SessionCheckTask implements Runnable {
    private final BaseActivity owner;

    SessionCheckTask(BaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (UserSession.isLoggedIn() && UserSession.getToken().length() == 0) {
            Logger.log("session without token closed in " + owner.getClass().getSimpleName());
            UserSession.logout();
        }
    }
}
