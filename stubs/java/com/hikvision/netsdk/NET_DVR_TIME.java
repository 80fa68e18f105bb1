// Stand-in for com.hikvision.netsdk.NET_DVR_TIME of the device SDK: a date and time in split fields
// (month 1-12).
package com.hikvision.netsdk;

import java.util.Calendar;

public class NET_DVR_TIME {

    public int dwYear;
    public int dwMonth;
    public int dwDay;
    public int dwHour;
    public int dwMinute;
    public int dwSecond;

    public String ToString() {
        return String.format("%04d-%02d-%02d %02d:%02d:%02d", dwYear, dwMonth, dwDay, dwHour,
                dwMinute, dwSecond);
    }

    long toMillis() {
        Calendar ca = Calendar.getInstance();
        ca.clear();
        ca.set(dwYear, dwMonth - 1, dwDay, dwHour, dwMinute, dwSecond);
        return ca.getTimeInMillis();
    }

    void setMillis(long millis) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(millis);
        dwYear = ca.get(Calendar.YEAR);
        dwMonth = ca.get(Calendar.MONTH) + 1;
        dwDay = ca.get(Calendar.DAY_OF_MONTH);
        dwHour = ca.get(Calendar.HOUR_OF_DAY);
        dwMinute = ca.get(Calendar.MINUTE);
        dwSecond = ca.get(Calendar.SECOND);
    }
}
