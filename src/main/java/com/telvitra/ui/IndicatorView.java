package com.telvitra.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.TabItem;

/**
 * Bottom tab bar: one cell (icon over title) per TabItem; the selected cell shows the selected
 * icon, a cell can carry a badge dot. A tap calls onTabClicked.
 */
public class IndicatorView extends LinearLayout {
    protected final IndicatorConfig config;
    private final ArrayList<ImageView> icons = new ArrayList<ImageView>();
    private final ArrayList<TextView> badges = new ArrayList<TextView>();
    private int selected = 0;

    public IndicatorView(Context context, IndicatorConfig config) {
        super(context);
        this.config = config;
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.rgb(0x2b, 0x2b, 0x2b));
        for (int i = 0; i < config.count; i++) {
            final int index = i;
            TabItem item = (TabItem) config.items.get(i);
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(i == selected ? item.selectedIcon : item.icon);
            cell.addView(icon);
            TextView title = new TextView(context);
            title.setText(item.title);
            title.setTextColor(Color.WHITE);
            title.setGravity(Gravity.CENTER);
            cell.addView(title);
            TextView badge = new TextView(context);
            badge.setText("\u25CF");
            badge.setTextColor(Color.RED);
            badge.setVisibility(View.GONE);
            cell.addView(badge);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClicked(index);
                }
            });
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            icons.add(icon);
            badges.add(badge);
        }
    }

    /** A tap on tab index. */
    protected void onTabClicked(int index) {
        select(index);
    }

    public int getSelected() {
        return selected;
    }

    public void select(int index) {
        if (index < 0 || index >= icons.size()) {
            return;
        }
        TabItem old = (TabItem) config.items.get(selected);
        icons.get(selected).setImageDrawable(old.icon);
        selected = index;
        TabItem now = (TabItem) config.items.get(index);
        icons.get(index).setImageDrawable(now.selectedIcon);
        badges.get(index).setVisibility(View.GONE);
    }

    public void showBadge(int index) {
        if (index >= 0 && index < badges.size()) {
            badges.get(index).setVisibility(View.VISIBLE);
        }
    }

    public boolean isBadgeShown(int index) {
        return badges.get(index).getVisibility() == View.VISIBLE;
    }
}
