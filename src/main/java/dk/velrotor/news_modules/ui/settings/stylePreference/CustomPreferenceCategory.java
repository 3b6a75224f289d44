/*
 * Preference category whose title text takes a color from the app-wide resources each time its row
 * is bound. The four constructors pass straight through to PreferenceCategory.
 */
package dk.velrotor.news_modules.ui.settings.stylePreference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

import com.velrotor.reader.base.ContextHolder;

import dk.velrotor.news_modules.NewsModulesResourceIds;

public class CustomPreferenceCategory extends PreferenceCategory {

    public CustomPreferenceCategory(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public CustomPreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPreferenceCategory(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Requires the bound layout to contain a TextView with android.R.id.title; a missing view
        // leaves title null and the next call fails.
        TextView title = (TextView) holder.findViewById(android.R.id.title);
        // Color the category title from the app resources
        title.setTextColor(ContextHolder.Companion.getInstance().appResources.getColor(NewsModulesResourceIds.categoryTitleColor));
    }
}
