package com.telvitra;

import com.telvitra.manager.LoginManager;

/** After the auto-login every page redraws its user data. */
class LoginStatusListener implements LoginManager.OnAutoLoginFinishedListener {
    private final PagerActivity owner;

    LoginStatusListener(PagerActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onAutoLoginFinished() {
        if (owner.alive) {
            owner.tabGame.refresh();
            owner.tabBattle.refresh();
            owner.tabFriend.refresh();
            owner.tabMatch.refresh();
        }
    }
}
