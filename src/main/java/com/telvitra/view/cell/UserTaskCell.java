/*
 * A task row with an icon, a title, a coin text and a completion status, set mostly from XML
 * attributes in initAttributeSet; update expects a String and hands it to setSubtitle.
 */
package com.telvitra.view.cell;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.common.base.view.BaseDataFrameLayout;
import com.telvitra.view.GCImageView;

import org.xutils.view.annotation.ViewInject;

/**
 * 用户任务单元
 */
public class UserTaskCell extends BaseDataFrameLayout {

    @ViewInject(R.id.taskIcon)
    private GCImageView taskIcon;
    @ViewInject(R.id.taskTitle)
    private TextView taskTitle;
    @ViewInject(R.id.taskStatus)
    private TextView taskStatus;
    @ViewInject(R.id.taskCoin)
    private TextView taskCoin;

    public UserTaskCell(Context context) {
        super(context);
    }

    public UserTaskCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void update(Object data) {
        // data must be a String; any other type throws ClassCastException at this cast.
        setSubtitle((String) data);
    }

    @Override
    protected int layoutId() {
        return R.layout.ly_user_task_cell;
    }

    @Override
    protected void initAttributeSet(AttributeSet attrs) {
        super.initAttributeSet(attrs);
        if (attrs != null) {
            // Indexes follow the styleable: 1 is the title, 0 the icon, 2 the coin text and 3 the
            // completion flag.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.UserTaskCell);
            if (typedArray.hasValue(1)) {
                taskTitle.setText(typedArray.getString(1));
            }
            if (typedArray.hasValue(0)) {
                // getResourceId falls back to the launcher mipmap when the value is present but is
                // not a resource reference; with no icon attribute at all, the icon gets a solid
                // colour background instead.
                taskIcon.setImageResource(typedArray.getResourceId(0, R.mipmap.ic_launcher));
            } else {
                taskIcon.setBackgroundColor(getResources().getColor(R.color.color_3ba2ef));
            }
            if (typedArray.hasValue(2)) {
                taskCoin.setText(typedArray.getString(2));
            }
            // Status appears only when the flag attribute is given: true shows 已完成 in dark grey
            // and false shows 未完成 in red; with no attribute the status view is removed with GONE.
            if (typedArray.hasValue(3)) {
                taskStatus.setVisibility(VISIBLE);
                boolean status = typedArray.getBoolean(3, false);
                if (status) {
                    taskStatus.setText("已完成");
                    taskStatus.setTextColor(getResources().getColor(R.color.color_464e57));
                } else {
                    taskStatus.setText("未完成");
                    taskStatus.setTextColor(getResources().getColor(R.color.red));
                }
            } else {
                taskStatus.setVisibility(GONE);
            }
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    public void setSubtitle(String s) {
    }
}
