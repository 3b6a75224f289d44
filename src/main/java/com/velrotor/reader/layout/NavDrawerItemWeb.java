package com.velrotor.reader.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toast;

import com.velrotor.reader.R;
import com.velrotor.reader.base.tracking.TrackingUtilities;
import com.velrotor.reader.base.utils.NetworksUtility;
import com.velrotor.reader.ui.CrosswordsWebActivity;
import com.velrotor.reader.utilities.android.ResourcesUtilities;

/**
 * Drawer entry that opens a web page: its url when online, else its fallback url when that one is
 * on the device.
 */
public class NavDrawerItemWeb extends NavDrawerItemLayout {

    protected String url;
    protected String fallbackUrl;
    protected String pageTitle;
    /** The name the opening is tracked under. */
    protected String internalUrl;
    /** Offline use is decided from the fallback url (on the device or not). */
    protected boolean calculateOffline;
    protected boolean handleOfflineToast;
    protected boolean showTitle;

    public NavDrawerItemWeb(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFallbackUrl(String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
    }

    @Override
    public boolean isAvailableOffline() {
        return calculateOffline ? ResourcesUtilities.isLocalUrl(fallbackUrl) : availableOffline;
    }

    @Override
    protected void startItemActivity() {
        if (!NetworksUtility.isConnected() && !ResourcesUtilities.isLocalUrl(fallbackUrl)) {
            Toast.makeText(activity, R.string.no_network, Toast.LENGTH_LONG).show();
            return;
        }
        CrosswordsWebActivity.launch(activity, url, fallbackUrl, pageTitle, showTitle, handleOfflineToast);
        afterItemActivityStarted();
    }

    protected void afterItemActivityStarted() {
        if (internalUrl != null) {
            TrackingUtilities.INSTANCE.track(internalUrl);
        }
    }
}
