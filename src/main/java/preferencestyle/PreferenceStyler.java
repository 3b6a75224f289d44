/*
 * Colours a settings row in its constructor; the object itself keeps no state. The constructor
 * finds the title and summary views in the holder and sets their text colours. It tints the check
 * box only when asked to. Colours come from the app-wide resources singleton rather than from the
 * holder's context.
 */
package preferencestyle;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.velrotor.reader.R;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.ContextHolder;

/**
 * Gives a settings row the app's colours: title and summary text, and for a check box row the
 * tint of the box.
 */
public class PreferenceStyler {

    public PreferenceStyler(PreferenceViewHolder holder) {
        // Delegates with checkBox false, so rows built this way keep their default box tint.
        this(holder, false);
    }

    public PreferenceStyler(PreferenceViewHolder holder, boolean checkBox) {
        // Every colour comes from ContextHolder's app resources, so a row styled anywhere gets the
        // same colours.
        AppResources resources = ContextHolder.Companion.getInstance().getAppResources();
        View title = holder.findViewById(android.R.id.title);
        // instanceof is false for a null view, so a row without a title, or with a title that is
        // not a TextView, is skipped.
        if (title instanceof TextView) {
            ((TextView) title).setTextColor(resources.getColor(R.color.settings_title_color));
        }
        View summary = holder.findViewById(android.R.id.summary);
        // The summary gets the same null and type check as the title.
        if (summary instanceof TextView) {
            ((TextView) summary).setTextColor(resources.getColor(R.color.settings_summary_color));
        }
        if (checkBox) {
            View box = holder.findViewById(android.R.id.checkbox);
            // CompoundButton covers check boxes and switches. ColorStateList.valueOf gives one
            // colour for every state, so the box is tinted the same whether checked or not.
            if (box instanceof CompoundButton) {
                ((CompoundButton) box).setButtonTintList(ColorStateList.valueOf(resources.getColor(R.color.settings_checkbox_color)));
            }
        }
    }
}
