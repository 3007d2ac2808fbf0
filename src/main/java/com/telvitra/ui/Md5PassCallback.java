package com.telvitra.ui;

import com.telvitra.util.CardInfo;
import com.telvitra.util.CheckAppMd5AfterInterface;

import unnamed.GameInfo;

/** The downloaded file is whole: it goes to the installer; a broken one is downloaded again. */
class Md5PassCallback extends CheckAppMd5AfterInterface {
    private final MyGameView owner;
    private final CardInfo card;
    private final GameInfo item;

    Md5PassCallback(MyGameView owner, CardInfo card, GameInfo item) {
        this.owner = owner;
        this.card = card;
        this.item = item;
    }

    @Override
    public void handleAfterCheckAppTrue() {
        owner.mActivity.installGame(card, item, owner.mActivity);
    }

    @Override
    public void handleAfterCheckAppFalse() {
        owner.startDownload(card, item);
    }
}
