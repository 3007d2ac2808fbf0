package com.telvitra.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import unnamed.GameInfo;

/**
 * A game card: a game with versions opens its version sheet, another one its detail page.
 */
class AppItemClickListener implements AdapterView.OnItemClickListener {
    private final MyGameView owner;

    AppItemClickListener(MyGameView owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof GameInfo)) {
            return;
        }
        GameInfo game = (GameInfo) item;
        if (game.subGames != null && game.subGames.size() > 0) {
            new GameDVStDialog(owner.mActivity, game, null, owner).show();
        } else {
            Intent intent = new Intent().setClassName(owner.mActivity, "com.telvitra.AppDetailWebActivity");
            intent.putExtra("appinfo_data", game);
            intent.putExtra("launch_appdetail_mode", 0);
            intent.putExtra("game_type", game.gameType);
            owner.mActivity.startActivityForResult(intent, 0);
        }
    }
}
