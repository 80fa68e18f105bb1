// Stand-in for the pull-to-refresh widget library (com.custom.widget.pulltorefresh.library): the
// pull-to-refresh list. Its ListView has one header row of the widget's own (the pull label), so
// the adapter's rows start at list position 1 (header rows have item id -1).
package com.custom.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private TextView mHeaderText;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context);
        FrameLayout row = new FrameLayout(context);
        mHeaderText = newLabel(context);
        mHeaderText.setVisibility(View.GONE);
        row.addView(mHeaderText);
        list.addHeaderView(row, null, false);
        return list;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollVertically(1);
    }

    @Override
    protected void showHeaderText(CharSequence text) {
        if (text == null) {
            mHeaderText.setVisibility(View.GONE);
        } else {
            mHeaderText.setText(text);
            mHeaderText.setVisibility(View.VISIBLE);
        }
    }
}
