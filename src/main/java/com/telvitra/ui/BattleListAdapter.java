package com.telvitra.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitra.util.AppManager;
import com.telvitra.util.DisplayUtils;

import java.util.ArrayList;

import unnamed.BattleInfo;
import unnamed.GameInfo;

/**
 * Rows of the battle page: the game's name and players online; a tap on the row opens the
 * game's detail page, a tap on "play" starts a battle.
 */
class BattleListAdapter extends BaseAdapter {
    private final MyBattleView1 owner;
    private final MyBattleView owner0;
    private ArrayList data = new ArrayList();

    BattleListAdapter(MyBattleView1 owner) {
        this.owner = owner;
        this.owner0 = null;
    }

    BattleListAdapter(MyBattleView owner, ArrayList data) {
        this.owner = null;
        this.owner0 = owner;
        setData(data);
    }

    public void setData(ArrayList data) {
        this.data = data != null ? data : new ArrayList();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The game of a row: list 2's entry with the battle's game id (a bare entry when unknown). */
    GameInfo gameOf(BattleInfo battle) {
        for (Object o : AppManager.getInstance().getGames(2)) {
            GameInfo g = (GameInfo) o;
            if (g.id == battle.gameId) {
                return g;
            }
        }
        GameInfo g = new GameInfo();
        g.id = battle.gameId;
        g.name = "#" + battle.gameId;
        return g;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = data.get(position);
        final BattleInfo battle = item instanceof BattleInfo ? (BattleInfo) item : null;
        final GameInfo game = battle != null ? gameOf(battle) : (GameInfo) item;
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundColor(Color.WHITE);
        int pad = DisplayUtils.dpToPx(parent.getContext(), 20);
        row.setPadding(pad, pad, pad, pad);
        TextView name = new TextView(parent.getContext());
        name.setText(game.name);
        name.setTextColor(Color.BLACK);
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView online = new TextView(parent.getContext());
        online.setText(String.valueOf(game.progress));
        online.setTextColor(Color.GRAY);
        row.addView(online);
        TextView play = new TextView(parent.getContext());
        play.setText(parent.getContext().getString(com.telvitra.R.string.game_open));
        play.setTextColor(Color.BLUE);
        play.setPadding(pad, 0, 0, 0);
        row.addView(play);
        if (owner != null) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    owner.openAppDetail(owner.pagerActivity, game, battle, 2, 0);
                }
            });
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    owner.startBattle(game);
                }
            });
        }
        return row;
    }
}
