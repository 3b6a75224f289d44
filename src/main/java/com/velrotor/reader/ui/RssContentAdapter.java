/*
 * Supplies RSS cards to a RecyclerView from a fixed list, picking one of three card layouts per
 * item. Binding is delegated to a card helper obtained from CustomClassOverrider. Cards beyond the
 * last animated position slide in, and updateRssTeasers rebinds read items so their dimmed state
 * shows after returning from the detail screen.
 */
package com.velrotor.reader.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.FullRSS;
import com.velrotor.reader.ui.kioskcontent.RssCardViewHolder;
import com.velrotor.reader.ui.rss.CustomClassOverrider;

import java.util.List;

public class RssContentAdapter extends RecyclerView.Adapter<RssCardViewHolder> {
    /**
     * Starts at 1, so positions 0 and 1 never animate. A bind beyond the mark animates and raises
     * it: binding 2, 3, then 1 animates only 2 and 3.
     */
    private int lastAnimatedPosition = 1;

    private final RssCardHelper cardHelper;
    private final List<FullRSS> items;
    private LayoutInflater inflater;

    public RssContentAdapter(BaseActivity activity, final List<FullRSS> items) {
        inflater = activity.getLayoutInflater();
        cardHelper = CustomClassOverrider.Companion.createRssCardHelper(activity);
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RssCardViewHolder viewHolder, int position) {
        if (viewHolder.cardView != null) {
            // Uses the holder's adapter position. A position outside the list binds null, which
            // hides the card. With no reference item and showDate false, the date indicator is
            // hidden.
            final FullRSS rss = viewHolder.getAdapterPosition() < items.size() ? items.get(viewHolder.getAdapterPosition()) : null;

            cardHelper.bind(
                    rss, items, null, viewHolder, false
            );
        }

        // Only animate items beyond the last animated position
        int position2 = viewHolder.getAdapterPosition();
        if (position2 > lastAnimatedPosition) {
            final Animation animation = AnimationUtils.loadAnimation(
                    Application.getAppContext(), R.anim.up_from_bottom);

            // Like the bind above, this is skipped when cardView is null.
            if (viewHolder.cardView != null) {
                viewHolder.cardView.startAnimation(animation);
            }

            lastAnimatedPosition = viewHolder.getAdapterPosition();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        FullRSS article = this.items.get(position);
        FullRSS.ImageSize size = article.getImageSize();
        // Images of known size narrower than 1.1 times their height use the left-image card; for
        // example 400x500 qualifies since 400 < 550. Any other item with an image URL uses the
        // top-image card, and the rest use the text-only one.
        if (size.width > 0 && size.height > 0 && size.width < size.height * 1.1f) {
            return 2;
        }

        if (article.getImageUrl() != null && article.getImageUrl().length() > 0) {
            return 0;
        }

        return 1;
    }



    void updateRssTeasers() {
        for (int i = 0; i < getItemCount(); i++) {
            FullRSS rss = null;
            if (i < items.size()) {
                rss = items.get(i);
            }

            if (rss != null && rss.isRead()) {
                // The item is passed as a payload, but only the two-argument onBindViewHolder is
                // overridden, so RecyclerView performs a full rebind.
                notifyItemChanged(i, rss);
            }
        }
    }

    @Override
    public RssCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            final View view = inflater
                    .inflate(R.layout.rss_card_left_image, parent, false);
            return this.cardHelper.createViewHolder(view);
        }

        if (viewType == 1) {
            final View view = inflater
                    .inflate(R.layout.rss_card_text_only, parent, false);
            return this.cardHelper.createViewHolder(view);
        }
        final View view = inflater.inflate(R.layout.rss_card_top_image,
                parent, false);
        return this.cardHelper.createViewHolder(view);

    }
}
