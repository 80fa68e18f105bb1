/*
 * Keeps a stack of TableData levels, with mCurPos indexing the current level and -1 meaning empty.
 * inputData pushes a level or, on refresh, replaces the top one. getPreviewData pops back one
 * level, and getRootData drops everything above the first level. Each of these methods keeps
 * mCurPos at size minus one, provided it starts that way.
 */
package com.velvimex.resourcelist.module;

import java.util.ArrayList;
import java.util.List;

public class TableDataMan
{
    private static final String TAG="TableDataMan";

    private List<TableData> mTableDataList;
    public int              mCurPos;
    private TableData       mTableData;
    

    public TableDataMan()
    {
        mTableDataList = new ArrayList<TableData>();
        mTableData = new TableData();
        mCurPos = -1;
    }

    /**
     * Removes every level above index 0 and returns the root. On an empty stack it returns null
     * and leaves mCurPos unchanged. Example: with 3 levels it removes index 2 and then 1, leaving
     * 1 level with mCurPos 0.
     */
    public TableData getRootData()
    {
        TableData retData = null;
        if(mTableDataList != null && mTableDataList.size() > 0)
        {
            //back to root
            mCurPos = 0;

            // Removing from the end means the indexes still to be removed do not shift.
            for(int i = mTableDataList.size() - 1; i> 0; i--)
            {
                mTableDataList.remove(i);
            }

            retData = mTableDataList.get(0);
        }
        else
        {
            retData = null;
        }
        return retData;
    }

    /**
     * Goes back one level: drops the top entry when mCurPos points at it, then decrements mCurPos
     * and returns the entry now current. Example: with 2 levels and mCurPos 1, it removes the top,
     * sets mCurPos to 0 and returns the root. With 1 level, the stack empties, mCurPos becomes -1
     * and it returns null.
     */
    public TableData getPreviewData()
    {
        TableData retData = null;

        if(mTableDataList == null || mCurPos < 0|| mCurPos > mTableDataList.size())
        {
            retData = null;
            return retData;
        }


        if(mTableDataList.size() == mCurPos + 1)
        {
            mTableDataList.remove(mCurPos);
        }
        mCurPos--;

        if(mCurPos >= 0 && mCurPos < mTableDataList.size())
        {
            retData = mTableDataList.get(mCurPos);
        }

        return retData;
    }

    /**
     * Returns the entry at mCurPos without changing the stack, or null when mCurPos is negative.
     */
    public TableData getCurrentData()
    {
        TableData retData = null;

        if(mTableDataList == null || mCurPos < 0|| mCurPos > mTableDataList.size())
        {
            retData = null;
            return retData;
        }

        retData = mTableDataList.get(mCurPos);
        return retData;
    }

    /**
     * Returns false only for null data. Example: with 2 levels and mCurPos 1, a refresh removes
     * the top (mCurPos 0) and then adds data (mCurPos 1). Without refresh there are 3 levels and
     * mCurPos is 2. A refresh on an empty stack just pushes.
     */
    public boolean inputData(TableData data,boolean isRefresh)
    {
        boolean ret = false;
        if(data == null || mTableDataList == null)
        {
            ret = false;
            return ret;
        }

        if(isRefresh)
        {
            if(mTableDataList.size() > 0)
            {
                mTableDataList.remove(mTableDataList.size() - 1);
                mCurPos --;
            }
            mTableDataList.add(data);
            mCurPos ++;
            ret = true;
        }
        else
        {
            mTableDataList.add(data);
            mCurPos ++;
            ret = true;
        }
        return ret;
    }

    /**
     * Swaps the entry at mCurPos for data and keeps the stack size. Returns false when mCurPos is
     * outside the list.
     */
    public boolean updateCurPosData(TableData data)
    {
        boolean ret = false;
        if(mTableDataList != null && mCurPos >= 0 && mCurPos < mTableDataList.size())
        {
            mTableDataList.remove(mCurPos);
            mTableDataList.add(mCurPos,data);
            ret = true;
        }
        return ret;
    }

    public boolean hasDataInList()
    {
        boolean isHasData = false;
        int size = 0;
        if(mTableDataList != null)
        {
            size = mTableDataList.size();
            if(size > 0)
            {
                isHasData = true;
            }
        }
        return isHasData;
    }

    /**
     * Unlike tableDataManRelease, this leaves the lists inside mTableData untouched.
     */
    public void reset()
    {
        if(mTableDataList != null)
        {
            mTableDataList.clear();
        }
        mCurPos = -1;
    }


    public void tableDataManRelease()
    {
        if(null != mTableDataList)
        {
            mTableDataList.clear();
        }
        if(null != mTableData)
        {
            mTableData.tableDataRelease();
        }
        mCurPos = -1;
    }
}
