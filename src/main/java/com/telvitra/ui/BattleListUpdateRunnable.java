package com.telvitra.ui;

import java.util.ArrayList;

import unnamed.BattleInfo;

/** Puts a new battle list into the page's adapter. */
class BattleListUpdateRunnable implements Runnable {
    private final MyBattleView1 owner;
    private final ArrayList<BattleInfo> list;

    BattleListUpdateRunnable(MyBattleView1 owner, ArrayList<BattleInfo> list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public void run() {
        owner.adapter.setData(list);
    }
}
