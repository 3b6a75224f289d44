/*
 * Plain preference whose row is restyled on every bind by passing the view holder to
 * PreferenceStyler. Its constructors forward directly to Preference, covering XML inflation and
 * construction from code.
 */
package dk.velrotor.news_modules.ui.settings.stylePreference;

import preferencestyle.PreferenceStyler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

public class CustomPreference extends Preference {

    public CustomPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public CustomPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Called after super so the default binding is overridden; no reference to the styler is
        // kept.
        new PreferenceStyler(holder);
    }
}
