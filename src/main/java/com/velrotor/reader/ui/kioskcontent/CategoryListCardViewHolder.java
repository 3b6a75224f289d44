package com.velrotor.reader.ui.kioskcontent;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.reader.R;

/** A card with a title and a list: the teasers of one category, or the RSS items. */
public class CategoryListCardViewHolder extends ViewHolder {

    public final TextView titleView;
    public final RecyclerView recyclerView;

    public CategoryListCardViewHolder(View view) {
        super(view);
        titleView = view.findViewById(R.id.category_list_title);
        recyclerView = view.findViewById(R.id.category_list_recycler_view);
    }
}
