/*
 * Fills a video card from a YouTube content item with title, optional description and thumbnail.
 * Tapping the card opens `YoutubeDialogActivity` with the video id, using a shared-element
 * transition from the card on Lollipop and later.
 */
package com.velrotor.reader.ui.kioskcontent;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.view.AspectImageView;
import com.velrotor.reader.ui.YoutubeContentItem;
import com.velrotor.reader.ui.YoutubeDialogActivity;

public class YouTubeCardHelper {
    private BaseActivity activity;

    public YouTubeCardHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public void bind(final YoutubeContentItem item, final VideoCardViewHolder holder) {
        holder.title.setText(item.getTitle());
        // Some card layouts have no description view. When one is present, a null or empty
        // description hides it, so a recycled card never shows an earlier item's text.
        if (holder.description != null) {
            String description = item.getDescription();
            if (description != null && description.length() > 0) {
                holder.description.setText(description);
                holder.description.setVisibility(View.VISIBLE);
            } else {
                holder.description.setVisibility(View.GONE);
            }
        }
        if (holder.thumbnail instanceof AspectImageView) {
            // If either thumbnail dimension is zero or negative, the image falls back to 16:9.
            // Otherwise the item's own size is used, e.g. 480×360 gives 4:3.
            if (item.getThumbnailWidth() <= 0 || item.getThumbnailHeight() <= 0) {
                ((AspectImageView) holder.thumbnail).setAspectRatio(16, 9);
            } else {
                ((AspectImageView) holder.thumbnail).setAspectRatio(item.getThumbnailWidth(), item.getThumbnailHeight());
            }
        }
        // The image loads through the application context with a 400 ms cross-fade into the
        // thumbnail view.
        Glide.with(Application.getAppContext()).load(item.getThumbnailUrl()).transition(new DrawableTransitionOptions().crossFade(400)).into(holder.thumbnail);

        holder.container.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, YoutubeDialogActivity.class);
                // The video id is the only data passed to the dialog, under this extra key.
                intent.putExtra("YOUTUBE_VIDEO_ID_DIALOG", item.getVideoId());

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The transition name is set on the container before building the options,
                    // because the options take the name from the view.
                    holder.container.setTransitionName(Application.getVolatileResources().getString(R.string.youtube_transition_name));
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity, holder.container, holder.container.getTransitionName());

                    activity.startActivity(intent, options.toBundle());
                } else {
                    activity.startActivity(intent);
                }
            }
        });
    }
}
