/*
 * Static helpers for an update-prompt dialog plus screen-size and dp conversion. showUpdateDialog
 * inflates a layout, hides the icon, title or message whose argument is absent, caps the scrolling
 * message area at 300 px before each draw, sizes the two buttons, wires both to the caller's
 * listener and to dismissal, then shows and returns the dialog. The listener interfaces declared
 * here let callers react to button presses.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvimex.R;

public class MyDialog {

	/**
	 * 更新dialog
	 * 
	 * @param mContext
	 * @param titleicon
	 *            标题图片 0表示不显示图片
	 * @param title
	 *            标题 null表示无标题
	 * @param message
	 *            内容 null表示无内容
	 * @param positiveListener
	 *            "取消"和"确定"按钮的监听
	 * @return
	 */
	public static Dialog showUpdateDialog(Context mContext, int titleicon,
			String title, String message,
			final OnAlertViewClickListener positiveListener) {
		final Dialog dialog = new Dialog(mContext, R.style.alertView);

		LayoutInflater alertViewInflater = LayoutInflater.from(mContext); // 导入布局
		View view = alertViewInflater.inflate(R.layout.update_dialog_layout,
				null);

		// 标题
		TextView titleTextView = (TextView) view
				.findViewById(R.id.update_titleTextView);
		titleTextView.setTextColor(mContext.getResources().getColor(
				R.color.black));
		// 内容
		TextView messageTextView = (TextView) view
				.findViewById(R.id.update_messageTextView);
		messageTextView.setTextColor(mContext.getResources().getColor(
				R.color.black));
		ImageView icon = (ImageView) view.findViewById(R.id.update_titileicon);

		// "取消"和"确定"按钮
		Button pButton;
		Button otherButton;

		final ScrollView scrollView = (ScrollView) view
				.findViewById(R.id.update_dialog_scrollView);

		// 绘制前限制内容区域的最大高度
		ViewTreeObserver vto = scrollView.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Runs on every pre-draw; once the height is forced to 300 px (raw pixels, not dp)
				// the check fails and the params are not replaced again; returning true lets the
				// frame draw.
				int height = scrollView.getHeight();
				if (height > 300) {
					scrollView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 300));
				}
				return true;
			}
		});

		// 标题图片
		if (titleicon != 0) {
			icon.setBackgroundResource(titleicon);
		} else {
			icon.setVisibility(View.GONE);
		}

		// 标题
		if (title != null && !title.equalsIgnoreCase("")) {
			titleTextView.setText(title);
		} else {
			titleTextView.setVisibility(View.GONE);
		}

		// 无内容设置
		if (message != null && !message.equalsIgnoreCase("")) {
			messageTextView.setText(message);
		} else {
			messageTextView.setVisibility(View.GONE);
		}

		// 变量设置
		pButton = (Button) view.findViewById(R.id.cancle_update);
		// Both buttons get weight 1 so they split the row equally, each 44dp tall.
		pButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dip2px(
				mContext, 44), 1));
		otherButton = (Button) view.findViewById(R.id.update_now);
		otherButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dip2px(
				mContext, 44), 1));
		// The listener may be null; either way the dialog dismisses after the callback, so the
		// callback runs while the dialog is still showing.
		pButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				if (positiveListener != null) {
					positiveListener.cancel();
				}
				dialog.dismiss();
			}
		});
		otherButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (positiveListener != null) {
					positiveListener.confirm();
				}
				dialog.dismiss();
			}
		});

		view.setMinimumWidth(dip2px(mContext, 250));
		// Taps outside the window do not dismiss it, leaving the two buttons as the touch route to
		// closing.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);// 设置内容区域为自定义View
		dialog.show();
		return dialog;
	}

	/**
	 * 获取屏幕宽度
	 * 
	 * @param context
	 * @return屏幕像素宽度
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 获取屏幕高度
	 * 
	 * @param context
	 * @return 屏幕像素高度
	 */
	public static int getScreenHeight(Context context) {
		// Same Activity cast as getScreenWidth, so a non-Activity context throws
		// ClassCastException.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * Callback for showUpdateDialog: cancel fires from the cancel_update button, confirm from
	 * update_now.
	 */
	public interface OnAlertViewClickListener {
		public abstract void cancel(); // 取消

		public abstract void confirm(); // 确定
	}

	/**
	 * View点击事件监听
	 * 
	 */
	public interface OnTimeAlertViewClickListener {

		public abstract void confirm(); // 确定

	}

	private static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to nearest pixel: 44dp at density 2.75 is 121.0, plus 0.5, cast to 121.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 定义列表对话框的列表项点击时间的接口
	 * 
	 */
	public interface DialogItemClickListener {
		public void confirm(String resultStr);
	}
}
