package com.telvitra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The broadcasts PagerActivity listens to: finish, user / login changes, settings, friends. */
class ActionReceiver extends BroadcastReceiver {
    private final PagerActivity owner;

    ActionReceiver(PagerActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("FINISH_IG_PAGER_ACTIVITY".equals(action)) {
            owner.finish();
        } else if ("HIDE_SETTING_ACTION".equals(action)) {
            if (owner.currentTab != null) {
                owner.currentTab.hideSetting();
                owner.currentTab.closeSetting();
            }
        } else if ("INTENT_DIALOG_TO_FRIEND_ACTION".equals(action)) {
            owner.selectTab(2);
        } else {
            // user, login, avatar, order and my-info changes redraw every page's user data
            owner.tabGame.refresh();
            owner.tabBattle.refresh();
            owner.tabFriend.refresh();
            owner.tabMatch.refresh();
            if (owner.currentTab != null) {
                owner.currentTab.onShow();
            }
        }
    }
}
