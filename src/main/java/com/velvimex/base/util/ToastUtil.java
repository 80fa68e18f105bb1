/*
 * Shows short toasts through static fields that hold one reused Toast for plain text and one for
 * icon-plus-text layouts, so a new message updates the existing toast instead of stacking another.
 * Plain-text toasts are centered and set up once on first use, and later calls only change their
 * text. The two icon methods share one toast, create it under a lock on first use, and on every
 * call inflate a fresh layout and reapply gravity, so whichever method ran last decides the
 * position. Each method does nothing when its message is null.
 */
package com.velvimex.base.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvimex.R;

public class ToastUtil {

    /**
     * Created by the first plain-text call from that call's Context and reused by both text
     * overloads afterwards.
     */
    private static Toast mToast = null;

    /**
     * Shows the string resource messageId followed by addMessage, e.g. a resource reading "Saved:
     * " plus "3" shows "Saved: 3"; nothing is shown when addMessage is null.
     */
    public static void showToast(Context context, int messageId, String addMessage) {
        if (addMessage != null) {
            if (mToast == null) {
                mToast = Toast.makeText(context, context.getString(messageId) + addMessage,
                        Toast.LENGTH_SHORT);
                mToast.setGravity(Gravity.CENTER, 0, 0);
            } else {
                // Gravity is not set again on reuse, so the centered placement from creation
                // stays.
                mToast.setText(context.getString(messageId) + addMessage);
            }
            mToast.show();
        }
    }

    public static void showToast(Context context, String message) {
        if (message != null) {
            if (mToast == null) {
                mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                mToast.setGravity(Gravity.CENTER, 0, 0);
            } else {
                mToast.setText(message);
            }
            mToast.show();
        }
    }

    /**
     * Shared by the top and center icon methods, so the placement one method sets holds until the
     * other method runs.
     */
    private static Toast mToastWithIcon = null;
    /**
     * Lock used only around the first creation of mToastWithIcon.
     */
    private static Object synObj = new Object();

    public static void showToastWithIconOnTop(Context context, String message, int drawableRid,
            int xOffset, int yOffset) {
        if (message != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // A new view is inflated on each call and later replaces the shared toast's view.
            View layout = inflater.inflate(R.layout.toast_with_icon, null);// 获取自定义布局

            ImageView mIcon = (ImageView) layout.findViewById(R.id.toast_image);
            mIcon.setImageResource(drawableRid); // 设置图片
            TextView mText = (TextView) layout.findViewById(R.id.toast_text);
            mText.setText(message); // 设置文字
            // Double-checked creation: the outer test skips the lock once the toast exists, and
            // the inner test keeps two callers that both passed the outer test from each creating
            // a toast.
            if (mToastWithIcon == null) {
                synchronized (synObj) {
                    if (mToastWithIcon == null) {
                        mToastWithIcon = new Toast(context); // 获取Toast实例
                        mToastWithIcon.setGravity(Gravity.TOP, xOffset, yOffset);
                        mToastWithIcon.setDuration(Toast.LENGTH_SHORT);
                        mToastWithIcon.setView(layout); // 设置布局
                    }
                }
            }
            // the shared toast must show this call's layout and position
            mToastWithIcon.setGravity(Gravity.TOP, xOffset, yOffset);
            mToastWithIcon.setView(layout);
            mToastWithIcon.show();
        }
    }

    /**
     * Same steps as the top variant, but gravity is CENTER, so xOffset and yOffset shift the toast
     * from the screen center.
     */
    public static void showToastWithIconOnCenter(Context context, String message, int drawableRid,
            int xOffset, int yOffset) {
        if (message != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.toast_with_icon, null);// 获取自定义布局

            ImageView mIcon = (ImageView) layout.findViewById(R.id.toast_image);
            mIcon.setImageResource(drawableRid); // 设置图片
            TextView mText = (TextView) layout.findViewById(R.id.toast_text);
            mText.setText(message); // 设置文字

            if (mToastWithIcon == null) {
                synchronized (synObj) {
                    if (mToastWithIcon == null) {
                        mToastWithIcon = new Toast(context); // 获取Toast实例
                        mToastWithIcon.setGravity(Gravity.CENTER, xOffset, yOffset);
                        mToastWithIcon.setDuration(Toast.LENGTH_SHORT);
                        mToastWithIcon.setView(layout); // 设置布局
                    }
                }
            }

            // the shared toast must show this call's layout and position
            mToastWithIcon.setGravity(Gravity.CENTER, xOffset, yOffset);
            mToastWithIcon.setView(layout);
            mToastWithIcon.show();
        }
    }
}
