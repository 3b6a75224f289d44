/*
 * Maps resource ids to values of the held Context with no caching, so two calls with the same id
 * can return different results once the configuration changes. Colours and drawables go through
 * ContextCompat, and every other value through context.getResources().
 */
package com.velrotor.reader.base.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Resource reads that follow the current configuration (locale, night mode): every call asks the context's
 * resources anew instead of keeping a Resources object.
 */
public class VolatileResources {

    private final Context context;

    public VolatileResources(Context context) {
        this.context = context;
    }

    public String getString(int id) {
        return context.getResources().getString(id);
    }

    public String getString(int id, Object... formatArgs) {
        return context.getResources().getString(id, formatArgs);
    }

    /**
     * String.format here formats with the JVM default locale, while getString(id, formatArgs)
     * leaves formatting to Resources. With the same id and arguments, the two can differ in number
     * or date formatting.
     */
    public String getFormattedString(int id, Object... formatArgs) {
        return String.format(getString(id), formatArgs);
    }

    public CharSequence getText(int id) {
        return context.getResources().getText(id);
    }

    public boolean getBoolean(int id) {
        return context.getResources().getBoolean(id);
    }

    public int getInteger(int id) {
        return context.getResources().getInteger(id);
    }

    public int getColor(int id) {
        return ContextCompat.getColor(context, id);
    }

    public Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public String getResourceEntryName(int id) {
        return context.getResources().getResourceEntryName(id);
    }
}
