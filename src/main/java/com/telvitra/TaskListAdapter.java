package com.telvitra;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitra.download.DownloadTask;
import com.telvitra.util.DisplayUtils;

import java.util.ArrayList;

/**
 * Rows of the download manager: the task's title and progress; in edit mode a check box that
 * selects the task for deletion.
 */
class TaskListAdapter extends BaseAdapter {
    private final Context context;
    private final DownMgrActivity owner;
    private ArrayList items;

    TaskListAdapter(Context context, ArrayList items, DownMgrActivity owner) {
        this.context = context;
        this.items = items;
        this.owner = owner;
    }

    ArrayList getItems() {
        return items;
    }

    void setItems(ArrayList items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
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
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            int pad = DisplayUtils.dp(context, 20.0F);
            row.setPadding(pad, pad, pad, pad);
            row.addView(new CheckBox(context));
            row.addView(new TextView(context));
        }
        final DownloadTask task = (DownloadTask) items.get(position);
        CheckBox check = (CheckBox) row.getChildAt(0);
        TextView text = (TextView) row.getChildAt(1);
        String title = task.title == null || task.title.length() == 0 ? task.fileName : task.title;
        text.setText(task.status == DownloadTask.STATUS_COMPLETED ? title
                : title + "  " + task.getPercent() + "%");
        check.setVisibility(owner.editMode == 0 ? View.GONE : View.VISIBLE);
        check.setOnCheckedChangeListener(null);
        check.setChecked(task.selected);
        check.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton b, boolean isChecked) {
                task.selected = isChecked;
                owner.updateSelectionState();
            }
        });
        return row;
    }
}
