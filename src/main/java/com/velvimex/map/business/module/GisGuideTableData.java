/*
 * Holds one level of the GIS guide tree: the control units, regions and cameras loaded under a
 * parent, a paging status for each kind, a type, a parent id and a flag for all data loaded. The
 * copy constructor and setData copy the element lists entry by entry along with the scalar fields,
 * so the copy has its own lists but shares the element objects. clearListData and resetStatus
 * empty the lists and restart paging, and tableDataRelease empties the lists and then drops them.
 */
package com.velvimex.map.business.module;

import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.ControlUnitInfo;
import com.hikvision.vmsnetsdk.RegionInfo;

import java.util.ArrayList;
import java.util.List;

public class GisGuideTableData {
	/**
	 * curPage starts at 1 and isEnd at false, and reset returns both to these values.
	 */
	public static class Status {
		public int curPage = 1;
		public boolean isEnd = false;
		
		public void reset() {
			curPage = 1;
			isEnd = false;
		}
	}
	
	public List<ControlUnitInfo> mCtrlUnitList = new ArrayList<ControlUnitInfo>();
	public List<RegionInfo> mRegionList = new ArrayList<RegionInfo>();
	public List<CameraInfo> mCameraList = new ArrayList<CameraInfo>();
	
	public Status mCtrlUnitStatus = new Status();
	public Status mRegionStatus = new Status();
	public Status mCameraStatus = new Status();
	
	/**
	 * A fresh object starts with type 1 and parent id 0.
	 */
	public int mType = 1;
	public String mParentID = "0";
	public boolean mIsAllDataLoadFinish = false;
	
	public GisGuideTableData() {
		
	}
	
	public GisGuideTableData(GisGuideTableData tableData) {
		// A null or empty source list leaves this one empty; the source's Status objects are read
		// without null checks.
		if (tableData.mCtrlUnitList != null && tableData.mCtrlUnitList.size() > 0) {
			int tempSize = tableData.mCtrlUnitList.size();
			int i = 0;
			for (i = 0; i < tempSize; ++i) {
				ControlUnitInfo ctrlUnitInfo = tableData.mCtrlUnitList.get(i);
				mCtrlUnitList.add(ctrlUnitInfo);
			}
		}
		
		if (tableData.mRegionList != null && tableData.mRegionList.size() > 0) {
			int tempSize = tableData.mRegionList.size();
			int i = 0;
			for (i = 0; i < tempSize; ++i) {
				RegionInfo regionInfo = tableData.mRegionList.get(i);
				mRegionList.add(regionInfo);
			}
		}
		
		if (tableData.mCameraList != null && tableData.mCameraList.size() > 0) {
			int tempSize = tableData.mCameraList.size();
			int i = 0;
			for (i = 0; i < tempSize; ++i) {
				CameraInfo cameraInfo = tableData.mCameraList.get(i);
				mCameraList.add(cameraInfo);
			}
		}
		
		mCtrlUnitStatus.curPage = tableData.mCtrlUnitStatus.curPage;
		mCtrlUnitStatus.isEnd = tableData.mCtrlUnitStatus.isEnd;
		
		mRegionStatus.curPage = tableData.mRegionStatus.curPage;
		mRegionStatus.isEnd = tableData.mRegionStatus.isEnd;
		
		mCameraStatus.curPage = tableData.mCameraStatus.curPage;
		mCameraStatus.isEnd = tableData.mCameraStatus.isEnd;
		
		mType = tableData.mType;
		mParentID = tableData.mParentID;
		mIsAllDataLoadFinish = tableData.mIsAllDataLoadFinish;
	}
	
	public void setData(GisGuideTableData tableData) {
		// Each list is cleared before copying, so setData replaces the content rather than
		// appending; it must not follow tableDataRelease, whose null lists would make clear throw.
		mCtrlUnitList.clear();
		if (tableData.mCtrlUnitList != null && tableData.mCtrlUnitList.size() > 0) {
			int tempSize = tableData.mCtrlUnitList.size();
			int i = 0;
			for (i = 0; i < tempSize; ++i) {
				ControlUnitInfo ctrlUnitInfo = tableData.mCtrlUnitList.get(i);
				mCtrlUnitList.add(ctrlUnitInfo);
			}
		}
		
		mRegionList.clear();
		if (tableData.mRegionList != null && tableData.mRegionList.size() > 0) {
			int tempSize = tableData.mRegionList.size();
			int i = 0;
			for (i = 0; i < tempSize; ++i) {
				RegionInfo regionInfo = tableData.mRegionList.get(i);
				mRegionList.add(regionInfo);
			}
		}
		
		mCameraList.clear();
		if (tableData.mCameraList != null && tableData.mCameraList.size() > 0) {
			int tempSize = tableData.mCameraList.size();
			int i = 0;
			for (i = 0; i < tempSize; ++i) {
				CameraInfo cameraInfo = tableData.mCameraList.get(i);
				mCameraList.add(cameraInfo);
			}
		}
		
		mCtrlUnitStatus.curPage = tableData.mCtrlUnitStatus.curPage;
		mCtrlUnitStatus.isEnd = tableData.mCtrlUnitStatus.isEnd;
		
		mRegionStatus.curPage = tableData.mRegionStatus.curPage;
		mRegionStatus.isEnd = tableData.mRegionStatus.isEnd;
		
		mCameraStatus.curPage = tableData.mCameraStatus.curPage;
		mCameraStatus.isEnd = tableData.mCameraStatus.isEnd;
		
		mType = tableData.mType;
		mParentID = tableData.mParentID;
		mIsAllDataLoadFinish = tableData.mIsAllDataLoadFinish;
	}
	
	public void clearListData() {
		if (mCtrlUnitList != null) {
			mCtrlUnitList.clear();
		}
		
		if (mRegionList != null) {
			mRegionList.clear();
		}
		
		if (mCameraList != null) {
			mCameraList.clear();
		}
	}
	
	public void resetStatus() {
		if (mCtrlUnitStatus != null) {
			mCtrlUnitStatus.reset();
		}
		
		if (mRegionStatus != null) {
			mRegionStatus.reset();
		}
		
		if (mCameraStatus != null) {
			mCameraStatus.reset();
		}
		
		// Restarting paging also clears the load-finished flag but leaves the type and parent id.
		mIsAllDataLoadFinish = false;
	}
	
	public void tableDataRelease() {
		// The lists are emptied before being dropped, so any other holder of the same list objects
		// also sees them empty.
		clearListData();
		mCtrlUnitList = null;
		mRegionList = null;
		mCameraList = null;
	}
}
