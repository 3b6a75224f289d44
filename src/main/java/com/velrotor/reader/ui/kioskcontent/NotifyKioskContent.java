package com.velrotor.reader.ui.kioskcontent;

/** What the kiosk tells its pages about the content and about which page is on screen. */
public interface NotifyKioskContent {

    /** The kiosk's content (provisionals, teasers, RSS, videos) was reloaded. */
    default void onKioskContentChanged() {
    }

    default void notifyContentChanged() {
        onKioskContentChanged();
    }

    /** This page became the current page of the pager. */
    default void onCurrentPage() {
    }

    /** This page is next to the current page. */
    default void onAdjacentPage() {
    }

    default void onKioskContentShown() {
    }

    default void onKioskContentHidden() {
    }
}
