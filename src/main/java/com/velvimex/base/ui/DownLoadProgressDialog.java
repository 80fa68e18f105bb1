/*
 * A modal download dialog whose bar grows in proportion to a percentage. The constructor inflates
 * the layout and registers a pre-draw listener that, once the view has a width, stores in
 * maxProgress how many pixels one percent is worth; setProgress multiplies the percent by that
 * value to size the slider and updates the title. Until a pre-draw sees a nonzero width,
 * maxProgress is 0, so early setProgress calls give the slider zero width. The cancel button's
 * action comes from setOnDownLoadListener.
 */
package com.velvimex.base.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.base.util.CLog;

public class DownLoadProgressDialog extends Dialog {
    private static final String TAG = "DownLoadProgressDialog";
    private ImageView downlaodSlider;
    private TextView titleTextView;
    private RelativeLayout.LayoutParams param;
    private float maxProgress;
    private Button cancle_download;

    public DownLoadProgressDialog (final Context context, int themeResId) {
        super(context, themeResId);
        LayoutInflater alertViewInflater = LayoutInflater.from(context); //导入布局
        final View view = alertViewInflater.inflate(R.layout.progressbar_alertview, null);
        titleTextView = (TextView) view.findViewById(R.id.download_titleTextView);
        titleTextView.setTextColor(context.getResources().getColor(R.color.black));
        ImageView bgslider = (ImageView) view.findViewById(R.id.bg_slider);
        downlaodSlider = (ImageView) view.findViewById(R.id.downlaod_slider);
        param = (RelativeLayout.LayoutParams) downlaodSlider.getLayoutParams();
 
        cancle_download = (Button) view.findViewById(R.id.cancle_download);
 
        cancle_download.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dip2px(context,50)));
 
        view.setMinimumWidth(dip2px(context,250));//设置对话框最小宽度
        ViewTreeObserver vtob = bgslider.getViewTreeObserver();
        vtob.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
        public boolean onPreDraw() {
                int width = view.getWidth();
                CLog.d(TAG,"width::"+width);
                if(width!=0){
                    // Reserves 40dp of the width and splits the rest into 100 steps; e.g. 500 px
                    // at density 2 gives (500 - 80) / 100 = 4.2 px per percent.
                    maxProgress = (width - dip2px(context,40))/100f;
                    CLog.d(TAG,"maxProgress::"+maxProgress);
                }
                return true;
            }
        });
        // 设置内容区域为自定义View
        this.setContentView(view);
    }
    public void setProgress(int progress){
        titleTextView.setText("正在下载 "+progress + " %");
        // The cast truncates: 50 percent at 4.2 px gives 210 px; param is the slider's own layout
        // params, so setLayoutParams is needed to request a new layout.
        param.width = (int) (progress*maxProgress);
        CLog.d(TAG,"param.width::"+param.width);
        downlaodSlider.setLayoutParams(param);
    }
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest for positive values: 50dp at density 1.5 gives 75.5, cast
        // to 75.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 添加监听
     * 
     * @param listener
     */
    public void setOnDownLoadListener(View.OnClickListener listener) {
    	cancle_download.setOnClickListener(listener);
		    }
    
    /**
     * 获取屏幕宽度
     * 
     * @param context
     * @return屏幕像素宽度
     */
    public static int getScreenWidth(Context context) {
        // The context must be an Activity; any other Context throws ClassCastException at the
        // cast.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        return dm.widthPixels;
    }
}
