package com.telvitra.checkin;

import java.util.Calendar;
import java.util.Date;

/**
 * One month of check-ins: the month's date, its number of days and the status of each day
 * (0 not checked in, 1 checked in, 2 can be re-checked; see CheckInItemView / ReCheckItemView).
 */
public class CheckInCalendar {
    private final Date date;
    private final int[] status;

    public CheckInCalendar(Date date, int[] status) {
        this.date = date;
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        this.status = new int[days];
        if (status != null) {
            System.arraycopy(status, 0, this.status, 0, Math.min(days, status.length));
        }
    }

    public Date getDate() {
        return date;
    }

    public int getDayCount() {
        return status.length;
    }

    /** The status of the zero-based day of the month. */
    public int getStatus(int day) {
        return day >= 0 && day < status.length ? status[day] : -1;
    }

    /** The rows (weeks, Sunday first) the month needs. */
    public int getWeekCount() {
        int cells = getWeekOffset(getMonthStart(date)) + getDayCount();
        return (cells + 6) / 7;
    }

    /** The first day of the date's month. */
    public static Date getMonthStart(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    /** Days from the start of the week (Sunday) to the date: 0..6. */
    public static int getWeekOffset(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }
}
