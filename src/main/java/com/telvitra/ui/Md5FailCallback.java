package com.telvitra.ui;

import com.telvitra.util.CardInfo;
import com.telvitra.util.CheckAppMd5AfterInterface;

import unnamed.GameInfo;

/** Same as Md5PassCallback for a game with an upgrade: the upgrade is installed or fetched. */
class Md5FailCallback extends CheckAppMd5AfterInterface {
    private final MyGameView owner;
    private final CardInfo card;
    private final GameInfo item;

    Md5FailCallback(MyGameView owner, CardInfo card, GameInfo item) {
        this.owner = owner;
        this.card = card;
        this.item = item;
    }

    @Override
    public void handleAfterCheckAppTrue() {
        owner.mActivity.installGame(card, item.upgradeInfo, owner.mActivity);
    }

    @Override
    public void handleAfterCheckAppFalse() {
        owner.startDownload(card, item);
    }
}
