package com.telvitra;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/** The ranking rows (rank, name, score), built in code in the widths of the header labels. */
class RankingAdapter extends BaseAdapter {
    private final Context context;
    private final RankingActivity activity;
    private JSONArray rows = new JSONArray();

    RankingAdapter(Context context, RankingActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    void setRows(JSONArray rows) {
        this.rows = rows == null ? new JSONArray() : rows;
    }

    @Override
    public int getCount() {
        return rows.length();
    }

    @Override
    public Object getItem(int position) {
        return rows.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < 3; i++) {
                TextView t = new TextView(context);
                t.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                row.addView(t);
            }
        }
        JSONObject r = rows.optJSONObject(position);
        ((TextView) row.getChildAt(0)).setText(String.valueOf(r.optInt("rank")));
        ((TextView) row.getChildAt(1)).setText(r.optString("name"));
        ((TextView) row.getChildAt(2)).setText(String.valueOf(r.optInt("score")));
        return row;
    }
}
