package com.velrotor.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velrotor.reader.base.utils.L;

/**
 * A ViewPager that survives the touch events zoomable children throw on ("pointerIndex out of
 * range" when a pinch ends on one finger), and that remembers the item asked for before its
 * adapter is set.
 */
public class HackyViewPager extends ViewPager {

    private static final String TAG = "HackyViewPager";

    private int pendingItem = -1;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            L.e(TAG, "Touch event ignored: " + e.getMessage());
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            L.e(TAG, "Touch event ignored: " + e.getMessage());
            return false;
        }
    }

    /** Shows [item] now if the pager has an adapter, else as soon as one is set. */
    public void setCurrentItemWhenAdapterIsNull(int item) {
        if (getAdapter() == null) {
            pendingItem = item;
        } else {
            setCurrentItem(item, false);
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null && pendingItem >= 0) {
            setCurrentItem(pendingItem, false);
            pendingItem = -1;
        }
    }
}
