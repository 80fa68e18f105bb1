/*
 * Holds public int constants in separate numeric ranges: states 0 to 5, message codes 100 to 119,
 * animation values 250 and plus or minus 180, click codes 1000 to 1003, and result codes 10010 and
 * 10011. No two constants in different groups share a value.
 */
package com.velvimex.resourcelist.module;

/**
 * <p> Title: ConstantResourcelist.java</p>
 * <p> Description: 常量定义 </p>
 */
public class ConstantResourcelist
{
    /**
     * The state values are not ordered by meaning: RELEASE_TO_REFRESH is 0, PULL_TO_REFRESH 1,
     * REFRESHING 2, DONE 3 and LOADING 4, so compare states by equality, not by size.
     */
    public static final int DONE                          = 3;
    public static final int LOADING                       = 4;
    public static final int PULL_TO_REFRESH               = 1;
    public static final int RELEASE_TO_REFRESH            = 0;
    public static final int REFRESHING                    = 2;
    public static final int RATIO                         = 5;

    //刷新handler消息回调
    public static final int FIRST_LOAD_DATA               = 100;
    /**
     * Values 107 and 113 to 116 are skipped in this range; any new code must stay distinct from
     * every existing one.
     */
    public static final int MSG_CLEAR_DATA                = 101;
    public static final int MSG_GET_CONTROL_UNIT_DATA     = 102;
    public static final int MSG_GET_REGION_DATA           = 103;
    public static final int REFRESH_DATA                  = 104;
    public static final int LOAD_MORE_DATA                = 105;
    public static final int LOAD_MORE_DATA_FINISH         = 106;
    public static final int GET_DETAIL_FAIL               = 108;
    public static final int GET_DATA_FAIL                 = 109;
    public static final int GET_CAMERA_DATA_FAIL          = 110;
    public static final int GET_FAVORITY_FAIL             = 111;
    public static final int GET_FAVORITY_SUCCESS          = 112;
    public static final int GET_CANCELED_FAVORITY         = 117;
    public static final int GET_CANCELED_FAVORITY_FAIL    = 118;
    public static final int NO_DATA                       = 119;

    public static final int ANIMATION_TIME = 250;                       //图片旋转动画播放时间
    /**
     * The forward and reverse values are equal and opposite, so applying one and then the other
     * returns to the starting angle.
     */
    public static final int ANIMATION_FORWARD_TURN_RADIAN = 180;        //刷新时，顺时针旋转的角度
    public static final int ANIMATION_REVERSE_TURN_RADIAN = -180;       //刷新时，逆时针旋转的角度


    //请求结果
    public static final int SEARCH_CAMERA_SUCCESS                 = 10010;         //搜索设备成功
    public static final int SEARCH_CAMERA_LOAD_SUCCESS            = 10011;         //下载更多搜索数据成功


    //点击事件
    public static final int GO_TO_CAMERA_DETAIL          = 1000;
    public static final int GO_TO_LIVE                   = 1001;
    public static final int GO_TO_PLAYBACK               = 1002;
    public static final int LOAD_FINISH                  = 1003;
}
