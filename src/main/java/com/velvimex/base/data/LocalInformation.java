package com.velvimex.base.data;

import android.content.SharedPreferences;

import com.velvimex.base.util.FilePathUtil;

import java.io.File;
import java.util.Calendar;

/**
 * Local figures of the app: mobile traffic used by live view (this login, today, this month,
 * all time, and the day they were last added to), kept in the preferences, plus the picture
 * folder and the image manager refresh flag.
 */
public class LocalInformation
{
    private static final String THIS_TIME_FLOW = "this_time_flow";
    private static final String DAY_FLOW = "day_flow";
    private static final String MONTH_FLOW = "month_flow";
    private static final String HISTORY_FLOW = "history_flow";
    private static final String FLOW_DATE = "flow_date";

    private SharedPreferences mSharePreferences;
    private boolean mIsRefreshImageManager = false;

    public LocalInformation(SharedPreferences sp)
    {
        mSharePreferences = sp;
    }

    private long getLong(String key)
    {
        return mSharePreferences == null ? 0L : mSharePreferences.getLong(key, 0L);
    }

    private void putLong(String key, long value)
    {
        if (mSharePreferences != null)
        {
            mSharePreferences.edit().putLong(key, value).apply();
        }
    }

    public long getThisTimeFlow()
    {
        return getLong(THIS_TIME_FLOW);
    }

    public void setThisTimeFlow(long flow)
    {
        putLong(THIS_TIME_FLOW, flow);
    }

    public long getDayFlow()
    {
        return getLong(DAY_FLOW);
    }

    public void setDayFlow(long flow)
    {
        putLong(DAY_FLOW, flow);
    }

    public long getMonthFlow()
    {
        return getLong(MONTH_FLOW);
    }

    public void setMonthFlow(long flow)
    {
        putLong(MONTH_FLOW, flow);
    }

    public long getHistoryFlow()
    {
        return getLong(HISTORY_FLOW);
    }

    public void setHistoryFlow(long flow)
    {
        putLong(HISTORY_FLOW, flow);
    }

    /**
     * Day the totals were last added to, as live view writes it: "yyyyMMdd" with the month
     * counted from 00 (Calendar.MONTH). Before the first write this is today, so the day and
     * month totals start counting at once.
     */
    public String getDate()
    {
        String date = null;
        if (mSharePreferences != null)
        {
            date = mSharePreferences.getString(FLOW_DATE, null);
        }
        if (date == null || date.length() == 0)
        {
            Calendar cal = Calendar.getInstance();
            date = String.format("%04d%02d%02d", cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        }
        return date;
    }

    public void setDate(String date)
    {
        if (mSharePreferences != null)
        {
            mSharePreferences.edit().putString(FLOW_DATE, date).apply();
        }
    }

    public boolean getIsRefreshImageManager()
    {
        return mIsRefreshImageManager;
    }

    public void setIsRefreshImageManager(boolean isRefresh)
    {
        mIsRefreshImageManager = isRefresh;
    }

    /**
     * Folder the captures are written to (FilePathUtil's picture folder), "" when there is
     * none.
     */
    public String getFilePath()
    {
        File dir = FilePathUtil.getPictureDirPath();
        return dir == null ? "" : dir.getAbsolutePath();
    }
}
