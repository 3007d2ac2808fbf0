package com.telvitra.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.SearchHistoryItem;

/** The search history under the box: preset keywords of the tab, then typed ones. */
class HistoryAdapter extends BaseAdapter {
    private final SearchView owner;

    HistoryAdapter(SearchView owner) {
        this.owner = owner;
    }

    private ArrayList items() {
        ArrayList all = new ArrayList();
        ArrayList preset = owner.getPresetKeywords();
        if (preset != null) {
            all.addAll(preset);
        }
        all.addAll(owner.getHistoryItems());
        return all;
    }

    @Override
    public int getCount() {
        return items().size();
    }

    @Override
    public Object getItem(int position) {
        return items().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        Object item = getItem(position);
        row.setText(item instanceof SearchHistoryItem ? ((SearchHistoryItem) item).keyword : String.valueOf(item));
        return row;
    }
}
