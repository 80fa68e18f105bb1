/*
 * Pages camera-tree data out of the VMSNetSDK for one server session and turns it into flat
 * CameraListItemData rows for a list screen. A single shared instance keeps the node being shown
 * in mCurTableData: its parent ID, whether it is a control unit (mType 1) or a region (mType 2),
 * the fetched control units, regions and cameras, and a page cursor and end flag for each of those
 * kinds. Loading a node fetches control units first, then regions once those have ended, then
 * cameras, 20 per request. Each load-more call resumes at the first kind that has not ended.
 * Snapshots of loaded nodes are pushed to TableDataMan, and the navigation getters read them back
 * into mCurTableData.
 */
package com.velvimex.resourcelist.control;

import android.content.Context;
import android.text.TextUtils;

import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.ControlUnitInfo;
import com.hikvision.vmsnetsdk.RegionInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.base.control.BaseNetControl;
import com.velvimex.base.util.CLog;
import com.velvimex.resourcelist.control.intf.CameraListControlCallback;
import com.velvimex.resourcelist.module.CameraListItemData;
import com.velvimex.resourcelist.module.TableData;
import com.velvimex.resourcelist.module.TableDataMan;

import java.util.ArrayList;
import java.util.List;

public class CameraListControl extends BaseNetControl {
	private static final String TAG = "CameraListControl";
	/**
	 * Page size for every paged SDK query. A page that returns exactly this many items means
	 * another page may follow, so the cursor advances instead of the list ending.
	 */
	private static final int DATA_NUM_PER_ONCE = 20;
	/**
	 * Eagerly created single instance. Every caller shares it, so the current-node state and the
	 * TableDataMan history are shared as well.
	 */
	private static CameraListControl mCameraListControl = new CameraListControl();

	/**
	 * History of node snapshots. saveCurPageData pushes into it, the refresh and load-more paths
	 * overwrite its current entry, and getRootData, getPrevData and getCurrentData read it back.
	 */
	public TableDataMan mTableDataMan = new TableDataMan();
	private VMSNetSDK mVMSNetSDK = null;

	private String mServerAddress = null;
	private String mSessionID = null;

	// 当前界面数据
	private TableData mCurTableData = new TableData();
	/**
	 * Receives the messages built by getControlCallback. While it is null, those messages are
	 * dropped.
	 */
	private CameraListControlCallback mCameraListControlCallback = null;

	private int curPage = 1;

	/**
	 * Private, so getInstace is the only way to reach the object.
	 */
	private CameraListControl() {

	}

	public void setCameraListControlCallback(
			CameraListControlCallback cameraListControlCallback) {
		mCameraListControlCallback = cameraListControlCallback;
	}

	// 以单参为例实现单例
	public static CameraListControl getInstace(Context context) {
		// The SDK handle is re-fetched on every call. The context argument is not read.
		mCameraListControl.mVMSNetSDK = VMSNetSDK.getInstance();

		return mCameraListControl;
	}

	// 初始化
	public void init(String servAddr, String sessionID) {
		// A null address or session leaves all state untouched.
		if (servAddr != null && sessionID != null) {
			// A different server or session, compared ignoring case, means the cached data belongs
			// to another login, so the current node and the history are cleared. On the first call
			// the stored values are null, so equalsIgnoreCase returns false and the clear runs.
			if (!servAddr.equalsIgnoreCase(mServerAddress)
					|| !sessionID.equalsIgnoreCase(mSessionID)) {
				if (mCurTableData != null && mTableDataMan != null) {
					mCurTableData.clearListData();
					mTableDataMan.reset();

				}
			}
			mServerAddress = servAddr;
			mSessionID = sessionID;
		}
	}

	/**
	 * 从控制单元下获取摄像头数据
	 * 
	 * @param ctrlUnitID
	 * @param itemDataList
	 * @return
	 */
	private int getCameraDataFromCtrlUnit(String ctrlUnitID,
			List<CameraListItemData> itemDataList) {
		// Code 100 is returned unchanged when any precondition below fails, and the SDK is not
		// called.
		int errorCode = 100;
		List<CameraInfo> cameraList = new ArrayList<CameraInfo>();
		// Empty strings count as missing here. The region helpers check only for null.
		if (mVMSNetSDK == null || mServerAddress == null || mSessionID == null
				|| mServerAddress.equalsIgnoreCase("")
				|| mSessionID.equalsIgnoreCase("") || mCurTableData == null
				|| mCurTableData.mCameraStatus == null) {
			return errorCode;
		}

		// Requests the page at the camera cursor. Results are collected in the local cameraList
		// before they are copied into the cache.
		boolean ret = mVMSNetSDK.getCameraListFromCtrlUnit(mServerAddress,
				mSessionID, ctrlUnitID, DATA_NUM_PER_ONCE,
				mCurTableData.mCameraStatus.curPage, cameraList);
		// The SDK's last error is captured right after the call. The success branches below
		// overwrite it with 0 or 160.
		errorCode = mVMSNetSDK.getLastErrorCode();

		if (ret) {
			int receivedSize = 0;
			if (null != cameraList) {
				receivedSize = cameraList.size();
			}

			if (receivedSize > 0) {
				addDataToItemList(cameraList, itemDataList);
				mCurTableData.mCameraList.addAll(cameraList);
				// Example: 20 cameras received moves curPage from 1 to 2 and keeps the list open.
				// 7 received ends the camera list and leaves the cursor where it was.
				if (receivedSize == DATA_NUM_PER_ONCE) {
					mCurTableData.mCameraStatus.curPage++;
					mCurTableData.mCameraStatus.isEnd = false;
				} else {
					mCurTableData.mCameraStatus.isEnd = true;
				}

				errorCode = 0;
			} else {
				// A successful but empty page ends the list and reports 160, which
				// getControlCallback handles in the same branch as 0.
				mCurTableData.mCameraStatus.isEnd = true;
				errorCode = 160;
			}
		} else {
			// On SDK failure, only codes 160 and 161 close the camera list. Any other code leaves
			// isEnd as it was, so a later load-more retries the same page.
			if (errorCode ==160 || errorCode == 161) {
				mCurTableData.mCameraStatus.isEnd = true;
			
				
				CLog.d(TAG,"getCameraDataFromCtrlUnit 11111 ：："+"mVMSNetSDK.getLastErrorCode() is "+errorCode);
				
			} 
		}
		return errorCode;
	}

	/**
	 * Same paging as the camera helper, but for regions under a control unit. Here a successful
	 * empty page returns 0 rather than 160.
	 */
	private int getRegionDataFromCtrlUnit(String ctrlUnitID,
			List<CameraListItemData> itemDataList) {
		List<RegionInfo> regionList = new ArrayList<RegionInfo>();
		int errorCode;
		if (mVMSNetSDK == null || mServerAddress == null || mSessionID == null
				|| mCurTableData == null || mCurTableData.mRegionStatus == null) {
			return 100;
		}

		boolean ret = mVMSNetSDK.getRegionListFromCtrlUnit(mServerAddress,
				mSessionID, ctrlUnitID, DATA_NUM_PER_ONCE,
				mCurTableData.mRegionStatus.curPage, regionList);
		errorCode = mVMSNetSDK.getLastErrorCode();
		// A null list on success falls into the failure branch, where only codes 160 and 161 end
		// the region list.
		if (ret && regionList != null) {
			int recvSize = regionList.size();
			if (recvSize > 0) {
				addDataToItemList(regionList, itemDataList);
				if (mCurTableData.mRegionList == null) {
					// Returns 100 after the rows were already appended to itemDataList, but before
					// the region cache, cursor or end flag change.
					return 100;
				}
				mCurTableData.mRegionList.addAll(regionList);
				if (recvSize == DATA_NUM_PER_ONCE) {
					mCurTableData.mRegionStatus.curPage++;
					mCurTableData.mRegionStatus.isEnd = false;
				} else {
					mCurTableData.mRegionStatus.isEnd = true;
				}
				errorCode = 0;
			} else {

				mCurTableData.mRegionStatus.isEnd = true;
				errorCode = 0;
			}
		} 
		else {

			// As with cameras, any other failure code keeps the region list open so the page can
			// be retried.
			if (errorCode ==160 || errorCode == 161) {
				mCurTableData.mRegionStatus.isEnd = true;
				
				CLog.d(TAG,"getRegionListFromCtrlUnit 11111 ：："+"mVMSNetSDK.getLastErrorCode() is "+errorCode);
			} 
		}
		return errorCode;
	}

	/**
	 * 从控制单元下获取控制单元数据 参数释义：控制单元ID
	 */
	private int getCtrlUnitDataFromCtrlUnit(String ctrlUnitID,
			List<CameraListItemData> itemDataList, StringBuffer ctrlUnitIdBuffer) {
		// Returned when the SDK handle is missing. In that case the buffer is not seeded either.
		int errorCode = 100;
		if (mVMSNetSDK == null) {
			return errorCode;
		}

		if (ctrlUnitIdBuffer != null) {
			// The caller reads the buffer afterwards as the ID to query regions and cameras under.
			// It starts as "0" and is replaced only when the root lookup below succeeds.
			ctrlUnitIdBuffer.append("0");
		}

		// 旧平台下根节点"0"需先换成真实的根控制单元ID
if(!mVMSNetSDK.isPlatformNew()||mVMSNetSDK.isPlatformOldWithMag()) {
			if ("0".equalsIgnoreCase(ctrlUnitID)) {
				List<ControlUnitInfo> controlUnitList = new ArrayList<ControlUnitInfo>();
				// Asks for one item on page 1 under "0". Exactly one result is taken as the root
				// control unit, and its ID replaces mParentID, the local ctrlUnitID and the buffer
				// contents.
				boolean ret = mVMSNetSDK.getControlUnitList(mServerAddress,
						mSessionID, "0", 1, 1, controlUnitList);
				if (ret && controlUnitList != null
						&& controlUnitList.size() == 1) {
					ControlUnitInfo ctrlUnitInfo = controlUnitList.get(0);
					mCurTableData.mParentID = ctrlUnitInfo.getControlUnitID();
					ctrlUnitID = mCurTableData.mParentID;
					if (ctrlUnitIdBuffer != null) {
						ctrlUnitIdBuffer.replace(0, ctrlUnitIdBuffer.length(),
								ctrlUnitID);
					}
				}else
				{
				// Any other outcome ends the method here: the SDK's last error is returned and the
				// paged query below is never made. Codes 160 and 161 also close the control-unit
				// list.
				if (160 == mVMSNetSDK.getLastErrorCode()
						|| 161 == mVMSNetSDK.getLastErrorCode()) {
					mCurTableData.mCtrlUnitStatus.isEnd = true;
					CLog.d(TAG,"getCtrlUnitDataFromCtrlUnit mVMSNetSDK.getLastErrorCode() is "+mVMSNetSDK.getLastErrorCode());
				} 
				CLog.e(TAG,"getCtrlUnitDataFromCtrlUnit 11111 ：："+"mVMSNetSDK.getLastErrorCode() is "+mVMSNetSDK.getLastErrorCode());
				
				return mVMSNetSDK.getLastErrorCode();
				
			}
			}
		}

		List<ControlUnitInfo> controlUnitList = new ArrayList<ControlUnitInfo>();
		controlUnitList.clear();
		if (mCurTableData == null || mCurTableData.mCtrlUnitStatus == null) {
			return 100;
			}
		// Paged query for the child control units of ctrlUnitID, which may now be the resolved
		// root, at the control-unit cursor.
		boolean ret = mVMSNetSDK.getControlUnitList(mServerAddress, mSessionID,
				ctrlUnitID, DATA_NUM_PER_ONCE,
				mCurTableData.mCtrlUnitStatus.curPage, controlUnitList);
		errorCode = mVMSNetSDK.getLastErrorCode();
		if (ret && controlUnitList != null) {
			int recvSize = controlUnitList.size();
			// Rows are converted even for a zero-size page. An empty input adds nothing.
			addDataToItemList(controlUnitList, itemDataList);
			if (mCurTableData == null || mCurTableData.mCtrlUnitList == null) {
				return 100;
			}
			mCurTableData.mCtrlUnitList.addAll(controlUnitList);

			// Unlike the camera helper, a successful page shorter than 20, including an empty one,
			// ends the list with code 0.
			if (recvSize == DATA_NUM_PER_ONCE) {
				mCurTableData.mCtrlUnitStatus.curPage++;
				mCurTableData.mCtrlUnitStatus.isEnd = false;
				errorCode = 0;
			} else {
				mCurTableData.mCtrlUnitStatus.isEnd = true;
				errorCode = 0;
			}

		} else {

			if (160 == errorCode || 161 == errorCode) {
				mCurTableData.mCtrlUnitStatus.isEnd = true;
			
				CLog.d(TAG,"getCtrlUnitDataFromCtrlUnit mVMSNetSDK.getLastErrorCode() is "+errorCode);
			} 
		}
		return errorCode;
	}

	/**
	 * Pushes a TableData built from mCurTableData into the history and passes isRefresh through to
	 * inputData. It returns false when mTableDataMan is null or inputData reports failure, and
	 * every caller then returns null.
	 */
	private boolean saveCurPageData(boolean isRefresh) {
		if (mTableDataMan != null) {
			TableData data = new TableData(mCurTableData);
			boolean isInPutDataSuccess = mTableDataMan
					.inputData(data, isRefresh);
			if(isInPutDataSuccess)
			{
				return true;
			}
			
		}
		return false;
	}

	/**
	 * 取三个列表中的数据组成ListItem列表
	 * 
	 * @param dataList
	 * @param itemList
	 */
	private void addDataToItemList(List<?> dataList,
			List<CameraListItemData> itemList) {
		// Null or empty input, or a null target, adds nothing.
		if (dataList == null || dataList.size() <= 0 || itemList == null) {
			return;
		}

		for (int i = 0; i < dataList.size(); i++) {
			CameraListItemData data = new CameraListItemData();
			Object oj = dataList.get(i);
			// Types are told apart with instanceof, so one mixed list can be converted. dataType
			// becomes 1 for control units, 2 for regions and 3 for cameras.
			if (oj instanceof ControlUnitInfo) {
				ControlUnitInfo ctrlUnitInfo = (ControlUnitInfo) oj;
				data.dataType = 1;
				// Concatenating with "" yields a String ID whatever type the getter returns.
				data.id = "" + ctrlUnitInfo.getControlUnitID();
				CLog.d(TAG,"addDataToItemList() CONTROL_UNIT i:"+i+" data.dataType:"+data.dataType );
				data.name = ctrlUnitInfo.getName();
			} else if (oj instanceof RegionInfo) {
				RegionInfo regionInfo = (RegionInfo) oj;
				data.dataType = 2;
				CLog.d(TAG,"addDataToItemList() REGION i:"+i+" data.dataType:"+data.dataType );
				data.id = "" + regionInfo.getRegionID();
				data.name = regionInfo.getName();
			} else if (oj instanceof CameraInfo) {
				CameraInfo cameraInfo = (CameraInfo) oj;
				data.dataType = 3;
				CLog.d(TAG,"addDataToItemList() CAMERA i:"+i+" data.dataType:"+data.dataType );
				data.id = "" + cameraInfo.getId();
				data.name = cameraInfo.getName();
				data.cameraType = cameraInfo.getType();
				data.isOnLine = cameraInfo.isOnline();
				data.deviceID = cameraInfo.getDeviceID();
				data.recordPos = cameraInfo.getRecordPos();
				data.userCapability = cameraInfo.getUserCapability();
				// 能力集中含4时同样视为可云台控制
				if (cameraInfo.isPTZControl()
						|| (data.userCapability != null && data.userCapability
								.contains(4))) {
					data.isPTZControl = true;
				}

				else {
					data.isPTZControl = false;
				}
				data.acsIP = cameraInfo.getAcsIP();
				data.acsPort = cameraInfo.getAcsPort();
				data.cascadeFlag = cameraInfo.getCascadeFlag();
				data.collectedFlag = cameraInfo.getCollectedFlag();
				data.groupID = cameraInfo.getGroupID();
				data.guid = cameraInfo.getGuid();

			} else {
				// An element of any other type stops the whole loop, so no element after it is
				// added.
				return;
			}
			itemList.add(data);
		}
	}

	/**
	 * 从区域下获取摄像头数据
	 * 
	 * @param regionID
	 * @param itemDataList
	 */
	private void getCameraDataFromRegion(String regionID,
			List<CameraListItemData> itemDataList) {
		// Returns nothing, so callers that need a code read the SDK's last error themselves, as
		// handleRegionItemClick does.
		List<CameraInfo> cameraList = new ArrayList<CameraInfo>();
		if (mVMSNetSDK == null || mServerAddress == null || mSessionID == null
				|| mCurTableData == null || mCurTableData.mCameraStatus == null) {
			return;
		}

		boolean ret = mVMSNetSDK.getCameraListFromRegion(mServerAddress,
				mSessionID, regionID, DATA_NUM_PER_ONCE,
				mCurTableData.mCameraStatus.curPage, cameraList);
		// A null list on success is handled like a failure. Only codes 160 and 161 then end the
		// camera list.
		if (ret && cameraList != null) {
			int recvSize = cameraList.size();
			if (recvSize > 0) {
				addDataToItemList(cameraList, itemDataList);
				// With a null camera cache the rows are still returned, but the cursor and end
				// flag stay as they were.
				if (mCurTableData.mCameraList != null) {
					mCurTableData.mCameraList.addAll(cameraList);
					if (recvSize == DATA_NUM_PER_ONCE) {
						mCurTableData.mCameraStatus.curPage++;
						mCurTableData.mCameraStatus.isEnd = false;
					} else {
						mCurTableData.mCameraStatus.isEnd = true;
					}
				}
			} else {
				mCurTableData.mCameraStatus.isEnd = true;
			}
		} else {

			if (160 == mVMSNetSDK.getLastErrorCode() || 161 == mVMSNetSDK.getLastErrorCode()) {
				mCurTableData.mCameraStatus.isEnd = true;
		
				CLog.d(TAG,"getCameraDataFromRegion 11111 ：："+"mVMSNetSDK.getLastErrorCode() is "+mVMSNetSDK.getLastErrorCode());
			} 
		}
	}

	/**
	 * Region paging under a region. A successful empty page ends the list and returns 160, as the
	 * control-unit camera helper does.
	 */
	private int getRegionDataFromRegion(String regionID,
			List<CameraListItemData> itemDataList) {
		List<RegionInfo> regionList = new ArrayList<RegionInfo>();
		int lastErrorCode;
		if (mServerAddress == null || mSessionID == null || mCurTableData == null
				|| mCurTableData.mRegionStatus == null ||mVMSNetSDK==null) {
				
			return 100;
			}

		boolean ret = mVMSNetSDK.getRegionListFromRegion(mServerAddress,
				mSessionID, regionID, DATA_NUM_PER_ONCE,
				mCurTableData.mRegionStatus.curPage, regionList);
		lastErrorCode = mVMSNetSDK.getLastErrorCode();
		if (ret) {
			int recvSize = 0;
			if (null != regionList) {
				recvSize = regionList.size();
			}

			if (recvSize > 0) {
				addDataToItemList(regionList, itemDataList);
				if (mCurTableData.mRegionList == null) {
					// Returns 0 with rows appended, but leaves the cache and cursor unchanged,
					// when the region cache list is null.
					return 0;
				}
				mCurTableData.mRegionList.addAll(regionList);
				if (recvSize == DATA_NUM_PER_ONCE) {
					mCurTableData.mRegionStatus.curPage++;
					mCurTableData.mRegionStatus.isEnd = false;
					lastErrorCode = 0;
				} else {
					mCurTableData.mRegionStatus.isEnd = true;
					lastErrorCode = 0;
				}
			} else {
				mCurTableData.mRegionStatus.isEnd = true;
				lastErrorCode = 160;
			}
		} else {

			// Only codes 160 and 161 end the list. Other failures leave the page open for a retry.
			if (160 == mVMSNetSDK.getLastErrorCode() || 161 == mVMSNetSDK.getLastErrorCode()) {
				mCurTableData.mRegionStatus.isEnd = true;
			
				CLog.d(TAG,"getRegionDataFromRegion 11111 ：："+"mVMSNetSDK.getLastErrorCode() is "+mVMSNetSDK.getLastErrorCode());
			} 
		}
		return lastErrorCode;
	}

	/**
	 * 首次加载数据，取根控制单元下的控制单元列表和摄像头列表，以及重置当前数据
	 * 
	 * @return
	 */
	public List<CameraListItemData> firstLoad() {
		CLog.d(TAG,"enter firstLoad.");
		// Locks on this object, so loads, refreshes and load-more calls never interleave on
		// mCurTableData.
		synchronized (this) {
			// Starts a control-unit node at the pseudo-root "0" with empty lists and reset
			// cursors.
			mCurTableData.mType = 1;
			mCurTableData.mParentID = "0";
			mCurTableData.clearListData();
			mCurTableData.resetStatus();
			List<CameraListItemData> itemDataList = new ArrayList<CameraListItemData>();

			// Filled by getCtrlUnitDataFromCtrlUnit with the ID it actually queried. The region
			// and camera steps below then use the resolved root rather than "0".
			StringBuffer ctrlUnitIdBuffer = new StringBuffer();

			int errorCode = getCtrlUnitDataFromCtrlUnit("0", itemDataList,
					ctrlUnitIdBuffer); 
			CLog.e(TAG,"firstLoad() errorCode::"+errorCode);
			CLog.e(TAG,"firstLoad() itemDataList.size::"+itemDataList.size());
			 // With more than one row, a snapshot is saved at this point. The save near the end
			 // pushes another one after any regions and cameras are appended.
			 if (itemDataList.size()>1) {
				boolean ret = saveCurPageData(false);
				if(!ret){
					return null;
				}
				if (itemDataList == null || itemDataList.size() <= 0) {
					getControlCallback(errorCode, false);
				}
			}
			CLog.d(TAG,"firstLoad() getControl isEnd::"+mCurTableData.mCtrlUnitStatus.isEnd);

			// Regions are fetched only after control units end, and cameras only after regions
			// end. A full page of 20 in any kind stops the first screen at that kind.
			if (mCurTableData.mCtrlUnitStatus.isEnd) {
				String ctrlUnitId = ctrlUnitIdBuffer.toString();
				CLog.d(TAG,"firstLoad() ctrlUnitIdBuffer cantain ctrlUnitId::"+ ctrlUnitId);

				errorCode = getRegionDataFromCtrlUnit(ctrlUnitId,
						itemDataList);

				CLog.d(TAG,"firstLoad() getRegionDataFromCtrlUnit isEnd::" + mCurTableData.mCtrlUnitStatus.isEnd);
				if (mCurTableData.mRegionStatus.isEnd) {
						errorCode = getCameraDataFromCtrlUnit(ctrlUnitId,
						itemDataList);
				
				if (mCurTableData.mCameraStatus.isEnd) {
					mCurTableData.mIsAllDataLoadFinish = true;
				}
			}
			}
			boolean ret = saveCurPageData(false);
			if(!ret){
				return null;
			}
			// An empty result is reported through the callback, and the empty list is still
			// returned.
			if (itemDataList == null || itemDataList.size() <= 0) {
					getControlCallback(errorCode, false);
			}
			return itemDataList;
		}
	}

	/**
	 * 点击控制单元列表项， 更新表格数据。
	 * 
	 * @return
	 */
	public List<CameraListItemData> handleCtrlUnitItemClick(String ctrlUnitID,boolean isRefresh) {
		// Same cascade as firstLoad for the given ID, with isRefresh passed to both the history
		// save and the callback. No ID buffer is passed, so the region and camera queries use
		// ctrlUnitID as given.
		synchronized (this) {
			mCurTableData.mType = 1;
			mCurTableData.mParentID = ctrlUnitID;
			mCurTableData.clearListData();
			mCurTableData.resetStatus();
			List<CameraListItemData> itemDataList = new ArrayList<CameraListItemData>();

			int errorCode = getCtrlUnitDataFromCtrlUnit(ctrlUnitID,
					itemDataList, null);
			CLog.d(TAG,"ctrlUnitID is " + ctrlUnitID + "itemDataList is "
					+ itemDataList.size());
			if (mCurTableData.mCtrlUnitStatus.isEnd) {
				errorCode = getRegionDataFromCtrlUnit(ctrlUnitID,
						itemDataList);
				CLog.d(TAG,"!!!!!!ctrlUnitID IS " + ctrlUnitID
						+ "itemDataList IS " + itemDataList.size());
				if (mCurTableData.mRegionStatus.isEnd) {
					errorCode = getCameraDataFromCtrlUnit(ctrlUnitID,
							itemDataList);
					if (mCurTableData.mCameraStatus.isEnd) {
						mCurTableData.mIsAllDataLoadFinish = true;
					}
				}
			}
			boolean ret = saveCurPageData(isRefresh);
			if(!ret){
				return null;
			}
		
			if (itemDataList == null || itemDataList.size() <= 0) {
				getControlCallback(errorCode, isRefresh);
			}
			return itemDataList;
		}
	}

	public List<CameraListItemData> handleRegionItemClick(String regionID,boolean isRefresh) {
		synchronized (this) {
			mCurTableData.mType = 2;
			mCurTableData.mParentID = regionID;
			mCurTableData.clearListData();
			mCurTableData.resetStatus();
			// A region node has no child control units, so that kind is marked ended on page 1
			// before anything is fetched. The cascade then starts at regions.
			mCurTableData.mCtrlUnitStatus.curPage = 1;
			mCurTableData.mCtrlUnitStatus.isEnd = true;
			List<CameraListItemData> itemDataList = new ArrayList<CameraListItemData>();
			int errorCode = getRegionDataFromRegion(regionID, itemDataList);
			if (mCurTableData.mRegionStatus.isEnd) {
			// This call returns no code, so errorCode is taken from the SDK's last error after the
			// camera query.
			getCameraDataFromRegion(regionID, itemDataList);
			errorCode = mVMSNetSDK.getLastErrorCode();
			if (mCurTableData.mCameraStatus.isEnd) {
				mCurTableData.mIsAllDataLoadFinish = true;
				}
			}
			boolean ret = saveCurPageData(isRefresh);
			if(!ret){
				return null;
			}
			
			if (itemDataList == null || itemDataList.size() <= 0) {
				getControlCallback(errorCode, isRefresh);
			}
			return itemDataList;
		}
	}

	/**
	 * 刷新，重新加载当前列表。
	 */
	public List<CameraListItemData> handleRefresh(boolean isRefresh) {
		// The handlers called below enter synchronized (this) again. Java monitors are reentrant,
		// so the same thread takes the lock without blocking.
		synchronized (this) {
			List<CameraListItemData> itemDataList = null;
			mCurTableData.clearListData();
			mCurTableData.resetStatus();

			// Any mType other than 1 or 2 leaves the result null and fetches nothing.
			if (mCurTableData.mType == 1) {
				itemDataList = handleCtrlUnitItemClick(mCurTableData.mParentID,isRefresh);
			} else if (mCurTableData.mType == 2) {
				itemDataList = handleRegionItemClick(mCurTableData.mParentID,isRefresh);
			}

			// The nested handler has already saved a snapshot. A non-empty result also overwrites
			// the history's current entry with a fresh copy.
			if (itemDataList != null && itemDataList.size() > 0) {
				TableData data = new TableData(mCurTableData);
				mTableDataMan.updateCurPosData(data);
			}
			return itemDataList;
		}
	}

	/**
	 * Not synchronized, and it does not touch mCurTableData or the history. It reads the collected
	 * cameras of group "1" and builds rows itself rather than through addDataToItemList.
	 */
	public List<CameraListItemData> getFavorityCameraList() {
	

		// Local cursor, separate from the curPage field.
		int curPage = 1;
		CLog.d(TAG,"enter getFavorityCameraList.");

		if (mVMSNetSDK != null) {
			boolean rej = false;
			String groupID="1";
			List<CameraInfo> tempCameraList = new ArrayList<CameraInfo>();
			List<CameraInfo> list = new ArrayList<CameraInfo>();

			List listItem = new ArrayList();
			// Example: 45 collected cameras arrive as pages of 20, 20 and 5. The third page is
			// under 20, so the loop ends after three requests with 45 cameras.
			do {
				tempCameraList.clear();
				rej = mVMSNetSDK.getCollectedCameraList(mServerAddress,
						mSessionID, DATA_NUM_PER_ONCE, curPage, tempCameraList,groupID);
				// Only a failure on the first page returns null. A later page is not checked for
				// failure; the loop ends once its list holds fewer than 20 items.
				if (!rej && curPage == 1) {
					CLog.d(TAG,"rej=" + rej + " curPage=" + curPage);
					CLog.d(TAG,"leave getFavorityCameraList.");
					return null;
				}
				curPage++;

				list.addAll(tempCameraList);

			} while (tempCameraList.size() > (DATA_NUM_PER_ONCE - 1));

			for (int i = 0; i < list.size(); i++) {
				CameraListItemData temp = new CameraListItemData();
				temp.acsIP = list.get(i).getAcsIP();
				temp.acsPort = list.get(i).getAcsPort();
				temp.cameraType = list.get(i).getType();
				// channelNo is filled here but not by addDataToItemList.
				temp.channelNo = list.get(i).getChannelNo();
				temp.dataType = 3;
				CLog.d(TAG,"getFavorityCameraList() data.dataType:"+temp.dataType);
				temp.deviceID = list.get(i).getDeviceID();
				temp.isOnLine = list.get(i).isOnline();
				// PTZ comes only from isPTZControl here. The user-capability check used in
				// addDataToItemList is not applied.
				temp.isPTZControl = list.get(i).isPTZControl();
				temp.name = list.get(i).getName();
				temp.groupID = list.get(i).getGroupID();
				temp.cascadeFlag = list.get(i).getCascadeFlag();
				temp.collectedFlag = list.get(i).getCollectedFlag();		
				temp.recordPos = list.get(i).getRecordPos();
				temp.userCapability = list.get(i).getUserCapability();
				temp.id = list.get(i).getId();
				listItem.add(temp);

			}
			
			CLog.d(TAG,"listItem size=" + listItem.size());

			CLog.d(TAG,"leave getFavorityCameraList.");
			return listItem;
		}
		CLog.d(TAG,"leave getFavorityCameraList.");
		return null;

	}

	public List<CameraListItemData> handelLoadMore() {
		// Continues the current node by fetching one page of the first kind whose isEnd is false.
		// Control units are fetched only for control-unit nodes, which means type 1.
		synchronized (this) {
			List<CameraListItemData> itemDataList = new ArrayList<CameraListItemData>();
			// 加载控制单元列表
			if (!mCurTableData.mCtrlUnitStatus.isEnd) {
				if (mCurTableData.mType == 1) {
					getCtrlUnitDataFromCtrlUnit(mCurTableData.mParentID,
							itemDataList,null);
				}
			} else {
				// 加载区域列表，新平台下不加载区域
				if (VMSNetSDK.getInstance().isPlatformNew() && !VMSNetSDK.getInstance().isPlatformOldWithMag()) {
					// Set before the check below, so on this platform mode the call goes straight
					// to cameras.
					mCurTableData.mRegionStatus.isEnd = true;
				}
				if (!mCurTableData.mRegionStatus.isEnd) {
					if (mCurTableData.mType == 1) {
						getRegionDataFromCtrlUnit(mCurTableData.mParentID,
								itemDataList);
					} else if (mCurTableData.mType == 2) {
						getRegionDataFromRegion(mCurTableData.mParentID,
								itemDataList);
					}
				} else {
					// 加载摄像头列表
					if (!mCurTableData.mCameraStatus.isEnd) {
						if (mCurTableData.mType == 1) {

							getCameraDataFromCtrlUnit(mCurTableData.mParentID,
									itemDataList);

						} else if (mCurTableData.mType == 2) {

							getCameraDataFromRegion(mCurTableData.mParentID,
									itemDataList);

						}
					} else {
						// Reached only after all three kinds have ended. Nothing is added, so this
						// call returns null.
						mCurTableData.mIsAllDataLoadFinish = true;
					}
				}
			}

			// New rows overwrite the history's current entry with a copy. An empty fetch returns
			// null rather than an empty list.
			if (itemDataList.size() > 0) {
				TableData data = new TableData(mCurTableData);
				mTableDataMan.updateCurPosData(data);
			} else {
				itemDataList = null;
			}
			return itemDataList;
		}
	}

	/**
	 * Rebuilds rows from the history's root snapshot in the fixed order control units, regions,
	 * cameras, then loads that snapshot into mCurTableData with setData. Load-more then works on
	 * that node.
	 */
	public List<CameraListItemData> getRootData() {
		if (mTableDataMan == null) {
			return null;
		} else {
			List<CameraListItemData> itemList = new ArrayList<CameraListItemData>();
			TableData data = mTableDataMan.getRootData();
			if (data != null) {
				addDataToItemList(data.mCtrlUnitList, itemList);
				addDataToItemList(data.mRegionList, itemList);
				addDataToItemList(data.mCameraList, itemList);
				mCurTableData.setData(data);
				return itemList;
			} else {
				return null;
			}
		}
	}

	/**
	 * Rebuilds rows from the lists cached in mCurTableData, without calling the SDK or reading the
	 * history.
	 */
	public List<CameraListItemData> getCurData() {
		List<CameraListItemData> list;
		if (mCurTableData != null) {
			list = new ArrayList<CameraListItemData>();
			addDataToItemList(mCurTableData.mCtrlUnitList, list);
			addDataToItemList(mCurTableData.mRegionList, list);
			addDataToItemList(mCurTableData.mCameraList, list);
		} else {
			list = null;
		}

		return list;
	}

	/**
	 * Same conversion as getRootData, applied to the entry returned by getPreviewData.
	 */
	public List<CameraListItemData> getPrevData() {
		if (mTableDataMan == null) {
			return null;
		} else {
			List<CameraListItemData> itemList = new ArrayList<CameraListItemData>();
			TableData data = mTableDataMan.getPreviewData();
			if (data != null) {
				addDataToItemList(data.mCtrlUnitList, itemList);
				addDataToItemList(data.mRegionList, itemList);
				addDataToItemList(data.mCameraList, itemList);
				mCurTableData.setData(data);
				return itemList;
			} else {
				return null;
			}
		}
	}

	/**
	 * Same conversion as getRootData, applied to the history's current entry.
	 */
	public List<CameraListItemData> getCurrentData() {
		if (mTableDataMan == null) {
			return null;
		} else {
			List<CameraListItemData> itemList = new ArrayList<CameraListItemData>();
			TableData data = mTableDataMan.getCurrentData();
			if (data != null) {
				addDataToItemList(data.mCtrlUnitList, itemList);
				addDataToItemList(data.mRegionList, itemList);
				addDataToItemList(data.mCameraList, itemList);
				mCurTableData.setData(data);
				return itemList;
			} else {
				return null;
			}
		}
	}

	/**
	 * Maps an error code to a callback message and passes the raw code along. Codes 0 and 160 give
	 * 119 in both modes; any other code gives 109 when refreshing and 1 otherwise. Example: a
	 * refresh failing with 161 sends 109 with 161.
	 */
	private void getControlCallback(int errorCode, boolean isReflash) {
		if (mCameraListControlCallback != null) {
			if (isReflash) {
				if (errorCode != 0 && errorCode != 160) {
					mCameraListControlCallback.cameraListControlCallbackMessage(
							109,
							errorCode);
				} else {
					mCameraListControlCallback.cameraListControlCallbackMessage(
							119,
							errorCode);
				}
			} else {
				if (errorCode != 0 && errorCode != 160) {
					mCameraListControlCallback.cameraListControlCallbackMessage(
							1, errorCode);
				} else {
					mCameraListControlCallback.cameraListControlCallbackMessage(
							119,
							errorCode);
				}
			}
		}
	}

	/**
	 * 表格中是否有数据
	 * 
	 * @return
	 */
	public boolean hasCurData() {
		// Reads the three cached lists directly and returns true when any of them holds an item.
		if (mCurTableData != null) {
			int size = mCurTableData.mCtrlUnitList.size();
			if (size > 0 || mCurTableData.mRegionList.size() > 0
					|| mCurTableData.mCameraList.size() > 0) {
				return true;
			}
		}
		return false;
	}

	public boolean hasData() {
		if (mTableDataMan == null) {
			return false;
		} else {
			return mTableDataMan.hasDataInList();
		}
	}

	/**
	 * 数据是否全部加载完成。
	 * 
	 * @return
	 */
	public boolean isAllDataLoadFinish() {
		// Set by firstLoad, the click handlers and handelLoadMore once the camera list has ended.
		return mCurTableData.mIsAllDataLoadFinish;
	}

	/**
	 * 释放数据，退出界面时候调用。
	 */
	public void releaseData() {
		if (mTableDataMan != null) {
			mTableDataMan.tableDataManRelease();
		}
	}
	 /**
	  * Results are not cached in mCurTableData or the history, and the caller drives paging
	  * through currentPage. Empty or null text returns null without calling the SDK.
	  */
	 public List<CameraListItemData> searchCamera(String mSearchText,boolean isRefresh, int currentPage) {
	        if (TextUtils.isEmpty(mSearchText)) {
	            return null;
	        } else {
	            List<CameraListItemData> itemList = new ArrayList<CameraListItemData>();
	            List<CameraInfo> cameraList = new ArrayList<CameraInfo>();
	            boolean ret = mVMSNetSDK.searchCamera(mServerAddress, mSessionID, mSearchText,
	                   DATA_NUM_PER_ONCE, currentPage, cameraList);
	            // A successful search with no matches returns an empty list and sends no callback.
	            if (ret) {
	                addDataToItemList(cameraList, itemList);
	            } else {

	                int errCode = mVMSNetSDK.getLastErrorCode();
	                String description = mVMSNetSDK.getLastErrorDesc();
	              CLog.d(TAG, "searchCamera() description:" + description
	                       + "  errCode:" + errCode);
	            	// A failed search reports its code through getControlCallback and then returns
	            	// null.
	            	getControlCallback(errCode, isRefresh);	            	
	            	
	                return null;
	            }
	            return itemList;
	        }
	    }

}
