/*
 * Loads a tree of control units, regions and cameras from a video-management server one page at a
 * time and turns each page into display rows. The public load methods (first load, entering a
 * control unit or region, refresh, load more) all fill one shared working table, mCurTableData.
 * Within a page they fetch in a fixed order: control units, then regions, then cameras, and a
 * level is fetched only after the previous one reports it has ended. After each load a snapshot of
 * the working table goes to the GisGuideTableDataMan history, so the root, previous and current
 * pages can be rebuilt later. init must run first with a server address and session ID, because
 * every fetch sends them; when a load yields no rows, its error code is passed to the registered
 * callback.
 */
package com.velvimex.map.business.control;

import android.content.Context;

import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.ControlUnitInfo;
import com.hikvision.vmsnetsdk.RegionInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.base.util.CLog;
import com.velvimex.map.business.module.GisGuideTableData;
import com.velvimex.map.business.module.GisGuideTableDataMan;
import com.velvimex.map.net.GisNetSDK;
import com.velvimex.map.net.bean.pointlist.PointListInfo;
import com.velvimex.resourcelist.module.CameraListItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * All paging state lives in one shared instance, so every caller of getInstace reads and changes
 * the same working table and history.
 */
public class GisGuideCameraListControl
{
    private static final String TAG = "CameraListControl";

    //每次向服务器请求的数据个数
    private final static int DATA_NUM_PER_ONCE = 20;

    /**
     * Built when the class loads; getInstace hands out this same object whatever its argument.
     */
    private static GisGuideCameraListControl mCameraListControl = new GisGuideCameraListControl();

    /**
     * 列表数据管理器
     **/
    public GisGuideTableDataMan mTableDataMan = new GisGuideTableDataMan();

    /**
     * Set only by init, and only when both of its arguments are non-null; every server request
     * below sends it together with mSessionID.
     */
    private String mServerAddress = null;

    private String mSessionID = null;

    //当前页的列表数据
    private GisGuideTableData mCurTableData = new GisGuideTableData();

    /**
     * Stays null until setGisGuideCameraListControlCallback is called; until then
     * getControlCallback sends nothing.
     */
    private GisGuideCameraListControlCallback mCameraListControlCallback = null;

    /**
     * Taken once from the SDK singleton. After each list request the fetch methods read
     * getLastErrorCode right away, so the code they see belongs to the request just made.
     */
    private VMSNetSDK mVMSNetSDK = VMSNetSDK.getInstance();

    /**
     * 设置回调
     **/
    public void setGisGuideCameraListControlCallback(GisGuideCameraListControlCallback callback)
    {
        // Replaces any earlier callback; passing null turns error messages off.
        mCameraListControlCallback = callback;
    }

    public static GisGuideCameraListControl getInstace(Context context)
    {
        // The context is not used; every call returns the instance built at class load.
        return mCameraListControl;
    }

    /**
     * 初始化 （如果当前填入的服务器地址、会话ID串跟上次调用填入的不同则清除之前的列表数据）
     *
     * @param servAddr
     * @param sessionID
     */
    public void init(String servAddr, String sessionID)
    {
        // A null address or a null session ID leaves all state unchanged, including the stored
        // pair.
        if (servAddr != null && sessionID != null)
        {
            // The comparison ignores case. On the first call mServerAddress is null and
            // equalsIgnoreCase(null) returns false, so the first init with non-null values always
            // clears the working table and resets the history.
            if (!servAddr.equalsIgnoreCase(mServerAddress) || !sessionID.equalsIgnoreCase(mSessionID))
            {
                if (mCurTableData != null && mTableDataMan != null)
                {
                    mCurTableData.clearListData();
                    mTableDataMan.reset();
                }
            }

            // Stored even when nothing changed, so a later call with the same pair in different
            // letter case keeps the loaded data.
            mServerAddress = servAddr;
            mSessionID = sessionID;
        }
    }

    /**
     * 从设备端获取摄像机列表
     *
     * @param ctrlUnitID
     * @param itemDataList
     * @return
     */
    private int getCameraDataFromCtrlUnit(String ctrlUnitID, List<CameraListItemData> itemDataList)
    {
    	int errorCode;
        List<CameraInfo> cameraList = new ArrayList<CameraInfo>();
		// Without an SDK, address or session ID, this returns 100 before any request and leaves
		// the camera paging state untouched.
		if (null == mVMSNetSDK || null == mServerAddress || null == mSessionID
				|| mServerAddress.equalsIgnoreCase("") || mSessionID.equalsIgnoreCase(""))
		{
			return 100;
		}

        // Asks for page curPage of at most DATA_NUM_PER_ONCE cameras under the control unit; the
        // SDK fills cameraList, which starts empty here.
        boolean ret = mVMSNetSDK.getCameraListFromCtrlUnit(mServerAddress, mSessionID, ctrlUnitID, DATA_NUM_PER_ONCE, mCurTableData.mCameraStatus.curPage, cameraList);

        // On failure this code is returned; on success it is ignored and 0 is returned instead.
        errorCode = mVMSNetSDK.getLastErrorCode();
        if (!ret || null == cameraList)
        {
    		// Only codes 160 and 161 close the camera level. Any other failure leaves isEnd as it
    		// was, so handelLoadMore can try the same page again.
    		if (160 == errorCode || 161 == errorCode)
    		{
    			mCurTableData.mCameraStatus.isEnd = true;
    			
    			CLog.e(TAG, "getCameraDataFromCtrlUnit 11111 \uff1a\uff1amVMSNetSDK.getLastErrorCode() is " + errorCode);
    		}
        	
            return errorCode;
        }
        
        int receivedSize = cameraList.size();
        if (receivedSize > 0)
        {
            addDataToItemList(cameraList, itemDataList);

            // The raw CameraInfo objects are kept as well, so getCurData and the history can
            // rebuild the rows later.
            mCurTableData.mCameraList.addAll(cameraList);

            // A full page means more may follow. With 20 received, curPage advances and isEnd
            // stays false; with 7 received, the level ends and curPage stays put. If exactly 20
            // items remain, one more request is needed, and it returns 0 items.
            if (receivedSize == DATA_NUM_PER_ONCE)
            {
                mCurTableData.mCameraStatus.isEnd = false;
                ++mCurTableData.mCameraStatus.curPage;
            }
            else
            {
                mCurTableData.mCameraStatus.isEnd = true;
            }
        }
        else
        {
        	// 数组大小为0，认为数据加载已完毕
            mCurTableData.mCameraStatus.isEnd = true;
        }

        return 0;
    }

    /**
     * 从设备端获取区域列表
     *
     * @param ctrlUnitID
     * @param itemDataList
     * @return
     */
    private int getRegionDataFromCtrlUnit(String ctrlUnitID, List<CameraListItemData> itemDataList)
    {
        List<RegionInfo> regionList = new ArrayList<RegionInfo>();
		int errorCode = 0;
		// This guard also requires the working table and its region status; if any check fails,
		// 100 is returned and no request is made.
		if (mVMSNetSDK != null && mServerAddress != null && mSessionID != null && mCurTableData != null && mCurTableData.mRegionStatus != null)
        {
            // Uses the same page size as the camera fetch but its own counter, mRegionStatus, so
            // region and camera paging advance independently.
            boolean ret = mVMSNetSDK.getRegionListFromCtrlUnit(mServerAddress, mSessionID, ctrlUnitID, DATA_NUM_PER_ONCE, mCurTableData.mRegionStatus.curPage, regionList);
            
			errorCode = mVMSNetSDK.getLastErrorCode();
			
			if (!ret || null == regionList)
			{
				// As with cameras, only 160 or 161 end the region level on failure; other codes
				// leave it open for a retry.
				if (160 == errorCode || 161 == errorCode)
				{
					mCurTableData.mRegionStatus.isEnd = true;
					
					CLog.e(TAG, "getRegionListFromCtrlUnit 11111 \uff1a\uff1amVMSNetSDK.getLastErrorCode() is " + errorCode);
				}
				
				return errorCode;
			}

            int recvSize = regionList.size();
            if (recvSize > 0)
            {
                addDataToItemList(regionList, itemDataList);

                mCurTableData.mRegionList.addAll(regionList);

                if (recvSize == DATA_NUM_PER_ONCE)
                {
                    mCurTableData.mRegionStatus.isEnd = false;
                    mCurTableData.mRegionStatus.curPage++;
                }
                else
                {
                    mCurTableData.mRegionStatus.isEnd = true;
                }
            }
            else
            {
                mCurTableData.mRegionStatus.isEnd = true;
            }
        }
		else
		{
			return 100;
		}

        return 0;
    }

    /**
     * 从设备端获取控制单元列表
     *
     * @param ctrlUnitID
     * @param itemDataList
     * @return
     */
    private int getCtrlUnitDataFromCtrlUnit(String ctrlUnitID, List<CameraListItemData> itemDataList)
    {
    	int errorCode;
        // Only the SDK is checked here; the address and session ID are sent to the server as they
        // are.
        if (null == mVMSNetSDK)
        {
            return 100;
        }

        //版本管理网关 || 没管理网关，ID=0
        if (!mVMSNetSDK.isPlatformNew() || mVMSNetSDK.isPlatformOldWithMag())
        {
            // On these platforms an empty ID is first turned into a real root ID: one control unit
            // is requested under "0", with page size 1 and page 1, and its ID replaces ctrlUnitID
            // for the paged request below.
            if ("".equalsIgnoreCase(ctrlUnitID))
            {
                List<ControlUnitInfo> controlUnitList = new ArrayList<ControlUnitInfo>();
                boolean ret = mVMSNetSDK.getControlUnitList(mServerAddress, mSessionID, "0", 1, 1, controlUnitList);

                // Any result other than exactly one unit ends the method with the SDK's last error
                // code, and the control-unit paging state is left unchanged.
                if (!ret || null == controlUnitList || controlUnitList.size() != 1)
                {
                    CLog.e(TAG, "getCtrlUnitDataFromCtrlUnit 11111 \uff1a\uff1amVMSNetSDK.getLastErrorCode() is " + mVMSNetSDK.getLastErrorCode());
                    return mVMSNetSDK.getLastErrorCode();
                }

                ControlUnitInfo ctrlUnitInfo = controlUnitList.get(0);
                ctrlUnitID = ctrlUnitInfo.getControlUnitID();
            }
        }

        List<ControlUnitInfo> controlUnitList = new ArrayList<ControlUnitInfo>();

        controlUnitList.clear();
        // Fetches page curPage of child control units under ctrlUnitID, which may be the ID
        // resolved above.
        boolean ret = mVMSNetSDK.getControlUnitList(mServerAddress, //
                mSessionID, ctrlUnitID, DATA_NUM_PER_ONCE, mCurTableData.mCtrlUnitStatus.curPage, controlUnitList);
        
		errorCode = mVMSNetSDK.getLastErrorCode();
		if (!ret || null == controlUnitList)
		{
			if (160 == errorCode || 161 == errorCode)
			{
				mCurTableData.mCtrlUnitStatus.isEnd = true; // 设置IsEnd
				
				CLog.d(TAG, "getCtrlUnitDataFromCtrlUnit mVMSNetSDK.getLastErrorCode() is " + errorCode);
			}
			
			return errorCode;
		}

        int recvSize = controlUnitList.size();

        // Unlike the region and camera fetches, there is no size check first. addDataToItemList
        // returns at once on an empty list, and a count of 0 falls into the ended branch below.
        addDataToItemList(controlUnitList, itemDataList);

        mCurTableData.mCtrlUnitList.addAll(controlUnitList);

        // 20 results keep the level open and move to the next page; fewer, including 0, end it.
        if (recvSize == DATA_NUM_PER_ONCE)
        {
            mCurTableData.mCtrlUnitStatus.isEnd = false;
            ++mCurTableData.mCtrlUnitStatus.curPage;
        }
        else
        {
            mCurTableData.mCtrlUnitStatus.isEnd = true;
        }

        return 0;
    }

    /**
     * 把列表数据保存到缓存列表管理器
     *
     * @param isRefresh 指示当前获取的数据是不是用于refresh数据
     * @return
     */
    private boolean saveCurPageData(boolean isRefresh)
    {
        boolean ret = false;

        if (mTableDataMan != null)
        {
            // The history receives a new GisGuideTableData built from the working table, not the
            // working table itself, which later loads keep changing.
            GisGuideTableData data = new GisGuideTableData(mCurTableData);

            // The result is true only when the manager exists and inputData accepts the page;
            // isRefresh is passed through unchanged.
            boolean isInPutDataSuccess = mTableDataMan.inputData(data, isRefresh);
            if (isInPutDataSuccess)
            {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * 添加数据到输出列表
     *
     * @param cameraList
     * @param itemList
     */
    // 将ControlUnitInfo或RegionInfo或CameraInfo的信息添加到对应的itemList中
    private void addDataToItemList(List<?> cameraList, List<CameraListItemData> itemList)
    {
        // A null or empty source list adds nothing, and so does a null target list.
        if (cameraList == null || cameraList.size() <= 0)
        {
            return;
        }

        if (itemList == null)
        {
            return;
        }

        // Rows are appended after whatever itemList already holds, in source order; this is how
        // one page can carry control units, regions and cameras in sequence.
        for (int i = 0; i < cameraList.size(); ++i)
        {
            CameraListItemData data = new CameraListItemData();
            Object oj = cameraList.get(i); // 到这里就统一了 ControlUnitInfo或RegionInfo或CameraInfo信息，使用如下
            // Each type gets its own dataType: control units 1, regions 2, cameras 3. In all three
            // branches the id is made a string by concatenating it with "".
            if (oj instanceof ControlUnitInfo)
            {
            	ControlUnitInfo ctrlUnitInfo = (ControlUnitInfo)oj;
            	
                data.dataType = 1;
                CLog.d(TAG, "addDataToItemList() " + "CONTROL_UNIT" + " data.dataType:" + data.dataType);
                data.id = "" + ctrlUnitInfo.getControlUnitID();
                data.name = ctrlUnitInfo.getName();
            }
            else if (oj instanceof RegionInfo)
            {
            	RegionInfo regionInfo = (RegionInfo)oj;
                data.dataType = 2;
                CLog.d(TAG, "addDataToItemList() " + "REGION" + " data.dataType:" + data.dataType);
                data.id = "" + regionInfo.getRegionID();
                data.name = regionInfo.getName();
            }
            else if (oj instanceof CameraInfo) // ControlUnitInfo或RegionInfo或CameraInfo
            {
            	// Cameras copy their playback, status and access fields, while control units and
            	// regions carry only an id and a name.
            	CameraInfo cameraInfo = (CameraInfo)oj;
                data.dataType = 3;
                CLog.d(TAG, "addDataToItemList() " + "CAMERA" + " data.dataType:" + data.dataType);
                data.id = "" + cameraInfo.getId();
                data.name = cameraInfo.getName();
                data.cameraType = cameraInfo.getType();
                data.isPTZControl = cameraInfo.isPTZControl();
                data.isOnLine = cameraInfo.isOnline();
                data.deviceID = cameraInfo.getDeviceID();
                data.recordPos = cameraInfo.getRecordPos();
                data.userCapability = cameraInfo.getUserCapability();
                data.acsIP = cameraInfo.getAcsIP();
                data.acsPort = cameraInfo.getAcsPort();
                data.cascadeFlag = cameraInfo.getCascadeFlag();
                data.collectedFlag = cameraInfo.getCollectedFlag();
                data.groupID = cameraInfo.getGroupID();
            }
            else
            {
            	// An element of any other type ends the loop, so neither it nor any later element
            	// reaches itemList.
            	return;
            }

            itemList.add(data);
        }
    }

    /**
     * 从设备端获取摄像机列表
     *
     * @param regionID
     * @param itemDataList
     * @return
     */
    private int getCameraDataFromRegion(String regionID, List<CameraListItemData> itemDataList)
    {
        List<CameraInfo> cameraList = new ArrayList<CameraInfo>();

        // If any check fails, 100 is returned without a request, as in the other fetches.
        if (mVMSNetSDK != null && mServerAddress != null && mSessionID != null && mCurTableData != null && mCurTableData.mCameraStatus != null)
        {
            // Pages through cameras directly under a region, using the same camera counter as the
            // control-unit camera fetch.
            boolean ret = mVMSNetSDK.getCameraListFromRegion(mServerAddress, mSessionID, regionID, //
                    DATA_NUM_PER_ONCE, mCurTableData.mCameraStatus.curPage, cameraList);
            
			int errorCode = mVMSNetSDK.getLastErrorCode();
			
			if (!ret || null == cameraList)
			{
				// Codes 160 and 161 end the camera level; other failures leave it open.
				if (160 == errorCode || 161 == errorCode)
				{
					mCurTableData.mCameraStatus.isEnd = true;
					
					CLog.e(TAG, "getCameraDataFromRegion 11111 \uff1a\uff1amVMSNetSDK.getLastErrorCode() is " + errorCode);
				}
					
				return errorCode;
			}
            
            int recvSize = cameraList.size();
            if (recvSize > 0)
            {
                addDataToItemList(cameraList, itemDataList);

                mCurTableData.mCameraList.addAll(cameraList);

                if (recvSize == DATA_NUM_PER_ONCE)
                {
                    mCurTableData.mCameraStatus.isEnd = false;
                    mCurTableData.mCameraStatus.curPage++;
                }
                else
                {
                    mCurTableData.mCameraStatus.isEnd = true;
                }
            }
            else
            {
                mCurTableData.mCameraStatus.isEnd = true;
            }
        }
		else
		{
			return 100;
		}

        return 0;
    }

    private int getRegionDataFromRegion(String regionID, List<CameraListItemData> itemDataList)
    {
        List<RegionInfo> regionList = new ArrayList<RegionInfo>();

        // Same guard as the other region fetch; the SDK is checked last here, but the effect is
        // the same.
        if (mServerAddress != null && mSessionID != null && mCurTableData != null && mCurTableData.mRegionStatus != null && mVMSNetSDK != null)
        {
            // Pages through child regions of a region with the shared mRegionStatus counter.
            boolean ret = mVMSNetSDK.getRegionListFromRegion(mServerAddress, mSessionID, regionID, //
                    DATA_NUM_PER_ONCE, mCurTableData.mRegionStatus.curPage, regionList);
            
			int errorCode = mVMSNetSDK.getLastErrorCode();
			
			if (!ret || null == regionList)
			{
				if (160 == errorCode || 161 == errorCode)
				{
					mCurTableData.mRegionStatus.isEnd = true;
					
					CLog.e(TAG, "getRegionDataFromRegion 11111 \uff1a\uff1amVMSNetSDK.getLastErrorCode() is " + errorCode);
				}
				
				return errorCode;
			}
            
            int recvSize = regionList.size();
            if (recvSize > 0)
            {
                addDataToItemList(regionList, itemDataList);

                mCurTableData.mRegionList.addAll(regionList);

                if (recvSize == DATA_NUM_PER_ONCE)
                {
                    mCurTableData.mRegionStatus.isEnd = false;
                    mCurTableData.mRegionStatus.curPage++;
                }
                else
                {
                    mCurTableData.mRegionStatus.isEnd = true;
                }
            }
            else
            {
                mCurTableData.mRegionStatus.isEnd = true;
            }

        }
		else
		{
			return 100;
		}

        return 0;
    }

    /**
     * 摄像机列表界面在进入一个控制单元的情况下用户继续点击某一项进入其子项之一时调用该函数
     *
     * @param ctrlUnitID
     * @param isRefresh
     * @return
     */
    public List<CameraListItemData> handleCtrlUnitItemClick(String ctrlUnitID, boolean isRefresh)
    {
        synchronized (this)
        {
            // mType 1 marks the page as a control unit, so handleRefresh and handelLoadMore later
            // pick the control-unit fetches; mParentID is the ID they reload.
            mCurTableData.mType = 1;
            mCurTableData.mParentID = ctrlUnitID;
            // Lists and paging status are reset before the first fetch, so all three levels start
            // from their reset state.
            mCurTableData.clearListData();
            mCurTableData.resetStatus();

            List<CameraListItemData> itemDataList = new ArrayList<CameraListItemData>();
            
            // 先获取控制单元列表
            int errorCode = getCtrlUnitDataFromCtrlUnit(ctrlUnitID, itemDataList);

            // 控制单元全部加载完，加载区域列表
            if (mCurTableData.mCtrlUnitStatus.isEnd)
            {
                // Regions are fetched in the same call only if the control-unit level ended on its
                // first page. errorCode is overwritten at each stage, so only the last stage's
                // code reaches the callback. Example: 3 control units (fewer than 20) end that
                // level, so regions, and then cameras if regions also end, are appended to the
                // same list.
                errorCode = getRegionDataFromCtrlUnit(ctrlUnitID, itemDataList);

                if (mCurTableData.mRegionStatus.isEnd)
                {
                    errorCode = getCameraDataFromCtrlUnit(ctrlUnitID, itemDataList);
                    if (mCurTableData.mCameraStatus.isEnd)
                    {
                        // All three levels ended in this one call, so load-more has nothing left
                        // to fetch.
                        mCurTableData.mIsAllDataLoadFinish = true;
                    }
                }
            }

            // The page goes into the history even when it is empty; if storing fails, the caller
            // gets null instead of rows.
            boolean ret = saveCurPageData(isRefresh);
            if (!ret)
            {
                itemDataList = null;
            }
            else
            {
                // Only a stored but empty page triggers the callback, with the code of the last
                // fetch that ran.
                if (itemDataList == null || itemDataList.size() <= 0)
                {
                    getControlCallback(errorCode, isRefresh);
                }
            }

            return itemDataList;
        }
    }
    
    /**
     * 首次进入列表
     *
     * @return
     */
    public List<CameraListItemData> firstLoad()
    {
    	synchronized (this)
        {
    		mCurTableData.mType = 1;
            // "0" is the root ID sent to the control-unit fetch.
            mCurTableData.mParentID = "0";
            mCurTableData.clearListData();
            mCurTableData.resetStatus();

            List<CameraListItemData> itemDataList = new ArrayList<CameraListItemData>();
            // 先获取控制单元列表
            int errorCode = getCtrlUnitDataFromCtrlUnit("0", itemDataList);

            // 如果没有设备的控制单元，加载区域列表和摄像机列表
            if (itemDataList.size() > 1)
            {
                // With two or more control units on the first page, regions and cameras are not
                // fetched now, even if the control-unit level has ended; handelLoadMore fetches
                // them later. With 0 or 1 units, the branch below goes on into regions and
                // cameras.
                boolean ret = saveCurPageData(false);
                if (!ret)
                {
                    itemDataList = null;
                }
                else
                {
                    if (itemDataList == null || itemDataList.size() <= 0)
                    {
                        getControlCallback(errorCode, false);
                    }
                }
            }
            else
            {
                // 控制单元全部加载完，加载区域列表
                if (mCurTableData.mCtrlUnitStatus.isEnd)
                {
                    // Reached only when the first page held at most one control unit and that
                    // level has ended.
                    errorCode = getRegionDataFromCtrlUnit("0", itemDataList);

                    if (mCurTableData.mRegionStatus.isEnd)
                    {
                        errorCode = getCameraDataFromCtrlUnit("0", itemDataList);
                        if (mCurTableData.mCameraStatus.isEnd)
                        {
                            mCurTableData.mIsAllDataLoadFinish = true;
                        }
                    }
                }

                // A first load is always stored with isRefresh false, so its callback takes the
                // non-refresh path.
                boolean ret = saveCurPageData(false);
                if (!ret)
                {
                    itemDataList = null;
                }
                else
                {
                    if (itemDataList == null || itemDataList.size() <= 0)
                    {
                        getControlCallback(errorCode, false);
                    }
                }
            }

            return itemDataList;
        }
    }

    /**
     * 摄像机列表界面在进入一个区域情况下，用户继续点击某一项进入其子项之一时调用该函数
     *
     * @param regionID
     * @param isRefresh
     * @return
     */
    public List<CameraListItemData> handleRegionItemClick(String regionID, boolean isRefresh)
    {
        synchronized (this)
        {
            // mType 2 routes later refresh and load-more calls to the region fetches.
            mCurTableData.mType = 2;
            mCurTableData.mParentID = regionID;
            mCurTableData.clearListData();
            mCurTableData.resetStatus();
            // curPage is set to 1 and isEnd is forced true, so handelLoadMore never picks the
            // control-unit level on a region page; region pages have no control-unit fetch.
            mCurTableData.mCtrlUnitStatus.curPage = 1;
            // 强制让控制单元的状态为END，表示控制单元不再触发加载
            mCurTableData.mCtrlUnitStatus.isEnd = true;

            List<CameraListItemData> itemDataList = new ArrayList<CameraListItemData>();
            // 先获取区域列表
            int errorCode = getRegionDataFromRegion(regionID, itemDataList);

            // 区域全部加载完，加载摄像机列表
            if (mCurTableData.mRegionStatus.isEnd)
            {
                // Cameras are fetched in the same call only if regions ended on their first page.
                errorCode = getCameraDataFromRegion(regionID, itemDataList);

                if (mCurTableData.mCameraStatus.isEnd)
                {
                    mCurTableData.mIsAllDataLoadFinish = true;
                }
            }

            // As with control-unit pages, the page is stored even when empty, and a failed store
            // returns null.
            boolean ret = saveCurPageData(isRefresh);
            if (!ret)
            {
                itemDataList = null;
            }
            else
            {
                if (itemDataList == null || itemDataList.size() <= 0)
                {
                    getControlCallback(errorCode, isRefresh);
                }

            }

            return itemDataList;
        }
    }

    /**
     * 刷新按钮回调时调用该函数
     *
     * @param isRefresh
     * @return
     */
    public List<CameraListItemData> handleRefresh(boolean isRefresh)
    {
    	List<CameraListItemData> itemDataList = null;
        // The handle methods called below take the same lock on this; Java allows the thread that
        // holds it to enter again.
        synchronized (this)
        {
            // 先把数据清掉
            mCurTableData.clearListData();
            mCurTableData.resetStatus();

            // mType is 1 or 2 once a page has been entered. For any other value nothing is fetched
            // and null is returned.
            if (mCurTableData.mType == 1)
            {
                // isRefresh is passed through, so the stored page and any callback message follow
                // the refresh path.
                itemDataList = handleCtrlUnitItemClick(mCurTableData.mParentID, isRefresh);
            }
            else if (mCurTableData.mType == 2)
            {
                itemDataList = handleRegionItemClick(mCurTableData.mParentID, isRefresh);
            }
            
            // Only a non-empty result sends another snapshot of the reloaded table to
            // updateCurPosData.
            if (itemDataList != null && itemDataList.size() > 0)
            {
                GisGuideTableData data = new GisGuideTableData(mCurTableData);
                mTableDataMan.updateCurPosData(data);
            }
        }
        return itemDataList;
    }

    /**
     * 获取 收藏的摄像机列表
     * @return
     */
    public List<CameraListItemData> getFavorityCameraList()
    {
        if (mVMSNetSDK != null)
        {
            List<CameraInfo> tempCameraList = new ArrayList<CameraInfo>();

            List<CameraInfo> list = new ArrayList<CameraInfo>();
            List<CameraListItemData> listItem = new ArrayList<CameraListItemData>();
            // Pages start at 1 and continue until a page comes back empty.
            int curPage = 1;
            
            do
            {
            	// The list is cleared before each request, so the loop condition sees only the
            	// size of the latest page.
            	tempCameraList.clear();
            	// 数据只有收藏的摄像机
                boolean rej = mVMSNetSDK.getCollectedCameraList(mServerAddress, mSessionID, DATA_NUM_PER_ONCE, curPage, tempCameraList, "1");
                // A failure on page 1 returns null. A failure on a later page reports no error:
                // the rows collected so far are kept, and the loop ends if that page left the list
                // empty.
                if (!rej && curPage == 1)
                {
                	return null;
                }
                
                curPage++;
                list.addAll(tempCameraList);
            } while (tempCameraList.size() > 0);
 
            // Unlike addDataToItemList, this also copies channelNo; each row is tagged 3 as a
            // camera.
            for (int i = 0; i < list.size(); i++)
            {
                CameraListItemData temp = new CameraListItemData();
                temp.acsIP = list.get(i).getAcsIP();
                temp.acsPort = list.get(i).getAcsPort();
                temp.cameraType = list.get(i).getType();
                temp.channelNo = list.get(i).getChannelNo();
                temp.dataType = 3;
                CLog.d(TAG, "getFavorityCameraList() " + "data.dataType:" + temp.dataType);
                temp.deviceID = list.get(i).getDeviceID();
                temp.isOnLine = list.get(i).isOnline();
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
            
            return listItem;
        }
        else
        {
        	return null;
        }
    }

    /**
     * 进入列表界面之后，当用户上拉到底部并且当前界面的数据没有全部加载完毕前调用该函数
     *
     * @return
     */
    public List<CameraListItemData> handelLoadMore()
    {
        synchronized (this)
        {
            // Each call fetches one page of one level only: the first of control unit, region and
            // camera whose isEnd is false. Fetch error codes are dropped here, so a failed page
            // just gives null and can be requested again.
            List<CameraListItemData> itemDataList = new ArrayList<CameraListItemData>();

            // 说明控制单元需要继续加载
            if (!mCurTableData.mCtrlUnitStatus.isEnd)
            {
                // Only control-unit pages page through child control units; region pages have that
                // level forced ended.
                if (mCurTableData.mType == 1)
                {
                    getCtrlUnitDataFromCtrlUnit(mCurTableData.mParentID, itemDataList);
                }
            }
            else if (!mCurTableData.mRegionStatus.isEnd)
            {
                if (mCurTableData.mType == 1)
                {
                    getRegionDataFromCtrlUnit(mCurTableData.mParentID, itemDataList);
                }
                else if (mCurTableData.mType == 2)
                {
                    getRegionDataFromRegion(mCurTableData.mParentID, itemDataList);
                }
            }
            else if (!mCurTableData.mCameraStatus.isEnd)// 摄像机继续加载
            {
                if (mCurTableData.mType == 1)
                {
                    getCameraDataFromCtrlUnit(mCurTableData.mParentID, itemDataList);
                }
                else if (mCurTableData.mType == 2)
                {
                    getCameraDataFromRegion(mCurTableData.mParentID, itemDataList);
                }
            }
            else
            {
                // Every level has ended, so the page is marked finished and nothing is fetched.
                mCurTableData.mIsAllDataLoadFinish = true;
            }

            if (itemDataList.size() > 0)
            {
                // A snapshot of the extended working table goes to updateCurPosData; inputData is
                // used only when a page is first entered.
                GisGuideTableData data = new GisGuideTableData(mCurTableData);
                mTableDataMan.updateCurPosData(data);
            }
            else
            {
                // Null rather than an empty list tells the caller that no new rows arrived.
                itemDataList = null;
            }

            return itemDataList;
        }
    }

    /**
     * 获取 根目录数据
     * @return
     */
    public List<CameraListItemData> getRootData()
    {
        // Without a history manager there is nothing to restore.
        if (mTableDataMan == null)
        {
            return null;
        }

        List<CameraListItemData> itemList = new ArrayList<CameraListItemData>();
        GisGuideTableData data = mTableDataMan.getRootData();

        if (data != null)
        {
            // Rows are rebuilt in the order a load produces them: control units, then regions,
            // then cameras.
            addDataToItemList(data.mCtrlUnitList, itemList);
            addDataToItemList(data.mRegionList, itemList);
            addDataToItemList(data.mCameraList, itemList);
            // The restored page is handed to mCurTableData.setData after its rows are built; a
            // null page from the manager returns null and leaves the working table as it was.
            mCurTableData.setData(data);
        }
        else
        {
            return null;
        }

        return itemList;
    }

    /**
     * 获取 当前页数据
     * @return
     */
    public List<CameraListItemData> getCurData()
    {
        // Unlike the root, previous and current getters, this one reads the working table directly
        // and changes no state.
        if (mCurTableData != null)
        {
            List<CameraListItemData> list = new ArrayList<CameraListItemData>();
            addDataToItemList(mCurTableData.mCtrlUnitList, list);
            addDataToItemList(mCurTableData.mRegionList, list);
            addDataToItemList(mCurTableData.mCameraList, list);

            return list;
        }

        return null;
    }

    /**
     * 获取 上一页数据
     * @return
     */
    public List<CameraListItemData> getPrevData()
    {
        if (mTableDataMan == null)
        {
            return null;
        }

        List<CameraListItemData> itemList = new ArrayList<CameraListItemData>();
        // Rebuilds rows from the manager's getPreviewData in the same three-list order as
        // getRootData.
        GisGuideTableData data = mTableDataMan.getPreviewData();

        if (data != null)
        {
            addDataToItemList(data.mCtrlUnitList, itemList);
            addDataToItemList(data.mRegionList, itemList);
            addDataToItemList(data.mCameraList, itemList);
            // As in getRootData, the fetched page is handed to setData only when it is non-null.
            mCurTableData.setData(data);
        }
        else
        {
            return null;
        }

        return itemList;
    }

    /**
     * 获取 列表数据管理器中的当前数据
     * @return
     */
    public List<CameraListItemData> getCurrentData()
    {
        if (mTableDataMan == null)
        {
            return null;
        }

        List<CameraListItemData> itemList = new ArrayList<CameraListItemData>();
        // Same as getPrevData, but takes the manager's current page instead.
        GisGuideTableData data = mTableDataMan.getCurrentData();

        if (data != null)
        {
            addDataToItemList(data.mCtrlUnitList, itemList);
            addDataToItemList(data.mRegionList, itemList);
            addDataToItemList(data.mCameraList, itemList);
            mCurTableData.setData(data);
        }
        else
        {
            return null;
        }

        return itemList;
    }

    /**
     * 根据ErrorCode获得消息，然后回调给UI层
     *
     * @param errorCode
     * @param isReflash
     */
    private void getControlCallback(int errorCode, boolean isReflash)
    {
        // On refresh, a code other than 0 or 160 sends message 109 and any other code sends 119,
        // so an empty refresh always produces exactly one message. On a normal load, 0 and 160
        // send nothing and any other code sends message 1.
        if (mCameraListControlCallback != null)
        {
            // 刷新数据
            if (isReflash)
            {
                // 刷新数据错误
                if (0 != errorCode && 160 != errorCode)
                {
                    mCameraListControlCallback.gisGuideCameraListControlCallbackMessage(//
                            109, errorCode);
                }
                else
                // 加载的无数据
                {
                    mCameraListControlCallback.gisGuideCameraListControlCallbackMessage(//
                            119, errorCode);
                }

            }
            else
            // 非刷新加载
            {
                // 加载数据错误
                if (0 != errorCode && 160 != errorCode)
                {
                    mCameraListControlCallback.gisGuideCameraListControlCallbackMessage(//
                            1, errorCode);
                }
            }
        }
    }

    /**
     * 判断设备端当前层是否有数据
     *
     * @return
     */
    public boolean hasCurData()
    {
        // True when any of the three lists in the working table has an item, whatever the history
        // holds.
        int size = mCurTableData.mCtrlUnitList.size();

        if (size > 0 || mCurTableData.mRegionList.size() > 0 //
                || mCurTableData.mCameraList.size() > 0)
        {
            return true;
        }

        return false;
    }

    /**
     * 判断列表数据管理器中是否有数据
     *
     * @return
     */
    public boolean hasData()
    {
        if (mTableDataMan == null)
        {
            return false;
        }

        // Answered entirely by the history manager; false when it is missing.
        return mTableDataMan.hasDataInList();
    }

    public boolean isAllDataLoadFinish()
    {
        // Within this class it is set true only when the last level ended inside a load call, or
        // when handelLoadMore finds every level ended.
        return mCurTableData.mIsAllDataLoadFinish;
    }

    //析构资源
    public void releaseData()
    {
        // Releases the history's resources; the working table and the stored server address and
        // session ID are kept.
        if (mTableDataMan != null)
        {
            mTableDataMan.tableDataManRelease();
        }
    }

    /**
     * 重置列表管理的数据
     */

    public void resetIndex()
    {
        // Unlike releaseData and hasData, there is no null check on the manager here.
        mTableDataMan.reset();
    }

    /**
     * 从电子地图服务器获取点信息列表
     * @return
     */
    public PointListInfo getPointListInfoFromGis()
    {
        PointListInfo pointListInfo = new PointListInfo();
        String groupID = "";
        String parentID = "";
        String name = "";
        // Fixed request arguments: the marker cap is the string "10000", and the group, parent and
        // name arguments are empty strings.
        String maxMarkerNum = "10000";

        // A new GisNetSDK is made on each call, and the PointListInfo built at the top is replaced
        // by whatever getPointListInfo returns.
        GisNetSDK gisNetSDK = new GisNetSDK();
        pointListInfo = gisNetSDK.getPointListInfo(mServerAddress, mSessionID, maxMarkerNum, groupID, parentID, name);

        return pointListInfo;
    }
    
    public interface GisGuideCameraListControlCallback
    {
        /**
         * messageType is 1, 109 or 119 as chosen in getControlCallback; errorCode is the code of
         * the last fetch that ran.
         */
        void gisGuideCameraListControlCallbackMessage(int messageType, int errorCode);
    }
}
