/*
 * Shows four mobile-data totals from the application's LocalInformation, each formatted by
 * formatFlow, with back and clear buttons. The totals are reread on every onResume, so counts
 * added while the screen was away appear on return. The day total is shown only when the stored
 * date equals today's, and the month total only when the date's year and month match; otherwise
 * each shows 0. Clearing writes 0 to all four stored values and redraws.
 */
package com.velvimex.flow;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.LocalInformation;

import java.util.Calendar;
import java.util.Locale;

/**
 * Traffic statistics: the mobile data live view used during this login, today, this month and
 * in all, as LocalInformation keeps them. The clear button sets them all back to 0.
 */
public class FlowActivity extends BaseActivity implements View.OnClickListener {

    private LocalInformation mLocalInformation;
    private TextView mThisTimeText;
    private TextView mTodayText;
    private TextView mMonthText;
    private TextView mHistoryText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_flow);

        GlobalApplication application = (GlobalApplication) getApplication();
        // Without LocalInformation the screen still opens and shows 0 B for every total.
        if (application != null) {
            mLocalInformation = application.getLocalInformation();
        }
        mThisTimeText = (TextView) findViewById(R.id.flow_this_time_txt);
        mTodayText = (TextView) findViewById(R.id.flow_today_txt);
        mMonthText = (TextView) findViewById(R.id.flow_month_txt);
        mHistoryText = (TextView) findViewById(R.id.flow_history_txt);
        findViewById(R.id.flow_back_btn).setOnClickListener(this);
        findViewById(R.id.flow_clear_btn).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showFlow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flow_back_btn:
                finish();
                break;
            case R.id.flow_clear_btn:
                clearFlow();
                break;
            default:
                break;
        }
    }

    private void showFlow() {
        long thisTime = 0;
        long day = 0;
        long month = 0;
        long history = 0;
        if (mLocalInformation != null) {
            thisTime = mLocalInformation.getThisTimeFlow();
            history = mLocalInformation.getHistoryFlow();
            // The day and month totals belong to the day live view last added to (same format as
            // live view writes: month counted from 00); an older day or month counts 0 now.
            String date = mLocalInformation.getDate();
            // Both strings are in yyyyMMdd form, so equality means the same day, and equal first
            // six characters mean the same year and month.
            String today = today();
            if (date != null && date.equals(today)) {
                day = mLocalInformation.getDayFlow();
            }
            // The length check keeps substring from throwing on a short stored date; such a date
            // leaves the month total at 0.
            if (date != null && date.length() >= 6 && date.substring(0, 6).equals(today.substring(0, 6))) {
                month = mLocalInformation.getMonthFlow();
            }
        }
        mThisTimeText.setText(formatFlow(thisTime));
        mTodayText.setText(formatFlow(day));
        mMonthText.setText(formatFlow(month));
        mHistoryText.setText(formatFlow(history));
    }

    private void clearFlow() {
        if (mLocalInformation != null) {
            mLocalInformation.setThisTimeFlow(0L);
            mLocalInformation.setDayFlow(0L);
            mLocalInformation.setMonthFlow(0L);
            mLocalInformation.setHistoryFlow(0L);
        }
        // Redraws from the store, so the screen shows the values just written.
        showFlow();
    }

    private static String today() {
        Calendar cal = Calendar.getInstance();
        return String.format(Locale.US, "%04d%02d%02d", cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
    }

    /** Bytes as B, KB, MB or GB (1024 steps), two decimals above bytes. */
    static String formatFlow(long bytes) {
        // Below 1024 the raw count is shown without decimals, e.g. 1023 gives "1023 B".
        if (bytes < 1024) {
            return bytes + " B";
        }
        double value = bytes / 1024.0;
        String unit = "KB";
        // Each further division by 1024 happens only while the value is still at least 1024. For
        // example, 1536 bytes gives 1.50 KB, and 1048576 reaches exactly 1024 KB and so gives 1.00
        // MB. Anything past GB stays in GB with a larger number.
        if (value >= 1024) {
            value /= 1024;
            unit = "MB";
        }
        if (value >= 1024) {
            value /= 1024;
            unit = "GB";
        }
        // Locale.US keeps the decimal point a dot whatever the device locale.
        return String.format(Locale.US, "%.2f %s", value, unit);
    }
}
