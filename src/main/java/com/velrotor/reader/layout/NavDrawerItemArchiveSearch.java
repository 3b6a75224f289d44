/*
 * Drawer entry that opens ArchiveSearchActivity as the root of a fresh task. The constructor hides
 * the whole row when the archive_search flag resource is false.
 */
package com.velrotor.reader.layout;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.velrotor.reader.Application;
import com.velrotor.reader.ArchiveSearchActivity;
import com.velrotor.reader.R;

public class NavDrawerItemArchiveSearch extends NavDrawerItemLayout {

    public NavDrawerItemArchiveSearch(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (Application.getVolatileResources().getBoolean(R.bool.archive_search)) {
            this.setVisibility(View.VISIBLE);
        } else {
            this.setVisibility(View.GONE);
        }
    }

    @Override
    public void startItemActivity() {
        Intent intent = new Intent(getContext(), ArchiveSearchActivity.class);
        // Clearing the task leaves the search screen as the only activity in it, and
        // overridePendingTransition(0, 0) suppresses the switch animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        if (getItemId() != null) {
            intent.putExtra("extra_nav_drawer_item_id", getItemId());
        }
        // activity is only set by handleClick, so this runs correctly only after a click.
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

}
