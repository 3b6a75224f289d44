/*
 * Static helpers around app resources and assets, mostly reached through ContextHolder's shared
 * instance. They format colors as HTML, open assets addressed by a prefixed path and read
 * key=value lines from an asset file. They also look up the action bar and status bar heights,
 * which are cached in static fields after the first non-zero lookup.
 */
package com.velrotor.reader.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class ResourcesUtilities {

    private final static String TAG = "ResourcesUtilities";
    private static int sActionbarHeight;

    private static int sStatusBarHeight;


    private ResourcesUtilities() {
        super();
    }

    public static String convertColor2Html(int color) {
        // %08x pads to eight hex digits with the alpha byte first, and substring(2) then drops it:
        // 0xFF336699 gives "ff336699" and then "#336699". Negative ints format as their two's
        // complement bits.
        String html = String.format("%08x", color);
        if (html.length() == 6) {
            html = "#" + html;
        } else {
            html = "#" + html.substring(2);
        }
        return html;
    }

    public static boolean existsAssetFile(String path) {
        // True only when the asset opened; the stream is closed at once because only its existence
        // matters.
        InputStream is = getAsset(path);
        Utils.closeQuietly(is);
        return is != null;
    }

    public static int getActionBarHeight() {
        // The height is looked up from the theme and cached once non-zero
        if (sActionbarHeight == 0) {
            TypedArray styledAttributes = ContextHolder.Companion.getInstance().context.getTheme().obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
            // getDimension returns pixels as a float and the cast truncates; a missing attribute
            // yields 0, so the lookup is retried on the next call.
            sActionbarHeight = (int) styledAttributes.getDimension(0, 0.0f);
            // A TypedArray must be recycled after use.
            styledAttributes.recycle();
        }
        return sActionbarHeight;
    }

    public static InputStream getAsset(String path) {
        try {
            // The prefix is read from the R.string.android_assets resource; null paths and paths
            // without that prefix return null.
            String assetManager = ContextHolder.Companion.getInstance().appResources.getString(R.string.android_assets);
            if (path != null && path.startsWith(assetManager)) {
                int index = path.indexOf("?");
                // Strips the prefix and any query string, so prefix plus "img/a.png?v=2" opens
                // "img/a.png".
                String fileName = path.substring(assetManager.length(), index > 0 ? index : path.length());
                return ContextHolder.Companion.getInstance().appResources.getAssets().open(fileName);
            }
        } catch (FileNotFoundException e) {

        } catch (IOException e) {
            // Only read errors other than a missing file reach this log; a missing asset is caught
            // silently above and also returns null.
            L.d(TAG, e.getMessage(), e);
        }
        return null;
    }

    public static String getConfigFromAsset(Context context, String path, String key) {
        String value = null;
        InputStream is = null;
        BufferedReader reader = null;
        try {
            is = context.getAssets().open(path);
            reader = new BufferedReader(new InputStreamReader(is));

            String line = null;

            // The first line whose text before the first "=" equals key wins. The value is only
            // the text up to the next "=", so "url=a=b" yields "a", and "key=" is skipped because
            // split drops the trailing empty part. key must be non-null.
            while ((line = reader.readLine()) != null) {
                String[] tokens = line.split("=");
                if (tokens.length > 1 && key.equals(tokens[0])) {
                    value = tokens[1];
                    break;
                }
            }
        } catch (IOException e) {
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ignored) {
                // ignored
            }
        }
        // Null when the file cannot be opened, no line matches, or reading fails before a match.
        return value;
    }

    public static String getFirstLetterUpperCase(String s) {
        if (s != null && s.length() > 0) {
            // For example, "kiosk" becomes "Kiosk"; null or empty input returns "" rather than
            // null.
            return Character.toUpperCase(s.charAt(0)) + s.substring(1);
        }
        return "";
    }

    public static float getFloatValue(int resId) {
        TypedValue tv = new TypedValue();
        // Passing true resolves references, so a resource pointing to another float still yields
        // the value; the resource must hold a float for getFloat to be meaningful.
        ContextHolder.Companion.getInstance().appResources.getValue(resId, tv, true);
        return tv.getFloat();
    }

    public static int getStatusBarHeight() {
        if (sStatusBarHeight == 0) {
            // getIdentifier returns 0 when the platform has no such dimen, which skips the pixel
            // lookup.
            int resourceId = ContextHolder.Companion.getInstance().appResources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                sStatusBarHeight = ContextHolder.Companion.getInstance().appResources.getDimensionPixelSize(resourceId);
            }
            if(sStatusBarHeight == 0) {
                // Fallback when the lookup fails or gives 0; the result is cached like a real
                // value.
                sStatusBarHeight = UIHelper.getPixels(30f);
            }
        }
        return sStatusBarHeight;
    }

    public static String getString(TypedArray array, int index) {
        String result = null;

        // An index at or past the array length gives null instead of throwing.
        if (array.length() > index) {
            result = array.getString(index);
        }

        return result;
    }

    public static String getStringWithDefaultPublicationTerm(int applicationResourceId) {
        Resources genericResources = ContextHolder.Companion.getInstance().context.getResources();
        // The default term is passed as a format argument, so the resource string needs a
        // placeholder for it; both strings come from the context's Resources.
        return genericResources.getString(applicationResourceId, genericResources.getString(R.string.defaultPublicationTerm));
    }

    public static String getStringWithDefaultPublicationsTerm(int applicationResourceId) {
        AppResources appResources = ContextHolder.Companion.getInstance().getAppResources();
        // Same as the singular version, but uses the plural default term and reads both strings
        // through AppResources from ContextHolder.
        return appResources.getString(applicationResourceId, appResources.getString(R.string.defaultPublicationsTerm));
    }
}
