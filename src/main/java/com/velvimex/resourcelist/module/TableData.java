/*
 * Holds one level of a resource listing: control unit, region and camera lists, each paired with a
 * Status page cursor, plus a type, a parent ID and an all-loaded flag. setData and the copy
 * constructor copy the source lists element by element into this object's own lists, so adding to
 * or removing from one object's lists never changes the other's. Lists and paging are cleared
 * separately, by clearListData and resetStatus.
 */
package com.velvimex.resourcelist.module;

import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.ControlUnitInfo;
import com.hikvision.vmsnetsdk.RegionInfo;

import java.util.ArrayList;
import java.util.List;

public class TableData
{
    public List<ControlUnitInfo> mCtrlUnitList;                    //控制单元List
    public List<RegionInfo>      mRegionList;                     //区域List
    public List<CameraInfo>      mCameraList;                     //设备List
    public Status                mCtrlUnitStatus;
    public Status                mRegionStatus;
    public Status                mCameraStatus;
    public int                   mType;
    public String                mParentID;
    public boolean               mIsAllDataLoadFinish;

    /**
     * Starts with empty lists, every Status on page 1 and not ended, type 1 and parent ID "0".
     */
    public TableData()
    {
        mCtrlUnitList = new ArrayList<ControlUnitInfo>();
        mRegionList = new ArrayList<RegionInfo>();
        mCameraList = new ArrayList<CameraInfo>();
        mCtrlUnitStatus = new Status();
        mRegionStatus = new Status();
        mCameraStatus = new Status();
        mType = 1;
        mParentID = "0";
        mIsAllDataLoadFinish = false;
    }

    /**
     * Replaces all state with that of data, which must not be null and must have non-null Status
     * objects. A null or empty source list just leaves the matching list empty. Passing this
     * object itself empties all three lists, because each list is cleared before its source is
     * read.
     */
    public void setData(TableData data)
    {
        int size = 0;
        mCtrlUnitList.clear();
        if (null != data.mCtrlUnitList && data.mCtrlUnitList.size() > 0)
        {
            size = data.mCtrlUnitList.size();
            for (int index = 0; index < size; index++)
            {
                ControlUnitInfo ctrlUnit = data.mCtrlUnitList.get(index);
                mCtrlUnitList.add(ctrlUnit);
            }
        }

        mRegionList.clear();
        if (null != data.mRegionList && data.mRegionList.size() > 0)
        {
            size = data.mRegionList.size();
            for (int index = 0; index < size; index++)
            {
                RegionInfo regionInfo = data.mRegionList.get(index);
                mRegionList.add(regionInfo);
            }
        }

        mCameraList.clear();
        if (null != data.mCameraList && data.mCameraList.size() > 0)
        {
            size = data.mCameraList.size();
            for (int index = 0; index < size; index++)
            {
                CameraInfo cameraInfo = data.mCameraList.get(index);
                mCameraList.add(cameraInfo);
            }
        }

        // Only the Status field values are copied, so the two objects keep separate Status
        // instances and later paging changes on one do not affect the other.
        mCtrlUnitStatus.curPage = data.mCtrlUnitStatus.curPage;
        mCtrlUnitStatus.isEnd = data.mCtrlUnitStatus.isEnd;

        mRegionStatus.curPage = data.mRegionStatus.curPage;
        mRegionStatus.isEnd = data.mRegionStatus.isEnd;

        mCameraStatus.curPage = data.mCameraStatus.curPage;
        mCameraStatus.isEnd = data.mCameraStatus.isEnd;

        mType = data.mType;
        mParentID = data.mParentID;

        mIsAllDataLoadFinish = data.mIsAllDataLoadFinish;
    }

    /**
     * Runs the default constructor first, so any field whose source list is null or empty keeps
     * its default. Otherwise it matches setData, without the clearing step.
     */
    public TableData(TableData data)
    {
        this();
        int size = 0;
        if (null != data.mCtrlUnitList && data.mCtrlUnitList.size() > 0)
        {
            size = data.mCtrlUnitList.size();
            for (int index = 0; index < size; index++)
            {
                ControlUnitInfo ctrlUnit = data.mCtrlUnitList.get(index);
                mCtrlUnitList.add(ctrlUnit);
            }
        }

        if (null != data.mRegionList && data.mRegionList.size() > 0)
        {
            size = data.mRegionList.size();
            for (int index = 0; index < size; index++)
            {
                RegionInfo regionInfo = data.mRegionList.get(index);
                mRegionList.add(regionInfo);
            }
        }

        if (null != data.mCameraList && data.mCameraList.size() > 0)
        {
            size = data.mCameraList.size();
            for (int index = 0; index < size; index++)
            {
                CameraInfo cameraInfo = data.mCameraList.get(index);
                mCameraList.add(cameraInfo);
            }
        }

        mCtrlUnitStatus.curPage = data.mCtrlUnitStatus.curPage;
        mCtrlUnitStatus.isEnd = data.mCtrlUnitStatus.isEnd;

        mRegionStatus.curPage = data.mRegionStatus.curPage;
        mRegionStatus.isEnd = data.mRegionStatus.isEnd;

        mCameraStatus.curPage = data.mCameraStatus.curPage;
        mCameraStatus.isEnd = data.mCameraStatus.isEnd;

        mType = data.mType;
        mParentID = data.mParentID;

        mIsAllDataLoadFinish = data.mIsAllDataLoadFinish;
    }

    /**
     * Clears only the lists; page cursors and the all-loaded flag stay as they are.
     */
    public void clearListData()
    {
        if(null != mCtrlUnitList)
        {
            mCtrlUnitList.clear();
        }
        if(null != mRegionList)
        {
            mRegionList.clear();
        }
        if(null != mCameraList)
        {
            mCameraList.clear();
        }
    }

    /**
     * Puts every page back to 1 with isEnd false and clears the all-loaded flag, but keeps the
     * list contents. A full reset needs both this method and clearListData.
     */
    public void resetStatus()
    {
        if(null != mCtrlUnitStatus)
        {
            mCtrlUnitStatus.reset();
        }
        if(null != mRegionStatus)
        {
            mRegionStatus.reset();
        }
        if(null != mCameraStatus)
        {
            mCameraStatus.reset();
        }

        mIsAllDataLoadFinish = false;
    }

    /**
     * Only clears the lists; paging and flags are kept.
     */
    public void tableDataRelease()
    {
        clearListData();
    }

    /**
     * Page cursor for one list. Pages count from 1, and both the constructor and reset return it
     * to page 1 with isEnd false.
     */
    public static class Status
    {
        public int     curPage;
        public boolean isEnd;

        public Status()
        {
            curPage = 1;
            isEnd = false;
        }

        public void reset()
        {
            curPage = 1;
            isEnd = false;
        }
    }
}
