/*
 * A PopupWindow inflated from view_ptzdialog, in which both buttons and the title share one click
 * listener. setHandler must be called before anything is reported, since presses and closing both
 * do nothing while mHandler is null. setFrameFunction can move the same dialog to another
 * PTZFunction, and that changes the title, the pressed messages and the closing message together.
 */
package com.velvimex.live.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.live.module.PTZFunction;

/**
 * Pop-up with "-" and "+" for one lens function (focus, zoom or iris). Each press sends the
 * function and its direction to the handler; closing sends "-1" for the function's switch.
 */
public class PTZDialog extends PopupWindow implements View.OnClickListener {

    /**
     * Kept only to resolve the title string in setFrameFunction.
     */
    private Context mContext;
    private PTZFunction mFunction;
    private Handler mHandler;
    private View mTargetView;
    private TextView mTitle;

    public PTZDialog(Context context, PTZFunction function) {
        super(context);
        mContext = context;
        View root = LayoutInflater.from(context).inflate(R.layout.view_ptzdialog, null);
        setContentView(root);
        setBackgroundDrawable(new BitmapDrawable(context.getResources(),
                android.graphics.BitmapFactory.decodeResource(context.getResources(), R.drawable.ptzdialog_bg)));
        // Outside touches are not handed to the popup, so in this class the title click is the
        // close control.
        setOutsideTouchable(false);
        mTitle = (TextView) root.findViewById(R.id.ptzdialog_Title);
        ((Button) root.findViewById(R.id.ptzdialog_left)).setOnClickListener(this);
        ((Button) root.findViewById(R.id.ptzdialog_right)).setOnClickListener(this);
        mTitle.setOnClickListener(this);
        // Must come after mTitle is found, because setFrameFunction writes the title text into it.
        setFrameFunction(function);
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void setTargetView(View view) {
        mTargetView = view;
    }

    public void setFrameFunction(PTZFunction function) {
        mFunction = function;
        int title;
        // Focuse gets the focus title and Capture the iris title; every other value,
        // ChangeTargetDistance included, falls to zoom. A null function throws
        // NullPointerException at the switch.
        switch (function) {
        case Focuse:
            title = R.string.live_ptz_focus;
            break;
        case Capture:
            title = R.string.live_ptz_iris;
            break;
        default:
            title = R.string.live_ptz_zoom;
            break;
        }
        mTitle.setText(mContext.getString(title));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A press leaves msg.what at 0 from obtainMessage(), which keeps presses apart from the
        // closing codes 1 to 3 sent by dismiss.
        if (id == R.id.ptzdialog_left || id == R.id.ptzdialog_right) {
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                Bundle bd = new Bundle();
                bd.putString("functionType", mFunction.name());
                // True only for the right ("+") button. For example, pressing "-" while showing
                // Focuse sends functionType "Focuse" with IsAdd false.
                bd.putBoolean("IsAdd", id == R.id.ptzdialog_right);
                msg.setData(bd);
                mHandler.sendMessage(msg);
            }
        } else if (id == R.id.ptzdialog_Title) {
            dismiss();
        }
    }

    /** Closing turns the function's switch off through the handler. */
    @Override
    public void dismiss() {
        // Read before super.dismiss(), because isShowing() is false afterwards. A second dismiss
        // on a closed popup therefore sends no further off message.
        boolean wasShowing = isShowing();
        super.dismiss();
        if (wasShowing && mHandler != null) {
            int what;
            // Focuse maps to 1 and ChangeTargetDistance to 2, and any other value, such as
            // Capture, maps to 3. This order differs from the title switch above.
            switch (mFunction) {
            case Focuse:
                what = 1;
                break;
            case ChangeTargetDistance:
                what = 2;
                break;
            default:
                what = 3;
                break;
            }
            // The function code goes in what, and obj carries the text "-1", not a number.
            mHandler.sendMessage(mHandler.obtainMessage(what, "-1"));
        }
    }
}
