package com.velrotor.reader.ui.kioskcontent;

/** Told when the user collapses the list of a category card (null: the RSS list). */
public interface OnListCollapsedListener {
    void onListCollapsed(String category);
}
