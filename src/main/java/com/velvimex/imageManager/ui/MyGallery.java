package com.velvimex.imageManager.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * The detail screen's gallery: a fling moves exactly one item, and a tap on an item is reported
 * with its position to a MyGallery.OnClickListener.
 */
public class MyGallery extends Gallery {

    public interface OnClickListener {
        void onClick(View v, int position);
    }

    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A finger moving right goes to the previous item, moving left to the next. The item is
     * selected directly: full-screen items leave no neighbour laid out to scroll to.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null) {
            return false;
        }
        int target = getSelectedItemPosition() + (e2.getX() > e1.getX() ? -1 : 1);
        if (target >= 0 && target < getCount()) {
            setSelection(target);
        }
        return true;
    }

    /** Taps reach the listener through the gallery's item click (the selected item's view). */
    public void setOnClickListener(final MyGallery.OnClickListener listener) {
        if (listener == null) {
            setOnItemClickListener(null);
            return;
        }
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onClick(view, position);
            }
        });
    }
}
