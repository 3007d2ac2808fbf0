/*
 * Provides a TextView cell for one day of the re-check grid: 88 dp square, centred text at size
 * 32, and hidden until it is given a status. Unlike the check-in cell, it keeps its current
 * status, which getStatus exposes, and initView attaches a ReCheckClickListener built with the
 * cell itself. setStatus accepts -1, 0, 1, 2, 4 and 5, and each sets the background, text colour
 * and visibility. Any other value resets the stored status to -1 and returns -1.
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
 * 用户补签页的item
 */
public class ReCheckItemView extends TextView {
    /**
     * Package-visible and also read through getStatus; -1 means an empty cell.
     */
    int status = -1;
    private boolean initialized = false;
    private String number = "";

    public ReCheckItemView(Context context) {
        super(context);
        initView(context);
    }

    //初始化
    private int initView(Context context) {
        initialized = false;
        number = "";
        status = -1;

        //根据屏幕通用数值设置控件大小
        int itemWIdth = DisplayUtils.dpToPxWidth(88.0F);
        int itemHeight = DisplayUtils.dpToPxHeight(88.0F);
        RelativeLayout.LayoutParams para  = new RelativeLayout.LayoutParams(itemWIdth, itemHeight);
        setLayoutParams(para);

        //设置初始状态都是空白，需要时再变色
        setVisibility(android.view.View.GONE);
        //textview中文字内容居中
        setGravity(Gravity.CENTER);

        //设置文字内容、大小颜色
        setText(number);
        setTextColor(Color.BLACK);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.spToPx(context, 32.0F));

        initialized = true;

        //监听
        setOnClickListener(new ReCheckClickListener(this));

        return 0;
    }

    //返回当前状态
    public int getStatus() {
        return status;
    }

    //设置item的状态
    public int setStatus(int status) {
        int ret = -1;
        // When the view is not initialized nothing changes, including the stored status.
        if (!initialized) {
            Logger.d("Cannot set status before init");
        } else {
            switch (status) {
                case -1 :
                    // Each accepted branch records the status, so getStatus matches what the cell
                    // shows.
                    this.status = status;
                    setVisibility(android.view.View.GONE);
                    // Clearing the text here keeps a reused cell from showing an old day number.
                    setNumber("");
                    ret = 0;
                    break;
                case 0 :
                    this.status = status;
                    setBackgroundColor(0xFFEFEFF0);
                    setTextColor(0xFF595757);
                    setVisibility(android.view.View.VISIBLE);
                    setText(number);
                    ret = 0;
                    break;
                case 1 :
                    this.status = status;
                    setBackgroundResource(R.drawable.recheck_calendar_day_attended_bg);
                    setTextColor(Color.BLACK);
                    setVisibility(android.view.View.VISIBLE);
                    setText(number);
                    ret = 0;
                    break;
                case 2 :
                    this.status = status;
                    setBackgroundResource(R.drawable.recheck_day_bg);
                    setTextColor(Color.BLACK);
                    setVisibility(android.view.View.VISIBLE);
                    setText(number);
                    ret = 0;
                    break;
                // Value 3 is not accepted and goes to default.
                case 4 :
                    //今天且已签到
                    this.status = status;
                    setBackgroundResource(R.drawable.checkin_attended);
                    setTextColor(Color.BLACK);
                    setVisibility(android.view.View.VISIBLE);
                    setText(number);
                    ret = 0;
                    break;
                case 5 :
                    this.status = status;
                    setBackgroundResource(R.drawable.recheck_day_near_bg);
                    setTextColor(Color.BLACK);
                    setVisibility(android.view.View.VISIBLE);
                    setText(number);
                    ret = 0;
                    break;
                default :
                    // The stored status drops to -1, but the background, colour and visibility
                    // stay as they were.
                    this.status = -1;
                    Logger.d("Invalid status:" + status);
                    break;
            }
        }
        return ret;
    }

    //设置item的日期文本
    public int setNumber(String num) {
        int ret = -1;
        if (!initialized) {
            Logger.d("Cannot set num before init");
        } else {
            // Stores and shows the text only; visibility and status stay unchanged.
            this.number = num;
            setText(number);
            ret = 0;
        }
        return ret;
    }
}
