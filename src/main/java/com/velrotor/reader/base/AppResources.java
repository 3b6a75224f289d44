package com.velrotor.reader.base;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.velrotor.reader.base.utils.VolatileResources;

/**
 * The app's access to its resources and a few facts about the device and build, for code that holds no context.
 */
public class AppResources {

    private final Context context;
    private final VolatileResources volatileResources;

    public AppResources(Context context, VolatileResources volatileResources) {
        this.context = context;
        this.volatileResources = volatileResources;
    }

    public String getString(int id) {
        return volatileResources.getString(id);
    }

    public String getString(int id, Object... formatArgs) {
        return volatileResources.getString(id, formatArgs);
    }

    public String getResourceString(int id) {
        return getString(id);
    }

    public String getStringValue(int id) {
        return getString(id);
    }

    /** The string, or null when it is empty (a feature switched off by leaving its value blank). */
    public String getOptionalString(int id) {
        String value = getString(id);
        return TextUtils.isEmpty(value) ? null : value;
    }

    public String getFormattedString(int id, Object... formatArgs) {
        return volatileResources.getFormattedString(id, formatArgs);
    }

    public CharSequence getText(int id) {
        return volatileResources.getText(id);
    }

    public String[] getStringArray(int id) {
        return context.getResources().getStringArray(id);
    }

    /** The plural text for the quantity, formatted with the quantity itself. */
    public String getQuantityString(int id, int quantity) {
        return context.getResources().getQuantityString(id, quantity, quantity);
    }

    public String getQuantityString(int id, long quantity) {
        int count = (int) Math.min(Integer.MAX_VALUE, Math.max(Integer.MIN_VALUE, quantity));
        return context.getResources().getQuantityString(id, count, quantity);
    }

    public String getQuantityString(int id, int quantity, Object... formatArgs) {
        return context.getResources().getQuantityString(id, quantity, formatArgs);
    }

    public boolean getBoolean(int id) {
        return volatileResources.getBoolean(id);
    }

    public int getInteger(int id) {
        return volatileResources.getInteger(id);
    }

    public int getColor(int id) {
        return volatileResources.getColor(id);
    }

    public Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public float getDimension(int id) {
        return context.getResources().getDimension(id);
    }

    public int getDimensionPixelSize(int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

    public void getValue(int id, TypedValue outValue, boolean resolveRefs) {
        context.getResources().getValue(id, outValue, resolveRefs);
    }

    public int getIdentifier(String name, String defType, String defPackage) {
        return context.getResources().getIdentifier(name, defType, defPackage);
    }

    public String getResourceEntryName(int id) {
        return volatileResources.getResourceEntryName(id);
    }

    public AssetManager getAssets() {
        return context.getAssets();
    }

    public DisplayMetrics getDisplayMetrics() {
        return context.getResources().getDisplayMetrics();
    }

    public String packageName() {
        return context.getPackageName();
    }

    /** The installed version name, "" when the package manager doesn't know the package. */
    public String versionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The installed version code, 0 when the package manager doesn't know the package. */
    public int versionCode() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public boolean isTablet() {
        return context.getResources().getBoolean(R.bool.is_tablet);
    }

    public boolean isMobileEdition() {
        return context.getResources().getBoolean(R.bool.is_mobile_edition);
    }

    public boolean isDebug() {
        return context.getResources().getBoolean(R.bool.is_debug);
    }

    public WindowManager getWindowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public NotificationManager getNotificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
