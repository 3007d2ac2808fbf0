/*
 * A settings-style row with a title and an optional arrow icon, configured from XML attributes.
 * layoutId names the layout to inflate, and initAttributeSet copies the styled attributes onto the
 * injected views; getTextView hands out the title view so callers can change it later.
 */
package com.telvitra.view.cell;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.common.base.view.BaseFrameLayout;
import com.telvitra.view.GCImageView;

import org.xutils.view.annotation.ViewInject;

/**
 * 标题和箭头控件
 */
public class TitleArrowCell extends BaseFrameLayout {
    @ViewInject(R.id.titleText)
    private TextView titleText;
    @ViewInject(R.id.arrowIcon)
    private GCImageView arrowIcon;

    public TitleArrowCell(Context context) {
        super(context);
    }

    public TitleArrowCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int layoutId() {
        return R.layout.ly_titlearrow_cell;
    }

    @Override
    protected void initAttributeSet(AttributeSet attrs) {
        super.initAttributeSet(attrs);
        if (attrs != null) {
            // Index 0 of the styleable holds the title text and index 1 the arrow flag, where true
            // shows the arrow and false removes it with GONE so it takes no space; an attribute
            // left out keeps whatever the layout sets.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TitleArrowCell);
            if (typedArray.hasValue(0)) {
                titleText.setText(typedArray.getString(0));
            }
            if (typedArray.hasValue(1)) {
                boolean hasArrow = typedArray.getBoolean(1, true);
                arrowIcon.setVisibility(hasArrow ? VISIBLE : GONE);
            }
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    public TextView getTextView() {
        return titleText;
    }
}
