/*
 * Computes next update times by adding one calendar day, week or month to an epoch-millisecond
 * time, through a Calendar in the default time zone and locale.
 */
package com.neusoft.nems.widgetmanager.common.util;

import java.util.Calendar;

/**
 * 时间工具。所有时间都是 epoch 毫秒。getTimeOf* 给出 lTime 之后的下一次更新时间。
 */
public class DateUtil {

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** lTime 之后一天 */
    public static long getTimeOfDay(long lTime) {
        return add(lTime, Calendar.DAY_OF_MONTH, 1);
    }

    /** lTime 之后一周 */
    public static long getTimeOfWeek(long lTime) {
        return add(lTime, Calendar.WEEK_OF_YEAR, 1);
    }

    /** lTime 之后一个日历月 */
    public static long getTimeOfMonth(long lTime) {
        return add(lTime, Calendar.MONTH, 1);
    }

    /**
     * Calendar.add keeps the result in range, so adding a month to January 31 gives the last day
     * of February.
     */
    private static long add(long lTime, int iField, int iAmount) {
        Calendar oCalendar = Calendar.getInstance();
        oCalendar.setTimeInMillis(lTime);
        oCalendar.add(iField, iAmount);
        return oCalendar.getTimeInMillis();
    }
}
