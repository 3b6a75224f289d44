/*
 * setViewPager builds one tab per adapter page. From then on, an inner page-change listener keeps
 * TabStrip's selectedPosition and selectionOffset in step with the pager, scrolls the row, and
 * passes every event on to the optional outside listener. TabStrip draws the indicator by blending
 * the bounds of the selected tab with those of the next one. setCustomTabView and setTabAdapter
 * act on tabs only when set before setViewPager, because tabs are created only there.
 */
package com.velrotor.reader.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velrotor.reader.ui.kioskcontent.KioskFragmentAdapter;

/**
 * A scrolling row of tabs for a {@link ViewPager}: one tab per page title, with a strip under the
 * selected tab that follows the swipe. A tap shows the page and tells the kiosk's tab adapter, when
 * one is set.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /** Told how far the pager has moved, in pages (e.g. 1.5 halfway between the second and third). */
    public interface SlidingTabLayoutPageOffsetListener {
        void onPageOffset(float offset);
    }

    /**
     * The strip is the scroll view's only child, and every tab is added to it.
     */
    private final TabStrip tabStrip;
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private ViewPager viewPager;
    private KioskFragmentAdapter tabAdapter;
    /**
     * Only one outside listener is held, and setting another replaces it. It receives each pager
     * event after the strip has handled it.
     */
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener;
    private SlidingTabLayoutPageOffsetListener pageOffsetListener;
    /**
     * A single instance is kept so setViewPager can detach it from the previous pager.
     */
    private final InternalPageChangeListener internalPageChangeListener = new InternalPageChangeListener();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Filling the viewport stretches the strip to the full width when the tabs together are
        // narrower than the view.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * A layout id of 0 means plain TextView tabs. Otherwise textViewId must name a TextView inside
     * that layout, because its text is set with no null check.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    /**
     * Colours are picked by tab index modulo the count. With two colours, tabs 0 and 2 use the
     * first and tab 1 the second, and an empty array draws no indicator.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.colors = colors;
        tabStrip.invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPagerPageChangeListener = listener;
    }

    public void setPageOffsetListener(SlidingTabLayoutPageOffsetListener listener) {
        pageOffsetListener = listener;
    }

    public void setTabAdapter(KioskFragmentAdapter adapter) {
        tabAdapter = adapter;
    }

    /**
     * Old tabs are cleared and the old pager is unhooked first, so only the new pager moves the
     * strip. Passing null just leaves an empty row.
     */
    public void setViewPager(ViewPager pager) {
        tabStrip.removeAllViews();
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(internalPageChangeListener);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(internalPageChangeListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        // With no adapter the row stays empty. An adapter set on the pager later is picked up only
        // by calling setViewPager again.
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView title;
            View tab;
            if (tabViewLayoutId != 0) {
                tab = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                title = tab.findViewById(tabViewTextViewId);
            } else {
                title = new TextView(getContext());
                tab = title;
            }
            title.setText(adapter.getPageTitle(i));
            // The loop index is copied into a final local so the click lambda keeps its own tab's
            // position.
            final int position = i;
            tab.setOnClickListener(v -> {
                // The kiosk adapter is told before the pager moves, and the pager then fires
                // onPageSelected as usual.
                if (tabAdapter != null) {
                    tabAdapter.selectPage(position);
                }
                viewPager.setCurrentItem(position);
            });
            // This sets only the initial selected state. onPageSelected keeps it current
            // afterwards.
            tab.setSelected(i == viewPager.getCurrentItem());
            tabStrip.addView(tab);
        }
    }

    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // positionOffset runs from 0 toward 1 on the way to the next page. Position 1 with
            // offset 0.5 draws the indicator halfway between tabs 1 and 2.
            tabStrip.selectedPosition = position;
            tabStrip.selectionOffset = positionOffset;
            tabStrip.invalidate();
            View tab = tabStrip.getChildAt(position);
            if (tab != null) {
                // For a tab with left 200 and width 100 at offset 0.25, the row scrolls to x 225.
                smoothScrollTo(tab.getLeft() + Math.round(positionOffset * tab.getWidth()), 0);
            }
            if (pageOffsetListener != null) {
                // The listener receives the pager position as a fraction, for example 1 + 0.5 =
                // 1.5.
                pageOffsetListener.onPageOffset(position + positionOffset);
            }
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Every tab's selected flag is rewritten, so exactly the tab at position is marked,
            // provided it exists.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(i == position);
            }
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /** The row of tabs, drawing the selection strip under the current tab. */
    private static class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        private final int thickness;
        int[] colors = {0xFF33B5E5};
        int selectedPosition;
        float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw by default. Turning that off is what makes the indicator
            // paint.
            setWillNotDraw(false);
            // The indicator is 3 dp thick, for example 6 px at density 2.
            thickness = Math.round(3 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // selectedPosition is written only by onPageScrolled. Until then it stays 0, so the
            // first tab carries the indicator.
            View selected = getChildAt(selectedPosition);
            if (selected == null || colors.length == 0) {
                return;
            }
            int left = selected.getLeft();
            int right = selected.getRight();
            View next = getChildAt(selectedPosition + 1);
            if (selectionOffset > 0f && next != null) {
                // With left 0, next.left 120 and offset 0.25, the new left is round(30 + 0) = 30,
                // and the right edge blends the same way.
                left = Math.round(selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
                right = Math.round(selectionOffset * next.getRight() + (1f - selectionOffset) * right);
            }
            paint.setColor(colors[selectedPosition % colors.length]);
            // The indicator is drawn as a band along the bottom edge of the strip, as tall as
            // thickness.
            canvas.drawRect(left, getHeight() - thickness, right, getHeight(), paint);
        }
    }
}
