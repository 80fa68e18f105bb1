/*
 * Keeps one process-wide list of PushMsg details behind a lazily built singleton, ordered
 * newest-first by create time. Each method that adds entries locks on the list, changes it and
 * then reruns the descending sort, so index 0 holds the newest entry and the last index the
 * oldest. The add methods skip any entry whose id is already stored, and most readers lock the
 * same list before walking it.
 */
package com.velvimex.message.control.manage;

import com.velvimex.base.util.CLog;
import com.velvimex.message.module.PushMsg;
import com.velvimex.message.module.PushMsgDetail;
import com.velvimex.message.module.factory.PushMsgDetailFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 管理公告详细类，用以管理点击系统消息时下级界面的公告详细
 */
public class PushMsgDetailManager 
{
    private static final String TAG = "BulletinDetailManager";
    
    // 对象实例
    private static PushMsgDetailManager mBulletinDetailManager = null;
    
    // 公告列表
    private List<PushMsgDetail> mBulletinDetailList = null;

    private PushMsgDetailManager()
    {
        // The list is wrapped with Collections.synchronizedList, yet methods still lock on it
        // explicitly, because iterating a synchronized list is only atomic while the caller holds
        // its monitor.
        this.mBulletinDetailList = 
                Collections.synchronizedList(new ArrayList<PushMsgDetail>());
    }
    
    
    /*************获取类实例***********/
    public static synchronized PushMsgDetailManager getInstance() {
        // getInstance is synchronized on the class, so concurrent first calls build only one
        // manager.
        if (mBulletinDetailManager == null) {
            mBulletinDetailManager = new PushMsgDetailManager();
        }
        return mBulletinDetailManager;
    }
    
    /*********管理操作***********/
    /**
     * 
     * 功能描述 设置公告详细列表，eg：在接口获取到详细公告列表后，可以使用此方法进行设置
     * @param bulletinDetailList 需要添加的公告详细列表
     * @return true:操作成功 false:操作失败
     */
    public boolean setBulletinDetailList(
            List<PushMsgDetail> bulletinDetailList)
    {
        boolean bRet = false;
        // Null or empty input returns false and leaves the current list as it is; nothing is
        // cleared.
        if(null == bulletinDetailList || bulletinDetailList.isEmpty())
        {
            CLog.d(TAG,"setBulletinDetailList,no need try set,"
                    + "cause aleardy clear and no more data to set.");
            return bRet;
        }
        else
        {
            bRet = true;
        }
        
        // Clear, refill and sort run under one lock, so no reader sees the list half-replaced. The
        // given objects themselves are stored, so later changes the caller makes to them show up
        // here.
        synchronized (mBulletinDetailList)
        {
            //清空当前列表
            mBulletinDetailList.clear();
            
            //添加新的公告详细列表
            for (PushMsgDetail bullentinDetail : bulletinDetailList) 
            {
                mBulletinDetailList.add(bullentinDetail);
            }
            desSortDetailByCreateTime(mBulletinDetailList);
            
        }
        return bRet;
    }
    
    /** 
     * 功能描述 获取公告详细列表列表
     * @return 公告详细列表
     */
    public List<PushMsgDetail> getBulletinDetailList() 
    {
        List<PushMsgDetail> bulletinDetailList = null;
        if(null == mBulletinDetailList)
        {
            return bulletinDetailList;
        }
        
        // Builds a new ArrayList of factory-made entries, so callers can add or remove items
        // without touching the managed list; the result keeps the newest-first order and is empty,
        // not null, when nothing is stored.
        bulletinDetailList = new ArrayList<PushMsgDetail>();
        
        synchronized(mBulletinDetailList)
        {
            for(PushMsgDetail bltnDetail:mBulletinDetailList)
            {
                PushMsgDetail bulletinDetail = 
                        PushMsgDetailFactory.creatBaseMsgDetail(bltnDetail);
                bulletinDetailList.add(bulletinDetail);
            }
        }

        return bulletinDetailList;
    }


    /**
     * 
     * 功能描述 插入公告详细，已存在则不重复添加
     * @param bulletinDetail 需要插入的公告详细
     * @return true:操作成功 false:操作失败
     */
    public boolean addBulletinDetail(PushMsgDetail bulletinDetail)
    {
        if (bulletinDetail == null||mBulletinDetailList == null)
        {
            CLog.e(TAG, "addBulletinDetail bulletinDetail == null");
            return false;
        }
        synchronized (mBulletinDetailList)
        {
            boolean exsit = false;

            //列表中已存在则不再添加
            for(PushMsgDetail bltnDetail:mBulletinDetailList)
            {
                // Duplicates are found by id with equals; an existing match leaves the list
                // unchanged, but the method still returns true.
                if(bltnDetail.getId().equals(bulletinDetail.getId()))
                {
                    exsit = true;
                    break;
                }
            }
            
            if(!exsit)
            {
                // Only the factory result is stored, not the argument itself.
                PushMsgDetail temBulletinDetail = 
                        PushMsgDetailFactory.creatBaseMsgDetail(bulletinDetail);
                mBulletinDetailList.add(temBulletinDetail);
            }
            // The sort runs even when nothing was added.
            desSortDetailByCreateTime(mBulletinDetailList);
        }
        return true;
    }
    
    /**
     * 
     * 功能描述 插入指定的公告详细列表，已存在或重复的公告不重复添加
     * @param bulletinDetailList 需要插入的公告详细列表
     * @return true:操作成功 false:操作失败
     */
    public boolean addBulletinDetailList(List<PushMsgDetail> 
            bulletinDetailList)
    {
        boolean bRet = false;
        if(null == bulletinDetailList || bulletinDetailList.isEmpty())
        {
            CLog.e(TAG, "addBulletinDetailList bulletinDetailList == null");
            return bRet;
        }
        else
        {
            bRet = true;
        }
        
        synchronized (mBulletinDetailList)
        {
            // Candidates are collected first and added after both checks, so an id is skipped if
            // it is already stored or appeared earlier in the same input; for input ids [a, b, a]
            // with a already stored, only b is added. Unlike addBulletinDetail, input objects are
            // stored as they are, without the factory.
            List<PushMsgDetail> debltList = new ArrayList<PushMsgDetail>();
            for(PushMsgDetail bulletinDetail:bulletinDetailList)
            {
                boolean exsit = false;

                //列表中已存在则不再添加
                for(PushMsgDetail bltnDetail:mBulletinDetailList)
                {
                    if(bltnDetail.getId().equals(bulletinDetail.getId()))
                    {
                        exsit = true;
                        break;
                    }
                }
                
                if(!exsit)
                {
                    boolean isExist = false;
                    for(PushMsgDetail blt : debltList)
                    {
                        if(blt.getId().equals(
                                        bulletinDetail.getId()))
                        {
                            isExist = true;
                            break;
                        }
                    }
                    
                    if(!isExist)
                    {
                        debltList.add(bulletinDetail);
                    }
                }
            }
            
            for(PushMsgDetail detailBlt : debltList)
            {
                mBulletinDetailList.add(detailBlt);
            }
            desSortDetailByCreateTime(mBulletinDetailList);
        }

        return bRet;
    }
    
    
    /**
     * 
     * 功能描述 标记指定类型公告详细为已读状态
     * @param type 需要标记的公告详细类型
     * @return true:操作成功 false:操作失败
     */
    public boolean checkedByType(String type)
    {
        boolean bRet = false;
        // Null or empty type returns false; otherwise the result is true even when no entry has
        // that type.
        if(null == type || type.length() == 0)
        {
            return bRet;
        }
        else
        {
            bRet = true;
        }

        synchronized (mBulletinDetailList)
        {
            for(PushMsgDetail bulletinDetail:mBulletinDetailList)
            {
                // The type match is exact and case-sensitive, and every matching entry is flagged,
                // not just the first.
                if(bulletinDetail.getType().equals(type))
                {
                    bulletinDetail.setChecked(true);
                }
            }

        }
        
        return bRet;
    }
    
    /**
     * 
     * 功能描述 获取最小公告详细ID
     * @return 公告详细ID
     */
    public String getLowBulletinId()
    {
        String bulletinId = "";
        
        // An empty list gives an empty string.
        if(mBulletinDetailList.isEmpty())
        {
            return bulletinId;
        }
        else
        {
            synchronized(mBulletinDetailList)
            {
                //取新消息中最小ID（即最旧的消息）
                int listSize = mBulletinDetailList.size();
                if(listSize > 0)
                {
                    // Since the list is kept sorted newest-first, the last element is the entry
                    // with the oldest create time.
                    bulletinId = mBulletinDetailList.get(listSize - 1).getId();
                }
            }
            return bulletinId;
        }
        
    }
    
    /** 
     * 功能描述 获取最新公告详细
     * @return 公告详细
     */
    public PushMsgDetail getLatestBulletinDetail()
    {
        PushMsgDetail bulletinDetail = null;
        synchronized(mBulletinDetailList)
        {
            if(mBulletinDetailList.isEmpty())
            {
                return bulletinDetail;
            }
            
            // Index 0 is the newest entry after the descending sort; the stored object itself is
            // returned, so changing it changes the managed entry.
            bulletinDetail = mBulletinDetailList.get(0);
            return bulletinDetail;
        }
    }
    
    /**
     * 
     * 功能描述 清空公告详细列表
     */
    public void clearBulletinDetailList()
    {

        if(null != mBulletinDetailList)
        {
            // Only the list is emptied; the next add starts from an empty list.
            mBulletinDetailList.clear();
        }

    }
    
    /**
     * 
     * 功能描述 根据公告创建时间降序排列列表
     * @param bulletinDetailList 需要排序的列表
     * @return 获取布尔值
     */
    public boolean desSortDetailByCreateTime(List<PushMsgDetail> bulletinDetailList)
    {
        boolean bRet = false;
        // Null or empty input returns false with nothing changed; callers in this class run the
        // sort while holding the list's lock.
        if(null == bulletinDetailList || bulletinDetailList.isEmpty())
        {
            return bRet;
        }
        
        int size = bulletinDetailList.size();
        // Exchange sort, O(n²), descending by create time: [3, 7, 5] becomes [7, 5, 3]. Entries
        // are swapped by reference, so each object keeps its own data while positions change.
        for(int i = 0; i < size; i++)  
        {  
           for(int j = i+1; j < size; j++)  
           {  
              if(bulletinDetailList.get(i).getCreateTime() 
                      < bulletinDetailList.get(j).getCreateTime())  
              {  
                  Collections.swap(bulletinDetailList, i, j);
              }  
           }  
        } 
        
        bRet = true;
        return bRet;
    }
    
    /**
     * 
     * 功能描述 判断列表中是否包含某公告
     * @param bulletin 公告
     * @return 获取布尔值
     */
    public boolean contain(PushMsg bulletin)
    {
        boolean bRet = false;
        if(null == bulletin)
        {
            return bRet;
        }
        
        synchronized (mBulletinDetailList)
        {
            for(PushMsgDetail bltn:mBulletinDetailList)
            {
                // Matching is by id only, so a PushMsg and a stored detail count as the same
                // bulletin when their ids are equal.
                if(bulletin.getId().equals(bltn.getId()))
                {
                    bRet = true;
                    break;
                }
            }
            
        }
        return bRet;
    }
    
    public boolean isEmpty()
    {
        return mBulletinDetailList.isEmpty();
    }
}
