package com.velrotor.reader.ui.kioskcontent;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrotor.reader.R;

/** An RSS item's card: title, date (with the "new" mark), image and teaser; image and teaser may be absent. */
public class RssCardViewHolder extends ViewHolder {

    public final View cardView;
    public final TextView titleView;
    public final TextView dateView;
    public final View dateIndicatorView;
    public final ImageView imageView;
    public final TextView teaserView;

    public RssCardViewHolder(View view) {
        super(view);
        cardView = view.findViewById(R.id.rss_card);
        titleView = view.findViewById(R.id.rss_card_title);
        dateView = view.findViewById(R.id.rss_card_date);
        dateIndicatorView = view.findViewById(R.id.rss_card_date_indicator);
        imageView = view.findViewById(R.id.rss_card_image);
        teaserView = view.findViewById(R.id.rss_card_teaser);
    }
}
