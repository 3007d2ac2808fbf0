package com.telvitra.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.GameInfo;

/** Cells of a game's version sheet: each version's name in the game's category colour. */
class GameItemAdapter extends BaseAdapter {
    private final GameDVStDialog owner;
    private final ArrayList items;

    GameItemAdapter(GameDVStDialog owner, ArrayList items) {
        this.owner = owner;
        this.items = items != null ? items : new ArrayList();
    }

    public ArrayList getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameInfo game = (GameInfo) items.get(position);
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(Color.WHITE);
        cell.setBackgroundColor(game.color);
        cell.setText(game.name + (game.state == 3002 ? " " + game.progress + "%" : ""));
        return cell;
    }
}
