package com.velrotor.reader.view;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * The settings' choice of how long downloaded issues are kept ("auto_delete"), which the screen
 * can open at once when the auto delete suggestion leads there.
 */
public class AutoDeleteListPreference extends ListPreference {

    public AutoDeleteListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the choice as a tap on the entry does. */
    public void openDialog() {
        showDialog(null);
    }
}
