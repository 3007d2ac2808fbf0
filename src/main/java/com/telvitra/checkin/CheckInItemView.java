/*
 * Provides a fixed-size TextView cell for one day of the check-in grid. The constructor runs
 * initView, which sizes the cell to 75 dp square, centres black text and hides the cell. setStatus
 * then chooses the background, text colour and visibility for statuses -1 to 2, and setNumber
 * stores the day text. Both setters return 0 on success and -1 when the view is not initialized;
 * setStatus also returns -1 for an unknown status.
 */
package com.telvitra.checkin;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.util.DisplayUtils;
import com.telvitra.util.Logger;

/**
 * 用于展示签到日历中某个日期的签到情况
 */
public class CheckInItemView extends TextView {
    //状态
    private int status = NULL_STATUS;
    private static final int NULL_STATUS = -1;
    /**
     * Guards both setters and only becomes true at the end of initView.
     */
    private boolean initialized = false;
    /**
     * Last day text set; setStatus shows it again with setText when it makes the cell visible.
     */
    private String number = "";

    public CheckInItemView(Context context) {
        super(context);
        initView(context);
    }

    //init
    private int initView(Context context) {
        initialized = false;
        number = "";
        status = NULL_STATUS;

        //根据屏幕通用数值设置控件大小
        int itemWIdth = DisplayUtils.dpToPxWidth(75.0F);
        int itemHeight = DisplayUtils.dpToPxHeight(75.0F);
        RelativeLayout.LayoutParams para  = new RelativeLayout.LayoutParams(itemWIdth, itemHeight);
        setLayoutParams(para);

        //设置初始状态都是空白，需要时再变色
        setVisibility(android.view.View.GONE);
        //textview中文字内容居中
        setGravity(Gravity.CENTER);

        //设置文字内容、大小颜色
        setText(number);
        setTextColor(Color.BLACK);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.spToPx(context, 28.0F));

        initialized = true;
        return 0;
    }

    //设置状态
    //-1：显示为空
    //0 未签到：显示为灰底
    //1 已签到：显示为签到背景
    //2 未激活：显示为未激活背景
    public int setStatus(int status) {
        int ret = -1;
        if (!initialized) {
            Logger.d("Cannot set status before init");
        } else {
            switch (status) {
                case -1 :
                    // Status -1 hides the cell with GONE and clears its number, so a reused cell
                    // keeps nothing from its previous day.
                    setVisibility(android.view.View.GONE);
                    setNumber("");
                    ret = 0;
                    break;
                case 0 :
                    //未签到，显示为灰色底色
                    setBackgroundColor(0xFFEFEFF0);
                    setTextColor(0xFF595757);
                    setVisibility(android.view.View.VISIBLE);
                    setText(number);
                    ret = 0;
                    break;
                case 1 :
                    //已签到，显示为签到图标
                    setBackgroundResource(R.drawable.checkin_attended);
                    setVisibility(android.view.View.VISIBLE);
                    setTextColor(Color.BLACK);
                    setText(number);
                    ret = 0;
                    break;
                case 2 :
                    //未激活
                    setBackgroundResource(R.drawable.checkin_unactivated);
                    setVisibility(android.view.View.VISIBLE);
                    setTextColor(Color.BLACK);
                    setText(number);
                    ret = 0;
                    break;
                // An unknown value changes nothing on screen and returns -1.
                default :
                    Logger.d("Invalid status:" + status);
                    break;
            }
        }
        return ret;
    }

    //设置展示的数字内容（某月的某一天）
    public int setNumber(String num) {
        int ret = -1;
        if (!initialized) {
            Logger.d("Cannot set num before init");
        } else {
            // Only stores and shows the text; visibility is left to setStatus, so a hidden cell
            // stays hidden.
            this.number = num;
            setText(number);
            ret = 0;
        }
        return ret;
    }
}
