/*
 * Fills a month grid with CheckInItemView cells from a CheckInCalendar, seven cells per week row.
 * getCount asks for weekCount*7 cells, or 42 when there is no calendar. getView turns a position
 * into a day of the month by subtracting the weekday offset of the month's first day, and blanks
 * the cells before day one and after the last day with status -1. setCalendar only replaces the
 * field and calls no notify method.
 */
package com.telvitra.checkin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvitra.util.Logger;

public class CheckInAdapter extends BaseAdapter {
    private CheckInCalendar calendar;   //当月的签到日历
    private Context context;            //所属的上下文

    // CheckInCalendar表A与视图B的桥梁（中介）
    // A与B没有直接联系
    public CheckInAdapter(Context context, CheckInCalendar calendar) {
        this.context = context;
        this.calendar = calendar;
    }

    public void setCalendar(CheckInCalendar calendar) {
        this.calendar = calendar;
    }

    @Override
    public int getCount() {
        Logger.d("getCount");
        //若数据初始化失败 则显示 6 * 7 个
        //获取当前实际日历的行数，view的总数 = 行数 * 每行数量（7）
        return calendar == null ? 6 * 7 : calendar.getWeekCount() * 7;
    }

    @Override
    public Object getItem(int position) {
        // 返回指定位置的元素
        Logger.d("getItem:" + position);
        // Returns the position itself as the item, not calendar data; getItemId does the same.
        return position;
    }

    @Override
    public long getItemId(int position) {
        Logger.d("getItemId:" + position);
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CheckInItemView itemView = null;
        // A null calendar also lands here, so the grid still draws 42 blank cells, matching the
        // 6*7 fallback in getCount.
        if (position < 0 || calendar == null || position >= calendar.getWeekCount() * 7) {
            //position非法
            Logger.d("Invalid param:" + position);
            if (convertView == null) {
                convertView = new CheckInItemView(context);
            }
            // In this branch a recycled view of another type is returned unchanged.
            if (convertView instanceof CheckInItemView) {
                ((CheckInItemView) convertView).setNumber("");
                ((CheckInItemView) convertView).setStatus(-1);
            }
        } else {
            //view实例复用，可以提升效率
            if (convertView != null && convertView instanceof CheckInItemView) {
                //convertView已存在，且类型是用于显示签到item状态的CheckInItemView
                itemView = (CheckInItemView) convertView;
            } else if (convertView != null) {
                //convertView非法（存在但不是CheckInItemView）
                Logger.d("Invalid convertView:" + convertView);
                return convertView;
            } else {
                //convertView不存在，则new一个view
                itemView = new CheckInItemView(context);
                convertView = itemView;
            }
            //CheckInItemView实际上是一个TextView控件
            //含义：本月第一天距离本周第一天的天数为offset，则从本周第一天开始算起的总天数为offset + 本月的总天数
            int startWeekOffset = CheckInCalendar.getWeekOffset(CheckInCalendar.getMonthStart(calendar.getDate()));
            if (position < startWeekOffset) {
                //对应content未显示日期，则显示为空
                itemView.setNumber("");
                itemView.setStatus(-1);
            } else if (position < startWeekOffset + calendar.getDayCount()) {
                //显示出对应日期的数字与状态
                int day = position - startWeekOffset;
                // day is zero-based for getStatus but shown one-based.
                itemView.setNumber("" + (day + 1));
                itemView.setStatus(calendar.getStatus(day));
            } else {
                //对应content未显示日期，则显示为空
                itemView.setNumber("");
                itemView.setStatus(-1);
            }
        }
        return convertView;
    }
}
