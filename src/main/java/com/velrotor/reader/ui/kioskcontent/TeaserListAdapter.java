/*
 * Shows a category's teasers as a list that can collapse to its first entry. Lists of more than
 * two teasers that are not pre-expanded get a toggle button as the last row. Each teaser row picks
 * one of three layouts from its image, media and thumbnail. Tapping the button flips between the
 * full list and the first entry, and a collapse reports the first teaser's category to the
 * listener.
 */
package com.velrotor.reader.ui.kioskcontent;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem;
import com.velrotor.reader.base.model.Teaser;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.ui.ArticleTeaserCardHelper;

import java.util.List;

/**
 * RecyclerView adapter to show list of teaser items
 */
public class TeaserListAdapter extends RecyclerView.Adapter<ViewHolder> {

    private final List<Teaser> teasers;
    /**
     * Fixed at construction. Only the expanded state changes afterwards, so the button row stays
     * for the adapter's lifetime.
     */
    private final boolean showButton;
    private final ArticleTeaserCardHelper cardHelper;
    private final VolatileResources resources;
    private final OnListCollapsedListener listener;

    private boolean expanded;

    public TeaserListAdapter(BaseActivity activity, ProvisionalItem item, List<Teaser> teasers, boolean preExpanded, OnListCollapsedListener listener) {
        this.teasers = teasers;
        // For 5 teasers not pre-expanded: expanded is false, showButton is true, and the count is
        // 1 + 1 = 2. After a toggle it becomes 5 + 1 = 6. For 2 teasers the list is always
        // expanded with no button, so the count is 2.
        this.expanded = teasers.size() <= 2 || preExpanded;
        this.showButton = this.teasers.size() > 2 && !preExpanded;
        resources = Application.getVolatileResources();
        cardHelper = new ArticleTeaserCardHelper(activity, item);
        // Categories are hidden on cards in this list; the category is only used as the collapse
        // label.
        cardHelper.setShowCategory(false);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return (expanded ? teasers.size() : 1) + (showButton ? 1 : 0);
    }

    // Used to determine which type of layout we are using to display the teaser
    @Override
    public int getItemViewType(int position) {
        // The button always takes the last position, so every earlier position indexes teasers
        // directly.
        if (showButton && position == getItemCount() - 1) {
            return 4; // Expand/collapse button
        }
        Teaser teaser = teasers.get(position);
        // An image or media gives the top-image layout. With neither, a thumbnail gives the
        // left-image layout, and otherwise the row is text only.
        if (teaser.getImage() == null && teaser.getMedia() == null) {
            if (teaser.getThumbnail() != null) {
                return 2; // Left image
            } else {
                return 3; // Text only
            }
        }
        return 1; // Top image
    }

    void toggleExpanded() {
        expanded = !expanded;
        // A full refresh rebinds the button, so its label switches between collapse and show all.
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Bind to teaser view
        if (holder instanceof TeaserCardViewHolder) {
            // Binding a teaser row is delegated to the helper created in the constructor.
            cardHelper.bind(teasers.get(position), (TeaserCardViewHolder) holder);
        }
        // Bind to list button view
        if (holder instanceof ListButtonViewHolder) {
            ((ListButtonViewHolder) holder).button.setText(expanded ? resources.getString(R.string.collapse)
                                                                       : resources.getFormattedString(R.string.showAllArticles, teasers.size()));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        switch (viewType) {
            case 4: // Expand/collapse button
                v = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.category_list_expand_collapse_button, parent, false);
                ListButtonViewHolder result = new ListButtonViewHolder(v);
                result.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleExpanded();
                        // The listener is told only on collapse. The size check keeps get(0) from
                        // running on an empty list.
                        if (!expanded && listener != null && teasers.size() > 0) {
                            listener.onListCollapsed(teasers.get(0).getCategory());
                        }
                    }
                });
                return result;
            case 1: // Top image
                v = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.teaser_item_top_image, parent, false);
                return new TeaserCardViewHolder(v);
            case 2: // Left image
                v = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.teaser_item_left_image, parent, false);
                return new TeaserCardViewHolder(v);
            case 3: // Text only
                v = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.teaser_item_text_only, parent, false);
                return new TeaserCardViewHolder(v);
        }
        // This return is reached only for a view type outside 1 to 4.
        return new TeaserCardViewHolder(null);
    }
}
