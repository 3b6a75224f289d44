package com.velrotor.reader.ui.kioskcontent;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The base of the kiosk's card holders: a RecyclerView holder that keeps its item view. */
public class ViewHolder extends RecyclerView.ViewHolder {

    public final View mView;

    public ViewHolder(View view) {
        super(view);
        mView = view;
    }
}
