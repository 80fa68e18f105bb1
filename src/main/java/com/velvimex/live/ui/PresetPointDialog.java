/*
 * A focusable PopupWindow inflated from view_presetpoint, whose two action buttons share onClick.
 * onClick first validates the number through getPointIndex and then builds one message carrying
 * the action and the number. A handler must be set for anything to be sent: with none, a valid
 * press is dropped without notice, while an invalid one still shows its toast.
 */
package com.velvimex.live.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.velvimex.R;
import com.velvimex.live.module.MsgType;

/**
 * Pop-up to call or set a preset: three digit boxes give the preset number (1-255); "Call" and
 * "Set" send it to the handler. Closing sends "-1" for the preset switch.
 */
public class PresetPointDialog extends PopupWindow implements View.OnClickListener {

    /** Highest preset number a camera takes. */
    private static final int MAX_POINT = 255;

    private Context mContext;
    private Handler mHandler;
    private View mTargetView;
    /**
     * The three boxes are read in array order, and their texts are joined to form the number.
     */
    private EditText[] mDigits = new EditText[3];

    public PresetPointDialog(Context context) {
        super(context);
        mContext = context;
        View root = LayoutInflater.from(context).inflate(R.layout.view_presetpoint, null);
        setContentView(root);
        setBackgroundDrawable(new BitmapDrawable(context.getResources(),
                android.graphics.BitmapFactory.decodeResource(context.getResources(), R.drawable.ptzdialog_bg)));
        // A PopupWindow has to be focusable for its EditText boxes to receive keyboard input.
        setFocusable(true);
        mDigits[0] = (EditText) root.findViewById(R.id.passw_1);
        mDigits[1] = (EditText) root.findViewById(R.id.passw_2);
        mDigits[2] = (EditText) root.findViewById(R.id.passw_3);
        root.findViewById(R.id.presetpoint_recall).setOnClickListener(this);
        root.findViewById(R.id.presetpoint_set).setOnClickListener(this);
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void setTargetView(View view) {
        mTargetView = view;
    }

    /** @return the preset number the digit boxes give, or -1 when it is not 1..255 */
    public int getPointIndex() {
        // Each box is trimmed and the texts are joined. For example "0","1","2" gives "012", which
        // parses to 12. "2","5","6" gives 256, which is out of range, so -1. "","7","" gives 7.
        StringBuilder sb = new StringBuilder();
        for (EditText digit : mDigits) {
            sb.append(digit.getText().toString().trim());
        }
        // All boxes empty returns -1 without trying to parse.
        if (sb.length() == 0) {
            return -1;
        }
        try {
            int point = Integer.parseInt(sb.toString());
            // Zero is rejected as well. A text such as "-1" parses but falls outside 1..255, and a
            // non-digit text ends in the catch; both return -1.
            return (point >= 1 && point <= MAX_POINT) ? point : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public void onClick(View v) {
        int point = getPointIndex();
        // An invalid number only shows the toast. Nothing is sent and the dialog stays open.
        if (point < 0) {
            Toast.makeText(mContext, R.string.live_preset_point_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mHandler == null) {
            return;
        }
        // Only the set button means Set; any other clicked view is treated as Call.
        MsgType type = v.getId() == R.id.presetpoint_set ? MsgType.Set : MsgType.Call;
        Message msg = mHandler.obtainMessage();
        // The action is carried twice, as the MsgType in obj and as its text in the bundle. The
        // number is sent as text (12 becomes "12"), and what stays 0.
        msg.obj = type;
        Bundle bd = new Bundle();
        bd.putString("functionType", type.toString());
        bd.putString("pointIndex", String.valueOf(point));
        msg.setData(bd);
        mHandler.sendMessage(msg);
    }

    /** Closing turns the preset switch off through the handler. */
    @Override
    public void dismiss() {
        // Same guard as in the lens dialog: only a dismiss that really closes the popup sends what
        // 4 with obj "-1".
        boolean wasShowing = isShowing();
        super.dismiss();
        if (wasShowing && mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(4, "-1"));
        }
    }
}
