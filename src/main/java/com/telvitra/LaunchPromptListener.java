package com.telvitra;

import com.telvitra.ui.KDialog;
import com.telvitra.util.CardInfo;

import unnamed.GameInfo;

/** "Log in first?" before a launch: yes opens the login screen, no launches at once. */
class LaunchPromptListener extends DownloadPromptListener {

    LaunchPromptListener(PagerActivity owner, KDialog dialog, CardInfo cardInfo, GameInfo gameInfo) {
        super(owner, dialog, cardInfo, gameInfo);
    }

    @Override
    void proceed() {
        owner.launchGame(cardInfo, gameInfo);
    }
}
