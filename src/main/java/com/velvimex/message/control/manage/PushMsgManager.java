/*
 * Keeps the process-wide list of PushMsg bulletins behind a lazily built singleton, together with
 * three per-type notification counters for SM, PM and AM. Adding and replacing methods lock the
 * list, change it and re-sort it with a PushMsg instance used as the comparator; the add paths
 * skip ids already present. getBulletinList() turns the stored list into a display list of at most
 * one SM entry, at most one PM entry and every AM entry. getLowBulletinId picks the AM entry
 * nearest the end of the sorted list.
 */
package com.velvimex.message.control.manage;

import com.velvimex.base.util.CLog;
import com.velvimex.message.module.PushMsg;
import com.velvimex.message.module.PushMsgDetail;
import com.velvimex.message.module.factory.PushMsgFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 功能描述 消息公告管理类  
 */
public class PushMsgManager 
{
    private static final String TAG = "BullentinManager";

    //对象实例
    private static PushMsgManager mBulletinManager = null;
    
    //公告列表
    private List<PushMsg> mBulletinList = null;
    
    //获取该类型的公告最新数量
    private int mSMNotifyCount;
    /**
     * These and mSMNotifyCount are raised only by getNotifyCount and set back to zero only by
     * clearNotifyCount, which clearBulletinList also calls.
     */
    private int mPMNotifyCount;
    private int mAMNotifyCount;
    
    private PushMsgManager()
    {
        // Wrapped as a synchronized list, but iteration still needs an explicit lock on it, which
        // is why each loop below runs inside synchronized (mBulletinList).
        this.mBulletinList = 
                Collections.synchronizedList(new ArrayList<PushMsg>());
        mSMNotifyCount = 0;
        mPMNotifyCount = 0;
        mAMNotifyCount = 0;
    }
    
    /** 
     * 功能描述 获取类实例，通常为单例模式
     * @return 类实例
     */
    public static synchronized PushMsgManager getInstance() {
        // Synchronized on the class, so concurrent first calls create a single instance.
        if (mBulletinManager == null) {
            mBulletinManager = new PushMsgManager();
        }
        return mBulletinManager;
    }
    
    /*********管理操作***********/
    /** 
     * 功能描述 
     *          1.传统的消息管家以及系统消息的推送列表 
     * @return 列表
     */
    public List<PushMsg> getBulletinList()
    {
        List<PushMsg> bulletinList = null;
        
        if(this.mBulletinList == null)
        {
            return bulletinList;
        }
        
        // Entries are taken in stored order: the first SM entry, then the first PM entry, then
        // every AM entry. For a stored list [AM1, SM1, PM1, SM2, AM2] the result is [SM1, PM1,
        // AM1, AM2].
        bulletinList = new ArrayList<PushMsg>();
        synchronized (mBulletinList)
        {
            //无消息公告直接返回null
            if(mBulletinList.isEmpty())
            {
                // An empty store gives null rather than an empty list.
                return null;
            }
            
            //添加第一条SM类型消息
            for(PushMsg bltn:mBulletinList)
            {
                if(bltn != null && bltn.getType() != null)
                {
                    if(bltn.getType().equals("SM"))
                    {
                        // Each result item is a new PushMsg object filled from the stored one, not
                        // the stored object itself.
                        PushMsg tempBltn = new PushMsg();
                        PushMsgFactory.copyData(bltn, tempBltn);
                        CLog.d(TAG,"getBulletinList,SM tempBltn:" + tempBltn);
                        bulletinList.add(tempBltn);
                        break;
                    }
                }
            }

            //添加推送公告信息，有，添加第二项
            for(PushMsg bltn:mBulletinList)
            {
                if(bltn.getType().equals("PM"))
                {
                    PushMsg tempBltn = new PushMsg();
                    bltn.copyTo(tempBltn);

                    CLog.d(TAG,"getBulletinList PM bullentin, Id:"+bltn.getId() 
                            +" typeDescribe:" + bltn.getTypeDescribe() 
                            +" title:" + bltn.getTitle()
                            +" isChecked:" + bltn.isChecked()
                            +" createTime:" + bltn.getCreateTime());
                    
                    bulletinList.add(tempBltn);
                    break;
                }
            }
            
            //添加推送管理告警信息，有，添加所有
            for(PushMsg bltn:mBulletinList)
            {
                if(bltn.getType().equals("AM"))
                {
                    PushMsg tempBltn = new PushMsg();
                    bltn.copyTo(tempBltn);

                    CLog.d(TAG,"getBulletinList AM bullentin, Id:"+bltn.getId() 
                            +" typeDescribe:" + bltn.getTypeDescribe() 
                            +" title:" + bltn.getTitle()
                            +" isChecked:" + bltn.isChecked()
                            +" createTime:" + bltn.getCreateTime());
                    
                    bulletinList.add(tempBltn);
                }
            }
        }

        return bulletinList;
    }
    
    /*********管理操作***********/
    /**
     * 
     * 功能描述 根据关键字获取公告，类型描述或标题包含关键字的公告均会被选出；
     *          关键字为空时返回全部推送列表
     * @param key 查询关键字
     * @return List 查询的公告List
     */
    public List<PushMsg> getBulletinList(String key)
    {
        //新建一个list，用来存储筛选出来的数据
        List<PushMsg> bulletinList;
        // A null or empty key falls back to the display list above, with its SM/PM/AM selection
        // and its null result on an empty store.
        if(key == null || key.equals(""))
        {
            bulletinList = getBulletinList();
        }
        else
        {
            bulletinList = new ArrayList<PushMsg>();
            synchronized (mBulletinList)
            {
                //无消息公告直接返回null
                if(mBulletinList.isEmpty())
                {
                    // With a key, an empty store gives null, while a store with no matches gives
                    // an empty list.
                    bulletinList = null;
                }
                else
                {
                    for(PushMsg bltn:mBulletinList)
                    {
                        // The else-if adds each entry at most once, even when both the type
                        // description and the title contain the key, and matching is
                        // case-sensitive. Unlike the no-key path, the stored objects themselves
                        // are returned, so changes to them change the managed list.
                        if(bltn.getTypeDescribe() != null
                                && bltn.getTypeDescribe().contains(key))
                        {
                            bulletinList.add(bltn);
                        }
                        else if(bltn.getTitle() != null
                                && bltn.getTitle().contains(key))
                        {
                            bulletinList.add(bltn);
                        }

                        // Every scanned entry is logged, whether it matched or not.
                        CLog.d(TAG,"getBulletinListBykey " 
                                +"bullentin, Id:"+bltn.getId() 
                                +" typeDescribe:" + bltn.getTypeDescribe() 
                                +" title:" + bltn.getTitle()
                                +" isChecked:" + bltn.isChecked()
                                +" createTime:" + bltn.getCreateTime());
                    }
                }
            }
        }
        
        return bulletinList;
    }
 
    /**
     * 功能描述 设置公告列表，eg：在接口获取到公告列表后，可以使用此方法进行设置
     * @param bullentinList 需要添加的公告列表
     */
    public void setBulletinList(List<PushMsg> bullentinList)
    {
        // Null or empty input returns without touching the current list.
        if(bullentinList == null || bullentinList.isEmpty())
        {
            return;
        }
        
        synchronized (mBulletinList)
        {
            //清空当前列表
            mBulletinList.clear();
            
            //添加列表，排序
            for(PushMsg bullentin:bullentinList)
            {
                // The given objects are stored directly, then the whole list is re-sorted with a
                // PushMsg acting as the Comparator.
                mBulletinList.add(bullentin);
            }
            Collections.sort(mBulletinList, new PushMsg());
        }
    }
    
    /**
     * 
     * 功能描述 设置公告列表，此方法会先清空指定公告类型下的所有公告，
     *          再添加对应指定公告类型下的公告到主列表中 eg：在接口获取到公告列表后，可以使用此方法进行设置
     * @param bullentinDetailList 需要添加的公告详细列表
     * @param type 公告类型,不能为null
     * @return true:操作成功 false:操作失败
     */
    public boolean setBulletinList(List<PushMsgDetail> bullentinDetailList, String type)
    {
        boolean bRet = false;
        // An empty detail list or empty type returns false, and nothing is removed in those cases.
        if(bullentinDetailList == null || bullentinDetailList.isEmpty())
        {
            CLog.e(TAG, "setBulletinList bullentinDetailList == null");
            return bRet;
        }
        else if(type == null || type.equals(""))
        {
            CLog.e(TAG, "setBulletinList type == null");
            return bRet;
        }
        else
        {
            bRet = true;
        }
        
        synchronized (mBulletinList)
        {
            //清空当前列表中的对应类型的公告
            Iterator<PushMsg> iter = mBulletinList.iterator();
            // Removal goes through the iterator, because removing from the list inside a for-each
            // loop would throw ConcurrentModificationException. Calling equals on the type
            // argument tolerates entries whose type is null.
            while(iter.hasNext())
            {
                PushMsg bulletin = iter.next();
                if(type.equals(bulletin.getType()))
                {
                    iter.remove();
                }
            }
            
            //添加新的公告列表
            for(PushMsgDetail bullentinDetail:bullentinDetailList)
            {
                // Each new entry's type is whatever the factory derives from its detail; the
                // method does not force it to the type argument.
                PushMsg bullentin = PushMsgFactory.creatBaseMsg(bullentinDetail);
                mBulletinList.add(bullentin);
            }
            Collections.sort(mBulletinList, new PushMsg());
        }
        return bRet;
    }
    
    /** 
     * 功能描述 添加公告的副本，已存在则不重复添加
     * @param bulletin 公告
     * @return 获取布尔值
     */
    public boolean addBulletin(PushMsg bulletin)
    {
        if(null == bulletin)
        {
            CLog.e(TAG, "insertBullentin bullentin == null");
            return false;
        }
        
        // The copy is made before taking the lock, and only the copy is stored.
        PushMsg tmpBtn = new PushMsg();
        bulletin.copyTo(tmpBtn);
        synchronized(mBulletinList)
        {
            boolean exsit = false;

            for(PushMsg bltn:mBulletinList)
            {
                if(bltn.getId().equals(tmpBtn.getId()))
                {
                    exsit = true;
                    break;
                }
            }
            // A duplicate id still returns true, so the result does not tell whether anything was
            // added.
            if(exsit)
            {
                return true;
            }
            else
            {
                mBulletinList.add(tmpBtn);
                Collections.sort(mBulletinList, new PushMsg());
                return true;
            }
        }
    }
    
    /**
     * 
     * 功能描述 添加公告列表
     * @param bulletinList 公告列表
     * @return 获取布尔值
     */
    public boolean addBulletinList(List<PushMsg> bulletinList)
    {
        boolean bRet = false;
        // False comes only from a null list reference; null or empty input is logged and still
        // returns true.
        if(null == mBulletinList)
        {
            CLog.e(TAG,"addBulletinList,fail to add,"
                    + "cause no dirlist find to add."); 
            return bRet;
        }
        else
        {
            bRet = true;
        }
        
        if(null != bulletinList && !bulletinList.isEmpty())
        {
            synchronized (mBulletinList)
            {
                List<PushMsg> needAddMsgs = new ArrayList<PushMsg>();
                boolean isExist = false;
                for(PushMsg moreMsgTemp:bulletinList)
                {
                    // Input entries that are null or have a null id are skipped, and stored
                    // entries with a null id never count as matches.
                    if(null == moreMsgTemp || null == moreMsgTemp.getId())
                    {
                        continue;
                    }
                    
                    isExist = false;
                    for(PushMsg msgTemp:mBulletinList)
                    {
                        if(null == msgTemp || null == msgTemp.getId())
                        {
                            isExist = false;
                            continue;
                        }
                        
                        if(moreMsgTemp.getId().equals(msgTemp.getId()))
                        {
                            isExist = true;
                            break;
                        }
                        else
                        {
                            isExist = false;
                        }
                    }
                    
                    if(!isExist)
                    {
                        // The pending batch is checked too, so an id repeated within the input is
                        // added once, keeping its first occurrence; the input objects themselves
                        // are stored, not copies.
                        for(PushMsg needAddMsgTemp:needAddMsgs)
                        {
                            if(moreMsgTemp.getId().equals(needAddMsgTemp.getId()))
                            {
                                isExist = true;
                                break;
                            }
                        }
                        
                        if(!isExist)
                        {
                            needAddMsgs.add(moreMsgTemp);
                        }
                    }
                }
                
                //添加新的公告列表
                for(PushMsg needAddMsgTemp:needAddMsgs)
                {
                    mBulletinList.add(needAddMsgTemp);
                }
                Collections.sort(mBulletinList, new PushMsg());
            }

        }
        else
        {
            CLog.d(TAG,"addBulletinList,no more msg to add,"
                    + "cause srcList null or empty."); 
            return bRet;
        }
        return bRet;
    }
    
    /**
     * 
     * 功能描述 获取最小公告ID，eg：比较最小值，需要设置最小值，在此方法将下回查询的起始ID设置为当前
     *          保存的公告ID中最小值的ID
     * @return 最小公告ID
     */
    public String getLowBulletinId()
    {
        String bulletinId = "";
        
        synchronized(mBulletinList)
        {
            if(mBulletinList.isEmpty())
            {
                return bulletinId;
            }

            //取新消息中最小ID（即最旧的消息）
            int listSize = mBulletinList.size();
            // Scans from the end toward the front and returns the id of the first AM entry met,
            // matched ignoring case; for a sorted list [SM a, AM b, PM c, AM d] the result is d.
            // Returns an empty string when the list is empty or holds no AM entry.
            for (int i = listSize - 1; i >= 0; i--) 
            {
                PushMsg bulletin = mBulletinList.get(i);
                if (bulletin != null
                        && bulletin.getType().equalsIgnoreCase("AM")) 
                {
                    bulletinId = bulletin.getId();
                    return bulletinId;
                }
            }
            return bulletinId;
        }
        
    }
    
    /*********删除操作***********/
    /**
     * 
     * 功能描述 根据公告ID删除公告
     * @param bulletinId 公告ID
     * @return true:操作成功 false:操作失败
     */
    public boolean deleteBulletinByID(String bulletinId)
    {
        // Null or empty id returns false; otherwise the result is true even when no entry matches.
        if (bulletinId == null || bulletinId.equals(""))
        {
            CLog.e(TAG,"insertBullentin bullentinId == null"); 
            return false;
        }
        
        synchronized(mBulletinList)
        {
            PushMsg bullentin;
            int count = mBulletinList.size();
            for(int i = 0; i < count; i++)
            {
                bullentin = mBulletinList.get(i);
                // Ids are compared ignoring case, and only the first match is removed; the loop
                // breaks right after the removal, so the size read before the loop is not used
                // against the shortened list.
                if(bullentin.getId().equalsIgnoreCase(bulletinId))
                {
                    mBulletinList.remove(bullentin);
                    break;
                }
            }
            
            return true;
            
        }
    }
    
    /**
     * 
     * 功能描述 根据公告类型删除公告
     * @param type 公告类型
     * @return true:操作成功 false:操作失败
     */
    public boolean deleteBulletinByType(String type)
    {
        boolean bRet = false;
        if (null == type || type.equals(""))
        {
            CLog.e(TAG,"deleteBulletinByType type == null"); 
            return bRet;
        }
        
        synchronized(mBulletinList)
        {
            boolean isOver = false;
            // After each removal the scan restarts from the front, because removing inside a
            // for-each would throw ConcurrentModificationException; it ends when a full pass finds
            // no entry of the type, matched ignoring case. For n entries this takes up to O(n²)
            // comparisons.
            while(!isOver)
            {
                isOver = true;
                for(PushMsg bullentin:mBulletinList)
                {
                    if(bullentin.getType().equalsIgnoreCase(type))
                    {
                        mBulletinList.remove(bullentin);
                        isOver = false;
                        break;
                    }
                }
            }
            
            bRet = true;
            
        }
        
        return bRet;
    }
    
    /**
     * 
     * 功能描述 清空公告列表
     */
    public void clearBulletinList()
    {
        if(null != mBulletinList)
        {
            synchronized(mBulletinList)
            {
                mBulletinList.clear();
            }
        }
        // All three notification counters are reset too, even though they are not part of the
        // list.
        clearNotifyCount();
    }
    
    /*********设置已读************/
    /**
     * 
     * 功能描述 根据公告ID设置公告已读，eg：点击公告时，需要将当前公告的读取状态更改为已经读取，则可使用该方法
     * @param bulletinId 公告ID
     * @return true:操作成功 false:操作失败
     */
    public boolean checkBulletinById(String bulletinId)
    {
        boolean bRet = true;
        // Null or empty id returns false; otherwise the result is true whether or not an entry
        // matched.
        if(bulletinId == null || bulletinId.equals(""))
        {
            CLog.e(TAG,"checkBullentin bullentinId == null"); 
            bRet = false;
            return bRet;
        }

        synchronized (mBulletinList)
        {
            for(PushMsg bulletin:mBulletinList)
            {
                // The id match is case-sensitive here, unlike deleteBulletinByID, and every entry
                // with that id is flagged.
                if (bulletin.getId().equals(bulletinId))
                {
                    bulletin.setChecked(true);
                } 
            }
        }

        return bRet;
    }
    
    /**
     * 
     * 功能描述 根据公告类型设置该类型公告全部已读
     * @param type 公告类型
     * @return true:操作成功 false:操作失败
     */
    public boolean checkBulletinByType(String type)
    {
        boolean bRet = true;
        if(type == null || type.equals(""))
        {
            CLog.e(TAG,"checkBullentin bullentinId == null"); 
            bRet = false;
            return bRet;
        }

        synchronized (mBulletinList)
        {
            for(PushMsg bulletin:mBulletinList)
            {
                // The type match is case-sensitive here, while deleteBulletinByType and the notify
                // counters ignore case.
                if (bulletin.getType().equals(type))
                {
                    bulletin.setChecked(true);
                } 
            }
        }

        return bRet;
    }
    
    /**
     * 
     * 功能描述 是否包含某条消息公告
     * @param bulletin 消息公告
     * @return 布尔值
     */
    public boolean contain(PushMsg bulletin)
    {
        boolean bRet = false;
        if(null == bulletin)
        {
            return bRet;
        }
        
        synchronized (mBulletinList)
        {
            for(PushMsg bltn:mBulletinList)
            {
                // Membership is decided by id only.
                if(bulletin.getId().equals(bltn.getId()))
                {
                    bRet = true;
                    break;
                }
            }
            
        }
        return bRet;
    }
    
    /*********辅助操作***********/
    /**
     * 
     * 功能描述  获取公告数目
     * @return bulletinNum 公告数
     */
    public synchronized int getBulletinCount()
    {
        int bulletinNum;

        // The method locks the manager instance, not the list; size() on the synchronized wrapper
        // takes the list's own lock.
        bulletinNum = mBulletinList.size();

        return bulletinNum;

    }
    
    /** 
     * 功能描述 根据ID获取公告
     * @param bulletinId 公告ID
     * @return 公告
     */
    public PushMsg getBulletinById(String bulletinId)
    {
        PushMsg backBulletin = null;
        if(null == bulletinId)
        {
            return backBulletin;
        }
        
        synchronized (mBulletinList)
        {
            for(PushMsg bulletin:mBulletinList)
            {
                if(bulletin.getId().equals(bulletinId))
                {
                    // Returns the stored object itself, so setting fields on it changes the
                    // managed entry.
                    backBulletin = bulletin;
                    return backBulletin;
                }
            }
            
            return backBulletin;
        }
    }
    
    /** 
     * 功能描述 判断消息公告列表是否为空
     * @return 布尔值
     */
    public boolean isEmpty()
    {
        // A null list and an empty list both count as empty.
        if(mBulletinList == null || mBulletinList.isEmpty())
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * 
     * 功能描述 获取公告消息栏数量，每次调用对应类型的数量加一
     * @param bulletin 公告
     * @return 该类型公告的当前数量
     */
    public int getNotifyCount(PushMsg bulletin)
    {
        // Each call raises the counter for the bulletin's type, matched ignoring case, and returns
        // the new value: the first SM call after a reset returns 1, the second returns 2. A null
        // bulletin or any other type returns 0 and changes no counter.
        int count = 0;
        if(null == bulletin)
        {
            //返回0
        }
        else if(bulletin.getType().equalsIgnoreCase("SM"))
        {
            mSMNotifyCount++;
            count = mSMNotifyCount;
        }
        else if(bulletin.getType().equalsIgnoreCase("PM"))
        {
            mPMNotifyCount++;
            count = mPMNotifyCount;
        }
        else if(bulletin.getType().equalsIgnoreCase("AM"))
        {
            mAMNotifyCount++;
            count = mAMNotifyCount;
        }
        
        return count;
    }
    
    /**
     * 
     * 功能描述 清除各类型公告数量
     */
    public void clearNotifyCount()
    {
        // Only the counters are reset; the stored bulletins stay.
        mSMNotifyCount = 0;
        mPMNotifyCount = 0;
        mAMNotifyCount = 0;
    }
}
