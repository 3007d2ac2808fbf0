/*
 * Group header made of an icon and a title, which can be set from XML attributes of the
 * GCGroupTitle styleable or later through the two setters.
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

public class GCGroupTitle extends BaseFrameLayout {
    @ViewInject(R.id.groupIcon)
    private GCImageView groupIcon;
    @ViewInject(R.id.groupTitle)
    private TextView groupTitle;

    public GCGroupTitle(Context context) {
        super(context);
    }

    public GCGroupTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int layoutId() {
        return R.layout.ly_group_title;
    }

    @Override
    protected void initAttributeSet(AttributeSet attrs) {
        super.initAttributeSet(attrs);
        // Views built in code pass no attributes, so the icon and title stay as the layout defines
        // them.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GCGroupTitle);
            // index 1: icon, index 0: title
            if (typedArray.hasValue(1)) {
                // The fallback launcher icon is used only when the attribute is present but does
                // not resolve to a resource.
                int iconId = typedArray.getResourceId(1, R.mipmap.ic_launcher);
                groupIcon.setImageResource(iconId);
            }
            if (typedArray.hasValue(0)) {
                String text = typedArray.getString(0);
                groupTitle.setText(text);
            }
            // The typed array is recycled only after both reads, because it must not be read once
            // recycled.
            if(typedArray != null)
                typedArray.recycle();
        }
    }

    public void setGroupTitle(String title) {
        groupTitle.setText(title);
    }

    public void setGroupIcon(int resourceId) {
        groupIcon.setImageResource(resourceId);
    }

}
