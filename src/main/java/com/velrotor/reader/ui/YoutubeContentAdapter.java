/*
 * Shows a list of video entries as cards: the first one in a header layout that also shows the
 * item's description, the rest in a plain layout. getItemViewType picks the layout by position,
 * onCreateViewHolder inflates it, and onBindViewHolder fills it through bindItem. bindItem sets
 * the title, the thumbnail aspect ratio and image, and a click handler that opens the video in
 * YoutubeDialogActivity. Item 0's data fills the header, so the header layout needs the same
 * title, thumbnail and card views as the other items.
 */
package com.velrotor.reader.ui;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.view.AspectImageView;

import java.util.ArrayList;

public class YoutubeContentAdapter extends RecyclerView.Adapter<YoutubeContentAdapter.YoutubeViewHolder> {

    /**
     * The empty list here is always replaced by the constructor argument, which is kept by
     * reference.
     */
    private ArrayList<YoutubeContentItem> items = new ArrayList<>();
    private BaseActivity activity;

    public YoutubeContentAdapter(BaseActivity activity, ArrayList<YoutubeContentItem> items) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        if(position==0)
            return 0; // Header placeholder
        return 1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(YoutubeViewHolder holder, int position) {
        YoutubeContentItem item = items.get(position);
        if(getItemViewType(position)==0) {
            // This is the header
            bindItem(item, holder);
            // The nine line breaks are replaced by setDescriptionText when the description is
            // non-empty; when it is empty the view is hidden instead.
            holder.descriptionView.setText("\n\n\n\n\n\n\n\n\n");
            setDescriptionText(holder.descriptionView, item.getDescription());
        } else {
            // This is a regular item
            bindItem(item, holder);
        }
    }

    @Override
    public YoutubeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // View type 0, given only to position 0, gets the header layout.
        if (viewType == 0)
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.youtube_content_header_placeholder, parent, false);
        else
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.youtube_content_placeholder, parent, false);
        return new YoutubeViewHolder(v);
    }

    public class YoutubeViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView descriptionView;
        private CardView cardView;
        private ImageView thumbnailView;

        public YoutubeViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.youtube_content_title);
            descriptionView = itemView.findViewById(R.id.youtube_content_description);
            thumbnailView = itemView.findViewById(R.id.youtube_content_thumbnail);
            cardView = itemView.findViewById(R.id.youtube_content_cardview);
        }
    }

    /**
     * Each bind sets a fresh click listener and starts a new image load, so a recycled holder
     * shows and opens the item it is now bound to.
     */
    private void bindItem(final YoutubeContentItem item, final YoutubeViewHolder holder) {

        holder.titleView.setText(item.getTitle());

        // Only an AspectImageView takes a ratio. Sizes of -1, which YoutubeContentItem stores when
        // it finds no thumbnail size, fall back to 16:9.
        if (holder.thumbnailView instanceof AspectImageView) {
            int width = item.getThumbnailWidth();
            int height = item.getThumbnailHeight();
            if (width > 0 && height > 0) {
                ((AspectImageView) holder.thumbnailView).setAspectRatio(width, height);
            } else {
                ((AspectImageView) holder.thumbnailView).setAspectRatio(16, 9);
            }
        }

        // The image load is tied to the activity and cross-fades in over 400 ms.
        Glide.with(this.activity)
                .load(item.getThumbnailUrl())
                .transition(new DrawableTransitionOptions().crossFade(400))
                .into(holder.thumbnailView);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, YoutubeDialogActivity.class);
                // The video id is passed to the opened activity as the YOUTUBE_VIDEO_ID_DIALOG
                // extra.
                intent.putExtra("YOUTUBE_VIDEO_ID_DIALOG", item.getVideoId());

                // Scene transitions need API 21. There the card gets the shared transition name
                // from resources and the activity opens with a transition from it; older versions
                // start without one.
                if (Build.VERSION.SDK_INT >= 21) {

                    holder.cardView.setTransitionName(Application.getVolatileResources().getString(R.string.youtube_transition_name));

                    ActivityOptions activityOptions = ActivityOptions
                            .makeSceneTransitionAnimation(activity,holder.cardView, holder.cardView.getTransitionName());

                    activity.startActivity(intent, activityOptions.toBundle());

                } else {
                    activity.startActivity(intent);
                }
            }
        });

    }

    private void setDescriptionText(TextView descriptionView, String text) {
        // Text longer than 400 characters is cut to its first 399; empty text hides the view, and
        // any exception from setText is ignored.
        if(text.length()>400) text = text.substring(0, 399);
        if (text.length() > 0) {
            descriptionView.setVisibility(View.VISIBLE);
            try {
                descriptionView.setText(text);
            } catch (Exception e) {
                // Ignored
            }
        } else {
            descriptionView.setVisibility(View.GONE);
        }
    }
}
