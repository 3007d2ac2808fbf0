package com.telvitra.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.GameCategory;

/** Cells of the category grid: name and number of games. */
class GameGridAdapter extends BaseAdapter {
    private final MyGameView owner;
    private final ArrayList categories;

    GameGridAdapter(MyGameView owner, ArrayList categories) {
        this.owner = owner;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        GameCategory c = (GameCategory) categories.get(position);
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(Color.BLACK);
        cell.setText(c.name + (c.count > 0 ? " (" + c.count + ")" : ""));
        return cell;
    }
}
