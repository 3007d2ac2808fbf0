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
import com.telvitra.socialize.DialogBuilder;

/**
 * Dialog content: a message and one button; a button tap goes to the OnChildViewClickListener,
 * a tap on the close mark dismisses the dialog.
 */
public class DialogToastView extends LinearLayout {
    private final TextView contentView;
    private final Button button;
    private DialogBuilder dialogBuilder;
    private OnChildViewClickListener onChildViewClickListener;

    public DialogToastView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = DisplayUtil.dip2px(16, context);
        setPadding(padding, padding, padding, padding);
        TextView closeView = new TextView(context);
        closeView.setText("×");
        closeView.setGravity(Gravity.END);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogBuilder != null) {
                    dialogBuilder.dismiss();
                }
            }
        });
        addView(closeView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView = new TextView(context);
        contentView.setGravity(Gravity.CENTER);
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        button = new Button(context);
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

    public void setContent(String content, String buttonText) {
        contentView.setText(content);
        button.setText(buttonText);
    }

    public void setDialogBuilder(DialogBuilder dialogBuilder) {
        this.dialogBuilder = dialogBuilder;
    }

    public void setOnChildViewClickListener(OnChildViewClickListener listener) {
        this.onChildViewClickListener = listener;
    }
}
