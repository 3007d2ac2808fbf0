package com.telvitra.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.AppInfo;

/** Rows of a match tab: each match's name. */
class MatchListAdapter extends BaseAdapter {
    private final MyMatchView owner;
    private final int tab;

    MatchListAdapter(MyMatchView owner, int tab) {
        this.owner = owner;
        this.tab = tab;
    }

    private ArrayList list() {
        ArrayList l = owner.getTabList(tab);
        return l != null ? l : new ArrayList();
    }

    @Override
    public int getCount() {
        return list().size();
    }

    @Override
    public Object getItem(int position) {
        return list().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        row.setText(((AppInfo) getItem(position)).name);
        return row;
    }
}
