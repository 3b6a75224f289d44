/*
 * Holds the views of a front-page card: the card with its cover, title, date and badge, plus an
 * articles button and a sections list that sit outside the card in the item view. findViewById
 * returns null for views a layout lacks. That is why FrontPageCardHelper checks the title, date
 * and button for null, and why this constructor checks the sections list.
 */
package com.velrotor.reader.ui.kioskcontent;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.reader.R;
import com.velrotor.reader.base.view.AspectImageView;

import com.velrotor.reader.base.modules.VLModuleSnapHelper;

public class FrontPageCardViewHolder extends ViewHolder {

    public final CardView cardView;
    public final TextView titleText;
    public final TextView dateText;
    public final AspectImageView frontPageImage;
    public final RelativeLayout newBadge;

    public final Button articlesButton;
    /**
     * Not final, unlike the other views, so it can be reassigned after construction.
     */
    public CardView sectionsOverviewCard;
    public final RecyclerView sectionsRecyclerView;

    public FrontPageCardViewHolder(View itemView) {
        super(itemView);

        this.cardView = itemView.findViewById(R.id.front_page_card_view_placeholder);
        this.titleText = cardView.findViewById(R.id.kiosk_frontpage_text);
        this.dateText = cardView.findViewById(R.id.kiosk_frontpage_date);
        this.frontPageImage = cardView.findViewById(R.id.front_page_image);
        this.newBadge = cardView.findViewById(R.id.stub_new_badge);

        this.articlesButton = itemView.findViewById(R.id.cover_card_quick_button_articles);
        this.sectionsOverviewCard = itemView.findViewById(R.id.sections_overview_card);
        this.sectionsRecyclerView = itemView.findViewById(R.id.sections_recycler_view);
        // When the sections list is present, the helper attached to it snaps its items to the
        // start, with no left margin.
        if (sectionsRecyclerView != null) {
            new VLModuleSnapHelper(0).attachToRecyclerView(sectionsRecyclerView);
        }
    }
}
