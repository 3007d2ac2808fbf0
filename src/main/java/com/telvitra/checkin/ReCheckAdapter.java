/*
 * Fills the re-check month grid with ReCheckItemView cells from a CheckInCalendar, using the same
 * week-row layout as the check-in grid. There are weekCount*7 positions, or 42 when the calendar
 * is null, and the month's first-day weekday offset sets the number of leading blank cells. On top
 * of the calendar status, the cell for the day of the month held in the calendar's Date is
 * switched to status 4 when its status is 1.
 */
package com.telvitra.checkin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvitra.util.Logger;

import java.util.Date;

public class ReCheckAdapter extends BaseAdapter {

    private CheckInCalendar calendar;
    private Context context;

    public ReCheckAdapter(Context context, CheckInCalendar calendar) {
        this.context = context;
        this.calendar = calendar;
    }

    public void setCalendar(CheckInCalendar calendar) {
        this.calendar = calendar;
    }

    @Override
    public int getCount() {
        Logger.d("getCount");
        return calendar == null ? 6 * 7 : calendar.getWeekCount() * 7;
    }

    @Override
    public Object getItem(int position) {
        Logger.d("getItem:" + position);
        return position;
    }

    @Override
    public long getItemId(int position) {
        Logger.d("getItemId:" + position);
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReCheckItemView itemView = null;
        // If a convertView is supplied here it is returned as it is, without being blanked.
        if (position < 0 || calendar == null || position >= calendar.getWeekCount() * 7) {//当前日历行数（周数） * 每行数量（7）
            Logger.d("Invalid param:" + position);
            if (convertView == null) {
                itemView = new ReCheckItemView(context);
                itemView.setNumber("");
                itemView.setStatus(-1);
                convertView = itemView;
            }
        } else {
            // A recycled view of another type is passed back unchanged with no data bound.
            if (convertView == null || ! (convertView instanceof ReCheckItemView)) {
                if (convertView != null) {
                    Logger.d("Invalid convertView:" + convertView);
                    return convertView;
                }
                itemView = new ReCheckItemView(context);
                convertView = itemView;
            } else {
                itemView = (ReCheckItemView) convertView;
            }

            //ReCheckItemView实际上是一个TextView控件
            //含义：本月第一天距离本周第一天的天数为offset，则从本周第一天开始算起的总天数为offset + 本月的总天数
            Date date = calendar.getDate();
            // Date.getDate gives the one-based day of the month, so the check below compares
            // against today - 1 to match the zero-based day.
            int today = date.getDate();
            int startWeekOffset = CheckInCalendar.getWeekOffset(CheckInCalendar.getMonthStart(date));
            if (position < startWeekOffset) {
                //对应content未显示日期，则显示为空
                itemView.setNumber("");
                itemView.setStatus(-1);
            } else if (position < startWeekOffset + calendar.getDayCount()) {
                //显示出对应日期的数字与状态
                int day = position - startWeekOffset;
                itemView.setNumber("" + (day + 1));
                // For today's cell setStatus can run twice, and the second call replaces the
                // status 1 look. Example: with a Date on the 15th and status 1 at index 14, that
                // cell ends with status 4.
                itemView.setStatus(calendar.getStatus(day));

                //设置今天的状态
                if (day == today - 1 && 1 == calendar.getStatus(day)) {
                    itemView.setStatus(4);
                }
            } else {
                //对应content未显示日期，则显示为空
                itemView.setNumber("");
                itemView.setStatus(-1);
            }
        }
        return convertView;
    }
}
