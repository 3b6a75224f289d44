/*
 * Static helpers that read strings, dimensions and assets through the application's context.
 * Status bar and action bar heights are cached in static fields, where 0 means not yet computed,
 * so each is looked up at most until a nonzero value is found. openAsset turns a prefixed asset
 * path into an open stream, and assetExists uses it to test whether that asset is present.
 */
package com.velrotor.reader.utilities.android;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.UIHelper;
import com.velrotor.reader.base.utils.Utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class ResourcesUtilities {

    private static final String TAG = ResourcesUtilities.class.getSimpleName();

    private static int statusBarHeight;
    private static int actionBarHeight;

    private ResourcesUtilities() {
    }

    public static String toHexColor(int colorInFullHex) {
        // %08x always pads to eight hex digits, so the first two (alpha) are dropped: 0xFF336699
        // becomes "ff336699", which becomes "#336699".
        String origHex = String.format("%08x", colorInFullHex);
        if (origHex.length() == 6) {
            return "#" + origHex;
        } else {
            return "#" + origHex.substring(2);
        }
    }

    public static String getString(int id) {
        return Application.getAppContext().getResources().getString(id);
    }

    public static int getStatusBarHeight() {
        // If the system dimension is missing or 0, the value falls back to 30 dp converted to
        // pixels.
        if (statusBarHeight == 0) {
            int resourceId = Application.getAppResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = Application.getAppResources().getDimensionPixelSize(resourceId);
            }
            if (statusBarHeight == 0) {
                statusBarHeight = UIHelper.dpToPx(30.0F);
            }
        }
        return statusBarHeight;
    }


    public static String getPublicationTerm(int stringId) {
        Resources resources = Application.getAppContext().getResources();
        // The default term is passed as the format argument for the placeholder in the given
        // string resource.
        return resources.getString(stringId, resources.getString(R.string.defaultPublicationTerm));
    }

    public static String getPublicationsTerm(int stringId) {
        Resources resources = Application.getAppContext().getResources();
        return resources.getString(stringId, resources.getString(R.string.defaultPublicationsTerm));
    }

    /** Height of a tab strip. */
    public static int getTabHeight() {
        return Application.getAppContext().getResources().getDimensionPixelSize(R.dimen.tab_height);
    }

    public static int getActionBarHeight() {
        // If the theme defines no actionBarSize, getDimension returns the default 0, and the
        // lookup repeats on the next call.
        if (actionBarHeight == 0) {
            TypedArray styledAttributes = Application.getAppContext().getTheme().obtainStyledAttributes(new int[]{android.
                    R.attr.actionBarSize});
            actionBarHeight = (int) styledAttributes.getDimension(0, 0);
            // The TypedArray must be recycled after use so it returns to the framework's pool.
            styledAttributes.recycle();
        }
        return actionBarHeight;
    }

    /**
     * Return the float value of a resource
     * @param id {@code int} androids id number from resources
     * @return {@code float} the resolved float value
     */
    public static float getDimension(final int id) {
        TypedValue value = new TypedValue();
        // With resolveRefs set to true, references are followed to the final value, and getFloat
        // reads its data as a float, so the resource must hold a float value.
        Application.getAppResources().getValue(id, value, true);
        return value.getFloat();
    }

    public static boolean assetExists(String filename) {
        InputStream stream = openAsset(filename);
        // The stream is opened only to test for the asset and is closed before the null check
        // decides the result.
        Utils.closeQuietly(stream);
        return (stream != null);
    }

    /**
     * Returns null for a null name, a name without the asset prefix, a missing asset or any other
     * IO error; otherwise the caller owns the stream and must close it.
     */
    public static InputStream openAsset(String filename) {
        try {
            InputStream stream;
            String stringPrefix = Application.getAppResources().getString(R.string.android_assets);
            if (filename != null && filename.startsWith(stringPrefix)) {
                // Strip the prefix and any query part
                int pos = filename.indexOf("?");
                // A name with no '?' gives -1, so the whole rest of the name is kept; a '?' at
                // index 0 is treated the same way.
                if (pos <= 0) {
                    pos = filename.length();
                }
                // With a prefix of length n and a '?' at index k, this keeps the characters from n
                // up to k.
                String strippedFilename = filename.substring(stringPrefix.length(), pos);

                stream = Application.getAppResources().getAssets().open(strippedFilename);
                if (stream != null) {
                    return stream;
                }
            }
        } catch (FileNotFoundException e) {
            // Swallow FileNotFound Exceptions
        } catch (IOException ex) {
            L.e(TAG, ex.getMessage(), ex);
        }
        return null;
    }

    /** Whether the url points at a file on the device (a packaged asset or a stored file). */
    public static boolean isLocalUrl(String url) {
        // The match is case-sensitive on the scheme, so "FILE:" returns false.
        return url != null && url.startsWith("file:");
    }
}
