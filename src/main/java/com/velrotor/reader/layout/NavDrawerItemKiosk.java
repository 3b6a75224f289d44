/*
 * Drawer entry for the kiosk screen, never available offline, that launches activityClass as the
 * root of a new task with the item id attached. Its login dialog can only be left through OK,
 * which opens LoginBuyActivity.
 */
package com.velrotor.reader.layout;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;

import com.velrotor.reader.R;
import com.velrotor.reader.ui.LoginBuyActivity;
import com.velrotor.reader.utilities.ActivityUtility;

public class NavDrawerItemKiosk extends NavDrawerItemLayout {

    public NavDrawerItemKiosk(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Overrides the value the base constructor read from the XML attributes.
        availableOffline = false;
    }

    @Override
    protected void showLoginDialog() {
        // The dialog cannot be cancelled, so the only way out is OK, which opens LoginBuyActivity.
        new AlertDialog.Builder(activity)
                .setIcon(R.drawable.ic_error_24dp)
                .setTitle(R.string.login_message_title)
                .setMessage(R.string.you_are_not_logged_in)
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(activity, LoginBuyActivity.class);
                        activity.startActivity(intent);
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public void startItemActivity() {
        // Unlike the base class, this ignores requestCode and the root_activity attribute and
        // always starts without expecting a result.
        Intent intent = getKioskIntent();
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Builds the launch intent with the new-task, clear-task and task-on-home flags always set,
     * and adds the item id only when the view has one.
     */
    public Intent getKioskIntent() {
        Intent intent = ActivityUtility.createIntent(activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        if (getItemId() != null) {
            intent.putExtra("extra_nav_drawer_item_id", getItemId());
        }
        return intent;
    }
}
