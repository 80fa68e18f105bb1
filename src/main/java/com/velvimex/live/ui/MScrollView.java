package com.velvimex.live.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The live view's toolbar scroller. It is the same scroller as SingleMScrollView (the fuller
 * copy), under the name LiveActivity uses.
 */
public class MScrollView extends SingleMScrollView {

    public MScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The same callback as SingleMScrollView.displayCallback. */
    public interface displayCallback extends SingleMScrollView.displayCallback {
    }
}
