/*
 * Holds the views of one library list row, looking each one up by id once in the constructor so
 * that later binds reuse them. A download flag set through setDownloading decides which icon
 * updateToggleIcon shows, so the icon only changes after both calls. setDownloadProgress pushes
 * progress values into the row's progress bar and hides the whole progress container once the
 * progress equals the maximum.
 */
package com.velrotor.reader.ui.librarycontent;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.reader.R;
import com.velrotor.reader.base.utils.L;

public class LibraryViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = LibraryViewHolder.class.getSimpleName();

    /**
     * Read only by updateToggleIcon, so setting it through setDownloading leaves the icon
     * unchanged until updateToggleIcon is called.
     */
    protected boolean downloading = false;

    protected ImageButton autoDeletePreventionButton;
    protected ImageButton toggleDownloadButton;
    protected ProgressBar downloadProgressBar;
    protected RelativeLayout downloadProgressContainer;
    protected LinearLayout imageButtonContainer;

    protected ViewStub selectedDrawableStub;
    protected TextView titleView;
    protected TextView dateView;
    public FrameLayout frontpageFeedbackOverlay;
    protected FrameLayout deleteOverlay;
    protected ProgressBar progressBar;

    protected String label;
    protected int catalogIndex;

    protected AsyncTask<Void, Void, String> stringTask;
    protected AsyncTask<Void, Void, Integer> integerTask;

    /**
     * Each field is filled from the inflated row layout, and findViewById returns null for an id
     * the layout lacks; of the setters, only setDownloadProgress checks its view for null before
     * use.
     */
    public LibraryViewHolder(View itemView) {
        super(itemView);

        // Configure the holder
        autoDeletePreventionButton = (ImageButton)itemView.
                findViewById(R.id.library_auto_delete_prevention);
        toggleDownloadButton = (ImageButton)itemView.
                findViewById(R.id.library_toggle_download_status);
        downloadProgressBar = (ProgressBar)itemView.
                findViewById(R.id.library_download_progress_bar);
        downloadProgressContainer =
                (RelativeLayout)itemView.findViewById(R.id.library_download_progress_container);
        imageButtonContainer = (LinearLayout)itemView.findViewById(R.id.library_image_button_container);

        selectedDrawableStub =
                (ViewStub)itemView.findViewById(R.id.stub_library_selected_drawable_for_delete);
        titleView = (TextView)itemView.findViewById(R.id.library_item_title);
        dateView = (TextView)itemView.findViewById(R.id.library_item_date);
        frontpageFeedbackOverlay = (FrameLayout)itemView.
                findViewById(R.id.library_item_frontpage_feedback_overlay);
        deleteOverlay = (FrameLayout)itemView.findViewById
                (R.id.overlay_for_displaying_selected_to_delete);
    }

    // Update the icon based on download state
    public void updateToggleIcon() {
        int drawable;
        // While downloading, the pause drawable is shown; in every other state, the resume
        // drawable is shown.
        if (downloading) {
            drawable = R.drawable.ic_pause_library;
        } else {
            drawable = R.drawable.ic_resume_library;
        }
        toggleDownloadButton.setImageResource(drawable);
    }

    public int getCatalogIndex() {
        return catalogIndex;
    }

    public void setDownloading(final boolean downloading) {
        this.downloading = downloading;
    }

    public void setDownloadProgressVisible(final boolean visible) {
        // GONE rather than INVISIBLE, so the hidden container takes no layout space.
        downloadProgressContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDownloadProgress(int progress, int max) {
        if (downloadProgressBar != null) {
            L.d(TAG, "Setting progress " + progress + " with total " +
                    max + " for catalog" + getCatalogIndex());
            // Max is set before progress because ProgressBar clamps progress to the current max:
            // with an old max of 100, setting progress 150 first would store 100 even though the
            // new max is 200.
            downloadProgressBar.setMax(max);
            downloadProgressBar.setProgress(progress);
            // Exact equality: with max 100, a progress of 100 hides the container, but a progress
            // of 101 leaves it shown.
            if (progress == max) {
                L.d(TAG, "Removing download progress bar");
                setDownloadProgressVisible(false);
            }
        }
    }
}
