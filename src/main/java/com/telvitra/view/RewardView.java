package com.telvitra.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitra.common.listener.OnChildViewClickListener;
import com.telvitra.common.util.DisplayUtil;

/**
 * Dialog content of a received reward: its title, the coins, and a confirm button whose tap
 * goes to the OnChildViewClickListener.
 */
public class RewardView extends LinearLayout {
    private final TextView titleView;
    private final TextView scoreView;
    private OnChildViewClickListener onChildViewClickListener;

    public RewardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        int padding = DisplayUtil.dip2px(16, context);
        setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scoreView = new TextView(context);
        scoreView.setTextColor(0xFFF35044);
        addView(scoreView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button button = new Button(context);
        button.setText("确定");
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildViewClickListener != null) {
                    onChildViewClickListener.onChildViewClick(v, 0, null);
                }
            }
        });
        addView(button, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setContent(String title, String score) {
        titleView.setText(title);
        scoreView.setText(score);
    }

    public void setOnChildViewClickListener(OnChildViewClickListener listener) {
        this.onChildViewClickListener = listener;
    }
}
