package com.velrotor.reader.ui.kioskcontent;

import android.view.View;
import android.widget.Button;

import com.velrotor.reader.R;

/** The expand/collapse or "show all" button row under a card's list. */
public class ListButtonViewHolder extends ViewHolder {

    public final Button button;

    public ListButtonViewHolder(View view) {
        super(view);
        button = view.findViewById(R.id.list_button);
    }
}
