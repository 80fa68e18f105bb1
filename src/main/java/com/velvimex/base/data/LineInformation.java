package com.velvimex.base.data;

import android.content.SharedPreferences;

import com.hikvision.vmsnetsdk.LineInfo;
import com.velvimex.login.module.ConstantLogin;

import java.util.List;

/**
 * Lines of the old platform. The chosen line id and the number of lines are kept in the
 * preferences; the list itself is fetched again at each login and kept in memory.
 */
public class LineInformation
{
    private SharedPreferences mSharePreferences;
    private List<LineInfo> mLineList = null;

    public LineInformation(SharedPreferences sp)
    {
        mSharePreferences = sp;
    }

    /**
     * Chosen line id, -1 when none.
     */
    public int getLineId()
    {
        if (mSharePreferences == null)
        {
            return -1;
        }
        return mSharePreferences.getInt(ConstantLogin.LINE_ID, -1);
    }

    public void setLineId(int lineId)
    {
        if (mSharePreferences != null)
        {
            mSharePreferences.edit().putInt(ConstantLogin.LINE_ID, lineId).commit();
        }
    }

    /**
     * Lines of the current server, null when not fetched.
     */
    public List<LineInfo> getLineList()
    {
        return mLineList;
    }

    public void setLineList(List<LineInfo> lineList)
    {
        mLineList = lineList;
    }

    public int getLineNumber()
    {
        if (mSharePreferences == null)
        {
            return 0;
        }
        return mSharePreferences.getInt(ConstantLogin.LINE_NUMBER, 0);
    }

    public void setLineNumber(int lineNumber)
    {
        if (mSharePreferences != null)
        {
            mSharePreferences.edit().putInt(ConstantLogin.LINE_NUMBER, lineNumber).commit();
        }
    }
}
