/*
 * Holds the views of the demo card so DemoCardHelper can bind them without repeated lookups. The
 * card is found in the item view and every other view is looked up inside the card, so all of them
 * must sit within the card view.
 */
package com.velrotor.reader.ui.kioskcontent;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.velrotor.reader.R;
import com.velrotor.reader.base.view.AspectImageView;

public class DemoCardViewHolder extends ViewHolder {

    public final CardView cardView;
    public final AspectImageView frontPageImage;

    public final TextView titleText;
    public final ImageView downloadIcon;
    public final TextView downloadText;
    public final Button closeButton;
    public final Button openButton;

    public DemoCardViewHolder(View itemView) {
        super(itemView);

        this.cardView = itemView.findViewById(R.id.demo_issue_card_view);
        this.frontPageImage = cardView.findViewById(R.id.demo_issue_image_view);
        this.titleText = cardView.findViewById(R.id.demo_card_text);
        this.downloadIcon = cardView.findViewById(R.id.demo_card_free_download_imageview);
        this.downloadText = cardView.findViewById(R.id.demo_card_free_download_text);
        this.closeButton = cardView.findViewById(R.id.demo_card_close_button);
        this.openButton = cardView.findViewById(R.id.demo_card_open_button);
    }
}
