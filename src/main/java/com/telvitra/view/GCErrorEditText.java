/*
 * Adds a red error line under the GCEditText input by stacking it in a vertical layout. The
 * initView override creates the TextView, pads it, appends it as a child and then hides it, so the
 * error starts hidden. hideError also resets the parent's underline, editLine, to its grey color.
 */
package com.telvitra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.common.util.DisplayUtil;

/**
 * 带错误提示功能的输入框。
 */
public class GCErrorEditText extends GCEditText {

    /** 错误提示文字。 */
    private TextView errorText;

    public GCErrorEditText(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public GCErrorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical so the error text added in initView sits below the input. Both constructors
        // set the orientation.
        setOrientation(VERTICAL);
    }

    @Override
    protected void initView() {
        super.initView();
        // Reuses an existing TextView rather than creating a second one.
        if (errorText == null) {
            errorText = new TextView(context);
        }
        // 16dp of horizontal and 10dp of vertical padding, converted to pixels for the screen
        // density.
        errorText.setPadding(DisplayUtil.dip2px(16, context), DisplayUtil.dip2px(10, context),
            DisplayUtil.dip2px(16, context), DisplayUtil.dip2px(10, context));
        errorText.setTextColor(getResources().getColor(R.color.color_f35044));
        addView(errorText);
        // The error starts hidden, with the normal underline color.
        hideError();
    }

    /**
     * 当前的错误提示是否显示。
     */
    public boolean isErrorShowing() {
        // False before initView has created the TextView.
        return errorText != null && errorText.getVisibility() == VISIBLE;
    }

    /** 隐藏错误提示，并恢复下划线颜色。 */
    public void hideError() {
        if (errorText != null && errorText.getVisibility() == VISIBLE) {
            errorText.setVisibility(GONE);
        }
        // editLine comes from GCEditText and may not exist yet, hence the null check.
        if (editLine != null) {
            editLine.setBackgroundColor(getResources().getColor(R.color.color_bbbbb));
        }
    }
}
