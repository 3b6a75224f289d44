package com.velrotor.reader.ui.kioskcontent;

/** A page of the kiosk's tab pager. */
public interface KioskFragment {

    String getTitle();

    /** The tab of this page was tapped while shown. */
    default void onTabReselected() {
    }

    /** The tab of this page was selected. */
    default void onTabSelected() {
    }

    /** The page is asked to scroll back to its top. */
    default void onScrollToTop() {
    }

    /** The host follows the scrolling of the pages (to move its header). */
    interface OnScrolledListener {
        void onScrolled(int position, int scrollY, int dy);
    }
}
