package com.telvitra.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.util.DisplayUtils;

/** One page tab of the game list: background image, title, red dot, count and a mark. */
public class TabItemView extends RelativeLayout {
    private final TabView owner;
    private final TextView titleView;
    private final TextView countView;
    private final View redDot;
    View markView;
    private int count;

    public TabItemView(TabView owner, Context context) {
        super(context);
        this.owner = owner;
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.WHITE);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        countView = new TextView(context);
        countView.setTextColor(Color.WHITE);
        countView.setVisibility(View.GONE);
        LayoutParams countParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        countParams.addRule(ALIGN_PARENT_BOTTOM);
        countParams.addRule(CENTER_HORIZONTAL);
        addView(countView, countParams);
        redDot = new View(context);
        redDot.setBackgroundColor(Color.RED);
        redDot.setVisibility(View.GONE);
        int dot = DisplayUtils.scaleSize(context, 12);
        LayoutParams dotParams = new LayoutParams(dot, dot);
        dotParams.addRule(ALIGN_PARENT_RIGHT);
        addView(redDot, dotParams);
        markView = new View(context);
        markView.setBackgroundColor(Color.YELLOW);
        markView.setVisibility(View.GONE);
        LayoutParams markParams = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.scaleSize(context, 4));
        markParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(markView, markParams);
    }

    public void showSelected(int res) {
        setBackgroundResource(res);
        titleView.setSelected(true);
    }

    public void showNormal(int res) {
        setBackgroundResource(res);
        titleView.setSelected(false);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public String getTitle() {
        return String.valueOf(titleView.getText());
    }

    public boolean isRedDotShown() {
        return redDot.getVisibility() == View.VISIBLE;
    }

    public void showRedDot() {
        redDot.setVisibility(View.VISIBLE);
    }

    public void hideRedDot() {
        redDot.setVisibility(View.GONE);
    }

    /** The number of games under the tab ("" hides it). */
    public void setCount(int count) {
        this.count = count;
        refresh();
    }

    public void refresh() {
        countView.setText(count > 0 ? String.valueOf(count) : "");
        countView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
