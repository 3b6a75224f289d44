/*
 * Web drawer entry for crosswords. The constructor fills the URL, title and display flags from
 * resources, and startItemActivity opens CrosswordsWebActivity directly and then runs the base
 * class's post-launch step.
 */
package com.velrotor.reader.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.ui.CrosswordsWebActivity;

public class NavDrawerItemCrosswords extends NavDrawerItemWeb {

    public NavDrawerItemCrosswords(Context context, AttributeSet attrs) {
        super(context, attrs);

        VolatileResources resources = Application.getVolatileResources();

        // Placeholders in the resource URL are replaced by URLHelper before the URL is stored.
        url = URLHelper.replaceParameters(resources.getString(R.string.crosswords_url));
        pageTitle = resources.getString(R.string.crosswords_title);
        setTitle(pageTitle);
        internalUrl = "Crosswords";

        calculateOffline = true;
        handleOfflineToast = true;
        showTitle = true;

    }

    @Override
    public void startItemActivity() {
         // fallbackUrl is not set in this class, so it keeps whatever value the base class gave
         // it.
         CrosswordsWebActivity.launch(activity, url, fallbackUrl, pageTitle, showTitle, handleOfflineToast);
         afterItemActivityStarted();
    }

}
