package com.telvitra.ui;

import com.telvitra.manager.GameSearchManager;

import java.util.ArrayList;

import unnamed.GameInfo;

/** Search results replace the list until the search overlay closes. */
class SearchManagerCallback implements GameSearchManager.OnGameSearchListener {
    private final MyGameView owner;

    SearchManagerCallback(MyGameView owner) {
        this.owner = owner;
    }

    @Override
    public void onSearchFinished(int requestId, final ArrayList<GameInfo> games) {
        owner.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (owner.appAdapter != null) {
                    owner.appAdapter.setData(games);
                    owner.appAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
