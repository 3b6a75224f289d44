/*
 * Help drawer entry whose primary URL, fallback URL and titles all come from resources.
 */
package com.velrotor.reader.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.utilities.android.ResourcesUtilities;

public class NavDrawerItemHelp extends NavDrawerItemWeb {

    public NavDrawerItemHelp(Context context, AttributeSet attrs) {
        super(context, attrs);

        VolatileResources resources = Application.getVolatileResources();

        url = resources.getString(R.string.help_url);
        fallbackUrl = resources.getString(R.string.help_fallback_url);
        // Offline availability stays true only if it was already true and the fallback is a local
        // URL; a remote fallback turns it off.
        availableOffline = availableOffline && ResourcesUtilities.isLocalUrl(fallbackUrl);
        pageTitle = resources.getString(R.string.help);
        this.setTitle(resources.getString(R.string.navdrawer_item_help));
        internalUrl = "Help";
    }

    @Override
    public void setUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }
    }
}
