/*
 * Info drawer entry whose URL comes either from a generic info-view template or from the plain
 * info URL resource. updateInfoFallback recomputes offline availability and, for URLs under the
 * info-view host path, uses a cached info page in Storage as the fallback when one exists. A
 * launch can start a background download that refreshes that cache, or removes it when the server
 * answers 404. setUrl and setFallbackUrl both rerun updateInfoFallback so the fallback follows any
 * change.
 */
package com.velrotor.reader.layout;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.exception.HttpException;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.Replace;
import com.velrotor.reader.base.utils.Utils;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.base.utils.storage.Storage;
import com.velrotor.reader.utilities.android.ResourcesUtilities;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import okhttp3.Response;

public class NavDrawerItemInfo extends NavDrawerItemWeb {

    private static final String logTag = NavDrawerItemInfo.class.getSimpleName();


    public NavDrawerItemInfo(Context context, AttributeSet attrs) {
        super(context, attrs);

        VolatileResources resources = Application.getVolatileResources();
        // The generic view fills the template with the default replacements plus the privacy
        // policy title and URL. Both are URI-encoded so they fit inside the resulting URL.
        if (resources.getBoolean(R.bool.use_generic_info_view)) {
            Replace replace = Replace.fromResource(R.string.url_info_view);
            URLHelper.addDefaultReplacements(replace);

            replace.put("PRIVACY_POLICY_TEXT", Uri.encode(resources.getString(R.string.privacy_policy_title)));
            replace.put("PRIVACY_POLICY_URL", Uri.encode(resources.getString(R.string.privacy_policy_url)));

            url = replace.build().toString();
        } else {
            url = URLHelper.replaceParameters(resources.getString(R.string.info_url));
        }
        fallbackUrl = resources.getString(R.string.info_fallback_url);
        // This must run after url and fallbackUrl are set, because it reads both.
        updateInfoFallback();
        pageTitle = resources.getString(R.string.info);
        this.setTitle(resources.getString(R.string.navdrawer_item_info));
        internalUrl = "Info";
    }

    private void downloadInfoHtml() {
        // The download always uses info_url, even when the constructor chose the generic view URL.
        String url = URLHelper.replaceParameters(Application.getVolatileResources().getString(R.string.info_url));
        if (URLHelper.isValidUrl(url)) {
            Storage storage = Storage.getInstance();
            String localName = Application.getVolatileResources().getString(R.string.local_url_info_html);
            L.debug(logTag, "Downloading info view html from url: " + url);
            InputStream in = null;
            Response response = null;
            try {
                response = URLHelper.fetch(url);
                in = response.body().byteStream();
                // The response body is streamed into Storage under the local name that
                // updateInfoFallback looks for.
                storage.saveFile(in, localName);
            } catch (HttpException e) {
                // A 404 deletes the cached page. Other HTTP errors leave any earlier copy in
                // place, and I/O errors are only logged.
                if (e.getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                    storage.deleteFile(localName);
                }
            } catch (IOException e) {
                L.error(logTag, e.getMessage(), e);
            } finally {
                // Both the stream and the response are closed on every path; closeQuietly is given
                // null when fetch failed early.
                Utils.closeQuietly(in);
                Utils.closeQuietly(response);
            }
        } else {
            L.debug(logTag, "Can't download info html from url " + url);
        }
    }

    @Override
    public void startItemActivity() {
        // The page opens before the background download starts, so this launch sees the cache as
        // it was before the download.
        super.startItemActivity();
        if (Application.getVolatileResources().getBoolean(R.bool.should_cache_info_html_for_offline_viewing)) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    downloadInfoHtml();
                }
            });
        }
    }

    protected void updateInfoFallback() {
        // Stays true only if it was already true and either URL is local; for example, a remote
        // URL with a remote fallback gives false. The cache check below can set it back to true.
        availableOffline = availableOffline && (ResourcesUtilities.isLocalUrl(url) || ResourcesUtilities.isLocalUrl(fallbackUrl));
        if (url.startsWith(Application.getVolatileResources().getString(R.string.url_info_view_host_path))) {
            String localName = Application.getVolatileResources().getString(R.string.local_url_info_html);
            if (Storage.getInstance().hasFile(localName)) {
                File f = Storage.getInstance().getFile(localName);
                L.debug(logTag, "We have cached info.html, so set it as fallback: " + f.getAbsolutePath());
                // Points the fallback at the cached file, so a later download that deletes the
                // cache is only noticed on the next update.
                fallbackUrl = "file://" + f.getAbsolutePath();
                availableOffline = true;
            }
            // These flags are set for any URL under the host path, whether or not a cached copy
            // exists.
            showTitle = true;
            handleOfflineToast = true;
        }
    }

    @Override
    public void setFallbackUrl(String fallbackUrl) {
        super.setFallbackUrl(fallbackUrl);
        updateInfoFallback();
    }

    @Override
    public void setUrl(String url) {
        super.setUrl(url);
        updateInfoFallback();
    }
}
