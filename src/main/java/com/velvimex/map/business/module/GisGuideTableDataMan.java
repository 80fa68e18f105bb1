/*
 * Keeps a back stack of GIS guide levels, with mCurPos as the index of the current one and -1 when
 * empty. inputData pushes a level or, on refresh, replaces the last one; getPreviewData steps
 * back, getRootData cuts the stack down to its first entry, and reset and tableDataManRelease
 * empty it.
 */
package com.velvimex.map.business.module;

import java.util.ArrayList;
import java.util.List;

public class GisGuideTableDataMan {
	private final static String TAG = "TableDataMan";
	
	private List<GisGuideTableData> mTableDataList = new ArrayList<GisGuideTableData>();
	public int mCurPos = -1;
	private  GisGuideTableData mTableData = new GisGuideTableData();
	
	public GisGuideTableData getRootData() {
		GisGuideTableData tableData = null;
		
		if (mTableDataList != null && mTableDataList.size() > 0) {
			mCurPos = 0;
			
			for (int i = mTableDataList.size() - 1; i > 0; --i) {
				mTableDataList.remove(i);
			}
			
			tableData = mTableDataList.get(0);
		}
		
		return tableData;
	}
	
	public GisGuideTableData getPreviewData() {
		GisGuideTableData tableData = null;
		
		if (mTableDataList != null && mCurPos >= 0 && mCurPos <= mTableDataList.size()) {
			// When the current level is the last one it is removed before stepping back; for size
			// 3 and position 2, entry 2 is dropped and entry 1 returned. Stepping back from
			// position 0 returns null.
			if (mTableDataList.size() == mCurPos + 1) {
				mTableDataList.remove(mCurPos);
			}
			
			--mCurPos;
			
			if (mCurPos >= 0 && mCurPos < mTableDataList.size()) {
				tableData = mTableDataList.get(mCurPos);
			}
		}
		
		return tableData;
	}
	
	public GisGuideTableData getCurrentData() {
		GisGuideTableData tableData = null;
		
		if (mTableDataList != null && mCurPos >= 0 && mCurPos <= mTableDataList.size()) {
			tableData = mTableDataList.get(mCurPos);
		}
		
		return tableData;
	}
	
	public boolean inputData(GisGuideTableData data, boolean isRefresh) {
		boolean result = false;
		
		if (data != null && mTableDataList != null) {
			// Refresh swaps the top entry: with two entries and position 1, the last is removed,
			// the position drops to 0 and returns to 1 after the add. On an empty stack it acts as
			// a plain push.
			if (isRefresh) {
				if (mTableDataList.size() > 0) {
					mTableDataList.remove(mTableDataList.size() - 1);
					--mCurPos;
				}
				
				mTableDataList.add(data);
				
				++mCurPos;
				
				result = true;
			} else {
				mTableDataList.add(data);
				
				++mCurPos;
				
				result = true;
			}
		} 
		
		return result;
	}
	
	public boolean updateCurPosData(GisGuideTableData data) {
		boolean result = false;
		
		if (mTableDataList != null && mCurPos >= 0 && mCurPos < mTableDataList.size()) {
			mTableDataList.remove(mCurPos);
			mTableDataList.add(mCurPos, data);
			
			result = true;
		}
		
		return result;
	}
	
	public boolean hasDataInList() {
		boolean result = false;
		
		if (mTableDataList != null) {
			int size = mTableDataList.size();
			if (size > 0) {
				result = true;
			} 
		} 
		
		return result;
	}
	
	public void reset() {
		if (mTableDataList != null) {
			mTableDataList.clear();
		}
		
		mCurPos = -1;
	}
	
	public void tableDataManRelease() {
		if (mTableDataList != null) {
			// After release the list is null, so inputData and updateCurPosData return false and
			// the getters return null.
			mTableDataList.clear();
			mTableDataList = null;
		}
		
		if (mTableData != null) {
			mTableData.tableDataRelease();
		}
		
		mCurPos = -1;
	}
}
