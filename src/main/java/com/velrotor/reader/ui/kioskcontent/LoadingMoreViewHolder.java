package com.velrotor.reader.ui.kioskcontent;

import android.view.View;

import com.velrotor.reader.R;

/** The row at the end of the archive grid that shows while more issues load. */
public class LoadingMoreViewHolder extends ViewHolder {

    public final View loadingView;

    public LoadingMoreViewHolder(View view) {
        super(view);
        loadingView = view.findViewById(R.id.loading_more_view);
    }
}
