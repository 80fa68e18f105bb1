package com.velvimex.base.util;

import android.content.Context;

import com.velvimex.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Formats message times (milliseconds since 1970, local time).
 */
public class TimerUtil {

    /**
     * Full date and time, "yyyy-MM-dd HH:mm:ss".
     */
    public static String getTime_nnnnyydd(long createTime) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(createTime));
    }

    /**
     * For a list row: "HH:mm" today, "Yesterday" yesterday, else "MM-dd".
     */
    public static String getTime_FormatTime_MMDD(long createTime, Context context) {
        int days = daysBeforeToday(createTime);
        if (days == 0) {
            return new SimpleDateFormat("HH:mm").format(new Date(createTime));
        }
        if (days == 1) {
            return context.getString(R.string.yesterday);
        }
        return new SimpleDateFormat("MM-dd").format(new Date(createTime));
    }

    /**
     * For a message heading: "HH:mm" today, "Yesterday HH:mm" yesterday, else "MM-dd HH:mm".
     */
    public static String getTime_FormatTime_MMDDHHMM(long createTime, Context context) {
        int days = daysBeforeToday(createTime);
        String time = new SimpleDateFormat("HH:mm").format(new Date(createTime));
        if (days == 0) {
            return time;
        }
        if (days == 1) {
            return context.getString(R.string.yesterday) + " " + time;
        }
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(createTime));
    }

    /**
     * 0 for a time today, 1 for yesterday, 2 for any other day (earlier or later).
     */
    private static int daysBeforeToday(long time) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long todayStart = day.getTimeInMillis();
        day.add(Calendar.DAY_OF_MONTH, 1);
        long tomorrowStart = day.getTimeInMillis();
        day.add(Calendar.DAY_OF_MONTH, -2);
        long yesterdayStart = day.getTimeInMillis();
        if (time >= todayStart && time < tomorrowStart) {
            return 0;
        }
        if (time >= yesterdayStart && time < todayStart) {
            return 1;
        }
        return 2;
    }
}
