/*
 * Static helpers used across the app. Logout and camera favouriting go through the VMS SDK, using
 * the server address, session ID and device ID held by GlobalApplication. Both need a logged-in
 * UserInformation, otherwise they return false. Other helpers check GPS and storage state, build
 * toasts and dialogs, and capture a view as a bitmap. Track points are parsed from fixed-width
 * text files or from the first sheet of an Excel workbook. The class also formats timestamps,
 * rounds floats, converts coordinates to degree-minute-second text, runs list set operations, and
 * keeps one static Intent that every caller shares as track-button state.
 */
package com.velvimex.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.UserInformation;
import com.velvimex.map.business.module.TrackPoint;
import com.velvimex.resourcelist.module.CameraListItemData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

/**
 * 公共方法类
 * 
 */
public class GlobalUtil {
    
    /**
     * Earth's equatorial radius in metres, as defined by WGS 84.
     */
    private static final double EARTH_RADIUS = 6378137.0;
    
    /**
     * 登出，停止所有操作（实况）
     * @param context
     * @return
     */
    public static boolean loginOut(Context context) {
        // Stays false when the application instance or its user information is missing, so the SDK
        // is never called without a logged-in user.
        boolean res = false;
        if (null != GlobalApplication.getInstance()) {
            UserInformation mUserInformation = GlobalApplication.getInstance().getUserInformation();
            if (null == mUserInformation) {
                return res;
            }
            
            VMSNetSDK vmsSDK = VMSNetSDK.getInstance();
            if (vmsSDK.logout(addHttpToAddress(mUserInformation
                    .getServerAddress()), GlobalApplication.getInstance()
                    .getServiceInfo().getSessionID(), mUserInformation
                    .getDeviceId())) {
                mUserInformation.setLiveState(false);
                res = true;
            }
        }
        return res;
    }

    /**
     * 检查判断用户的GPS选项是否打开
     * @param act
     * @return true代表已经开启GPS开关，false未开启
     */
    public static boolean checkIsOpenLocationSearvice(Activity act) {
        // Only the GPS provider is checked, so network-based location being on still yields false.
        LocationManager alm = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
        boolean isOpenGps = alm
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isOpenGps;
    }

    /**
     * 地址缺少"http://"前缀时补上
     * @param address
     * @return
     */
    public static String addHttpToAddress(String address) {
        boolean hasHttpString = false;
        String tempString = address;

        if (tempString.regionMatches(true, 0, "http://", 0, 7)
                || tempString.regionMatches(true, 0, "https://", 0, 8)) {
            hasHttpString = true;
        }
        if (!hasHttpString) {
            tempString = ("http://" + tempString.trim()).trim();
        }

        return tempString;
    }

    /**
     * 弹出toast，显示错误提示信息
     * 
     * @param ctx
     * @param id
     * @param str 错误码，为空时不显示
     */
    public static void showToast(Context ctx, int id, String str) {
        // A null code shows nothing; otherwise the text is the resource string for id followed
        // directly by str.
        if (str != null) {
            Toast toast = Toast.makeText(ctx,
                    ctx.getString(id) + str, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);// Set the toast position
            toast.show();
        }
    }

    /**
     * 弹出toast，显示错误提示信息
     * 
     * @param ctx
     * @param errInfo 错误信息，为空时不显示
     */
    public static void showToast(Context ctx, String errInfo) {
        // Null suppresses the toast, but an empty string still shows an empty centred toast.
        if (errInfo != null) {
            Toast toast = Toast.makeText(ctx, errInfo, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);// Set the toast position
            toast.show();
        }
    }

    /**
     * 提示打开GPS信号提示
     * @param ctx
     * @return 打开设置GPS的dialog
     */
    public static AlertDialog showGPSServiceDialog(Context ctx, DialogInterface.OnClickListener listener) {
        // The dialog has only a positive button and is returned unshown; the caller must call
        // show() and handle the click through listener.
        AlertDialog.Builder openLocationBuidler = new AlertDialog.Builder(ctx);
        openLocationBuidler.setTitle(R.string.gis_open_locatin_dialog_title);
        openLocationBuidler
                .setMessage(R.string.gis_open_locatin_dialog_message);
        openLocationBuidler.setPositiveButton(R.string.gis_yes,
                listener);
        return openLocationBuidler.create();
    }

    /**
     * 创建一个Dialog，可自定义
     * @param ctx
     * @param layViewID 自定义布局文件
     * @param ThemeType 自定义类型
     * @return 返回已经设置好样式的Dialog
     */
    public static Dialog showDialog(Context ctx, int layViewID, int ThemeType) {
        // Also returned unshown, with the layout already set so callers can look up its views
        // before showing it.
        Dialog res = new Dialog(ctx, ThemeType);
        res.setContentView(layViewID);
        return res;
    }

    /**
     * 获取当前APP下的绝对路径
     * 
     * @return
     */
    public static String getCurrentAppAbsolute(Context ctx) {
        return ctx.getApplicationContext().getFilesDir().getAbsolutePath();
    }

    /**
     * 判断系统是否有SD卡
     * 
     * @return 
     */
    public static boolean isHasSDCard() {
        boolean res = false;
        // Only MEDIA_MOUNTED counts; read-only or absent storage returns false.
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            res = true;
        }

        return res;
    }

    /**
     * 获取SDcard路径
     * 
     * @return
     */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }
    

    
    /**
     * 将View转换为Bitmap对象
     * @param view
     * @return
     */
    public static Bitmap getBitmapFromView(View view) {

        // Clearing any earlier cache first keeps a stale capture from being returned for a view
        // that has changed.
        view.destroyDrawingCache();

        // Measuring with UNSPECIFIED in both directions lets the view size itself to its content,
        // and the layout call places it at that size, so it can be captured even if it has never
        // been laid out on screen.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,

        View.MeasureSpec.UNSPECIFIED), View.MeasureSpec

        .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.setDrawingCacheEnabled(true);

        // The true argument asks for an autoscaled cache; the bitmap belongs to the view's drawing
        // cache, which the next call on the same view destroys at its first step.
        Bitmap bitmap = view.getDrawingCache(true);

        return bitmap;

    }

    /**
     * 从本地文件夹得到轨迹点表
     * @param filePah 本地文件地址
     * @return
     */
    public static List<TrackPoint> getTrackPoint(String filePah) {
        
        // An empty list is returned when the path is not a file or reading fails.
        List<TrackPoint> res = new ArrayList<TrackPoint>();
        
        InputStreamReader reader = null;
        BufferedReader bReader = null;
 
        try {
            
            File file = new File(filePah);
            
            if(file.isFile() && file.exists()!= false) {

                reader = new InputStreamReader( new FileInputStream(file), "utf-8");
                bReader =new BufferedReader(reader);
                    
                String lineString;
                // Reading stops at end of file or at the first empty line, so anything after a
                // blank line is ignored.
                while((lineString = bReader.readLine()) != null && !lineString.equals("")) {
                    
                        TrackPoint point = new TrackPoint();
                        
                        // Each line is fixed-width: time in characters 16-29, longitude 31-38,
                        // latitude 40-46, direction 48-52 and speed 54-60; a shorter line or a
                        // non-numeric field throws an unchecked exception that propagates to the
                        // caller.
                        float lantuide = Float.valueOf(lineString.substring(40, 47));
                        float lontude = Float.valueOf(lineString.substring(31, 39));
                        
                        //是的，没错，脏数据不用考虑(所以不知道就去杀了程序猿)
                        point.lantuide = lantuide;
                        point.lontuide = lontude;
                        point.speed = Float.valueOf(lineString.substring(54, 61));
                        point.direction = Float.valueOf(lineString.substring(48, 53));
                        point.trackTime = lineString.substring(16, 30);
                        
                        res.add(point);
                }
    
                
                // The streams are set to null after closing so the finally block does not close
                // them again.
                reader.close();
                reader = null;
                
                bReader.close();
                bReader = null;
            }
                
            
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            
            
            // Reached with non-null streams only after an exception mid-read; it closes whichever
            // streams were opened.
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
            if (null != bReader) {
                try {
                    bReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return res;
    }
    
    /**
     * 获取EXCEL中轨迹数据
     * @param filePath
     * @return
     */
    public static List<TrackPoint> getTrackPointFromEXCEL(String filePath) {
        
        File file = new File(filePath);
        
        // Stays null if the path is not a file or the workbook cannot be opened; becomes an empty
        // list once the workbook opens.
        List<TrackPoint> res = null;
        
        if(file.isFile() && file.exists()) {
            
            InputStream mInputStream = null;
            
            try {
                
                mInputStream = new FileInputStream(file);
                Workbook workbook = Workbook.getWorkbook(mInputStream);
                res = new ArrayList<TrackPoint>();
                
                Sheet sheet = workbook.getSheet(0);
                if(null != sheet) {
                 
                    // Row 0 is skipped as a header; the columns are 1 device ID, 2 time, 3
                    // longitude, 4 latitude, 5 direction and 6 speed, each trimmed before use.
                    for(int dateIndex = 1; dateIndex < sheet.getRows(); dateIndex ++) {
                        TrackPoint mTrackPoint = new TrackPoint();
                        // A non-numeric cell throws NumberFormatException, which propagates and
                        // discards the rows read so far.
                        float lantuide = 
                                Float.valueOf(sheet.getCell(4, dateIndex).getContents().trim());
                        float lontitute = 
                                Float.valueOf(sheet.getCell(3, dateIndex).getContents().trim());
                        
                        mTrackPoint.lantuide = lantuide;
                        mTrackPoint.lontuide = lontitute;
                        
                        mTrackPoint.deviceID = sheet.getCell(1, dateIndex).getContents().trim();
                        mTrackPoint.speed = Float.valueOf(sheet.getCell(6, dateIndex).getContents().trim());
                        mTrackPoint.direction = Float.valueOf(sheet.getCell(5, dateIndex).getContents().trim());
                        mTrackPoint.trackTime =  sheet.getCell(2, dateIndex).getContents().trim();
                        
                        res.add(mTrackPoint);
                    }
 
                }
                
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (BiffException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                
                // Closes the stream whether parsing succeeded or failed.
                if (null != mInputStream) {
                    try {
                        mInputStream.close();
                        
                        mInputStream = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return res;
    }
    
    
    
    /**
     * 时间戳格式化
     * @param millSecond 时间戳
     * @return
     */
    public static String changeToDateFromMillSecond(String millSecond) {
        
        String res = null;
        
        // Null yields null; an empty string is treated as 0, the epoch.
        if (null == millSecond) {
            return res;
        }
        Calendar tempCalendar = Calendar.getInstance();
        // A non-numeric string throws NumberFormatException from parseLong.
        tempCalendar.setTimeInMillis(millSecond.equals("") ? 0
                : Long.parseLong(millSecond));
        // Formats in the device's default time zone, so "0" gives "1970-01-01 00:00:00" only when
        // that zone is UTC.
        SimpleDateFormat dateFormate = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        res = dateFormate.format(tempCalendar.getTime());
        return res;
    }
    
    /**
     * 浮点有效位数
     * @param v
     * @param scale 有效位数
     * @param roundingMode 舍入方法
     * @return
     */
    public static float round(float v, int scale, int roundingMode) {
        // new BigDecimal(float) takes the exact binary value of v, and rounding acts on that; e.g.
        // round(1.2345f, 2, BigDecimal.ROUND_HALF_UP) gives 1.23; roundingMode takes one of
        // BigDecimal's ROUND_ constants.
        BigDecimal bd = new BigDecimal(v);
        float res = bd.setScale(scale, roundingMode).floatValue();
        return res;
    }
    
    /**
     * 控制摄像头加入gis
     * @param data
     * @param IsAdd 是否收藏 true 为收藏，false 为取消收藏
     * @param errCode
     * @param context
     * @return
     */
    public static boolean controlGisCamera(CameraListItemData data, boolean IsAdd, StringBuffer errCode, Context context) {
        boolean res = false;
        // Returns false without touching errCode when data or the logged-in user is missing.
        if(null == data) {
            return res;
        } else {
            UserInformation mUserInformation = GlobalApplication.getInstance().getUserInformation();
            if(null == mUserInformation) {
                return res;
            } else {
                VMSNetSDK vmsSDK = VMSNetSDK.getInstance();
                boolean IsSuccess;
                String serverAddress = GlobalUtil.addHttpToAddress(mUserInformation.getServerAddress());
                String sessionID = GlobalApplication.getInstance().getServiceInfo().getSessionID();
                // IsAdd picks collectCamera or discollectCamera; both take the camera id and its
                // group ID.
                if (IsAdd) {
                    IsSuccess = vmsSDK.collectCamera(serverAddress,
                            sessionID, data.id, data.groupID);
                } else {
                    IsSuccess = vmsSDK.discollectCamera(serverAddress,sessionID,
                            data.id, data.groupID);
                }
                if (!IsSuccess) {
                   // On failure the SDK's last error code is appended to the caller's buffer, so a
                   // reused buffer accumulates codes.
                   errCode.append(vmsSDK.getLastErrorCode());
                } else {
                    res = true;
                }
            }
        }
        return res;
    }

    /**
     * 该方法根据传入的经纬度值计算其相应的度分秒值
     * 
     * @param value
     *            经度或纬度乘以1E6后的值
     * @return 度分秒表述的字符串
     */
    public static String changeToStringFromLanE6(float value) {

        // Each part is truncated, not rounded: 116397424 gives 116.397424 degrees, minute 23
        // (0.397424 × 60 = 23.85) and second 50 (0.85 × 60 ≈ 50.7), so 116°23′50″.
        int du = (int) (value / 1000000);
        int minute = (int) (((value / 1000000) - du) * 60);
        int second = (int) (((((value / 1000000) - du) * 60) - minute) * 60);

        return du + "°" + minute + "′" + second + "″";
    }
    
    /**
     * 多个list的交集
     * @param baseList
     * @param newList
     */
    public static List intersect(List baseList, List newList) {
        // Collections.copy needs a destination at least as long as the source, so the list is
        // first filled with baseList.size() nulls and then overwritten; retainAll keeps base
        // elements found in newList, duplicates included, e.g. [a,b,b] and [b] give [b,b].
        List list = new ArrayList(Arrays.asList(new Object[baseList.size()]));  
        Collections.copy(list, baseList);  
        list.retainAll(newList);
        return list;
    }

    
    /**
     * List的并集
     * @param LS
     * @param LS2
     * @return
     */
    public static List union(List LS, List LS2)
    {
        // Uses the same pre-sized copy, and the result is a plain concatenation, so shared
        // elements appear twice, e.g. [a,b] and [b,c] give [a,b,b,c].
        List list = new ArrayList(Arrays.asList(new Object[LS.size()]));  
        Collections.copy(list, LS); 
        list.addAll(LS2);
        return list;
    }

    /**
     * list的差集
     * @param baseList
     * @param newList
     * @return
     */
    public static List diff(List baseList, List newList)
    {
        // removeAll drops every occurrence of each element of newList, e.g. [a,b,b] minus [b]
        // gives [a]; the input lists are left unchanged.
        List list = new ArrayList(Arrays.asList(new Object[baseList.size()]));  
        Collections.copy(list, baseList); 
        list.removeAll(newList);
        return list;
    }
    
    /**
     * A single static Intent shared by every caller for the life of the process, so the track
     * button state outlives a destroyed map view; it stays null until setTrackState is called.
     */
    private static Intent mTrackState = null;
    
    /**
     * 设置轨迹按钮状态，如果修改map控件销毁，该状态仍然保持彼此的一致
     * @param b 轨迹状态
     */
    public static void setTrackState(Intent b) {
        mTrackState = b;
    }
    
    /**
     * 获取当前轨迹状态
     * @return
     */
    public static Intent getTrackState() {
        return mTrackState;
    }

}
