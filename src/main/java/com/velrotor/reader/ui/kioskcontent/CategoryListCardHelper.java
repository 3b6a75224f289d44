/*
 * Binds one category section of a kiosk list: a colored title bar and a nested vertical list of
 * that category's teasers. Colors are read once, at construction, from the app config's
 * category_colors object and looked up by category name on each bind. Each bindCategory call gives
 * the holder's inner RecyclerView a fresh layout manager and a fresh TeaserListAdapter over the
 * filtered teasers, so refresh works only on a holder that has already been bound.
 */
package com.velrotor.reader.ui.kioskcontent;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.model.Teaser;
import com.velrotor.reader.base.network.repository.TeaserRepositoryKt;
import com.velrotor.reader.base.utils.AppConfig;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.UIHelper;
import androidx.recyclerview.widget.DividerItemDecoration;

import java.util.List;

import org.json.JSONObject;

public class CategoryListCardHelper {
    private final static String TAG = CategoryListCardHelper.class.getSimpleName();

    private final List<Teaser> teasers;

    private final List<String> categories;

    private final ProvisionalKt.ProvisionalItem provisionalItem;

    private LinearLayoutManager layoutManager;

    private BaseActivity activity;

    /**
     * Maps category names to color strings; it becomes an empty object when the config has no such
     * entry, so every lookup then yields an empty string and the grey default.
     */
    private JSONObject categoryColors;

    public CategoryListCardHelper(BaseActivity activity, ProvisionalKt.ProvisionalItem provisionalItem, List<String> categories, List<Teaser> teasers) {
        this.activity = activity;
        this.provisionalItem = provisionalItem;
        this.categories = categories;
        this.teasers = teasers;

        categoryColors = AppConfig.get().getConfigJson().optJSONObject("category_colors");
        if (categoryColors == null) {
            categoryColors = new JSONObject();
        }
    }

    /**
     * The expanded value is captured at bind time, so the title's click listener acts on that
     * value and not on the adapter's later state.
     */
    public void bindCategory(int position, final CategoryListCardViewHolder holder, final boolean expanded, final OnListCollapsedListener listener) {
        String category = categories.get(position);

        if(!TextUtils.isEmpty(category)) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(category);
            // A value such as "#1A237E" is parsed with Color.parseColor; dark backgrounds get
            // white text and light ones get the theme primary color.
            String color = categoryColors.optString(category);

            if (!TextUtils.isEmpty(color)) {
                int colorCode = Color.parseColor(color);
                boolean useWhiteText = UIHelper.isDarkColor(colorCode);
                holder.titleView.setTextColor(useWhiteText ? Color.WHITE : Application.getVolatileResources().getColor(R.color.theme_primary));
                holder.titleView.setBackgroundColor(colorCode);
            } else {
                holder.titleView.setTextColor(Application.getVolatileResources().getColor(R.color.theme_primary));
                holder.titleView.setBackgroundResource(R.color.lighter_grey);
            }
            L.d(TAG, "Section color for category " + category + " is " + color);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }

        // An empty category hides the title but still filters the teasers by that empty name.
        final List<Teaser> categoryTeasers = TeaserRepositoryKt.filterByCategory(teasers, category);

        // Only categories with more than two teasers get a tappable title. With two or fewer, the
        // listener is cleared so a recycled holder keeps no stale one. A tap can only expand the
        // list; once it is expanded, a tap does nothing.
        if (categoryTeasers.size() > 2) {
            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TeaserListAdapter adapter = (TeaserListAdapter) holder.recyclerView.getAdapter();
                    if (adapter != null && !expanded) {
                        adapter.toggleExpanded();
                    }
                }
            });
        } else {
            holder.titleView.setOnClickListener(null);
        }

        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        holder.recyclerView.setLayoutManager(layoutManager);
        // The divider decoration is added only once, so a recycled holder keeps a single one.
        if (holder.recyclerView.getItemDecorationCount() == 0) {
            holder.recyclerView.addItemDecoration(new DividerItemDecoration(Application.getAppContext(), LinearLayoutManager.VERTICAL));
        }
        holder.recyclerView.setAdapter(new TeaserListAdapter(activity, provisionalItem, categoryTeasers, expanded, listener));
    }

    /**
     * Redraws the adapter set by the last bindCategory on this holder.
     */
    public void refresh(final CategoryListCardViewHolder holder) {

        holder.recyclerView.getAdapter().notifyDataSetChanged();
    }
}
