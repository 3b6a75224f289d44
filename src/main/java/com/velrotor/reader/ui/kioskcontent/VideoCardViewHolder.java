/*
 * Holds the views of one video card so an adapter can bind a video's thumbnail, title and
 * description without searching the layout again; every lookup happens once, when the holder is
 * built.
 */
package com.velrotor.reader.ui.kioskcontent;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrotor.reader.R;

/** A video's card: thumbnail, title and description, all inside a tappable container. */
public class VideoCardViewHolder extends ViewHolder {

    public final View container;
    public final TextView title;
    public final TextView description;
    public final ImageView thumbnail;

    /**
     * Each field is found by id inside the inflated card, and findViewById gives null for an id
     * the layout lacks.
     */
    public VideoCardViewHolder(View view) {
        super(view);
        container = view.findViewById(R.id.video_card_container);
        title = view.findViewById(R.id.video_card_title);
        description = view.findViewById(R.id.video_card_description);
        thumbnail = view.findViewById(R.id.video_card_thumbnail);
    }
}
