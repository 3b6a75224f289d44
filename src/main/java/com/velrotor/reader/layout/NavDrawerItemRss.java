/*
 * Drawer entry for the RSS screen, which takes its validate setting from the rss_should_validate
 * resource rather than from XML. startItemActivity resolves activityClass by reflection, always
 * launches it as the root of a new task, and asks for no transition animation.
 */
package com.velrotor.reader.layout;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.VolatileResources;

public class NavDrawerItemRss extends NavDrawerItemLayout {

    private static final String logTag = NavDrawerItemRss.class.getSimpleName();

    public NavDrawerItemRss(Context context, AttributeSet attrs) {
        super(context, attrs);

        VolatileResources resources = Application.getVolatileResources();
        // availableOffline was already derived from the attribute's validate value in the base
        // constructor and is not recomputed here.
        setValidate(resources.getBoolean(R.bool.rss_should_validate));
    }

    @Override
    protected void startItemActivity() {
        if (activityClass != null && activityClass.length() > 0) {
            try {
                // An unknown class name is logged in the catch below, and nothing starts.
                Class<?> cls = Class.forName(activityClass);
                Intent intent = new Intent(getContext(), cls);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                // The item id is added even when it is null, unlike in the base class.
                intent.putExtra("extra_nav_drawer_item_id", getItemId());
                try {
                    // A zero-animation options bundle is attempted first; if NoClassDefFoundError
                    // is thrown, the same intent starts without options.
                    Bundle options = ActivityOptions.makeCustomAnimation(activity, 0, 0).toBundle();
                    activity.startActivityForResult(intent, requestCode, options);
                } catch (NoClassDefFoundError e) {
                    activity.startActivityForResult(intent, requestCode);
                }
                // The transition is also suppressed here, which covers the path without options.
                activity.overridePendingTransition(0, 0);
            } catch (ClassNotFoundException e) {
                L.error(logTag, e.getMessage(), e);
            }
        }
    }
}
