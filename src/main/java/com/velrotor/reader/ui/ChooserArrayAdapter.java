/*
 * Adapts ArrayAdapter to ShareDialog's providers, drawing each row from a layout the caller
 * supplies, filled with the provider's app name and icon.
 */
package com.velrotor.reader.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrotor.reader.R;
import com.velrotor.reader.ui.share.ShareDialog;

import java.util.List;

/** The rows of the share chooser: each app's icon and name. */
public class ChooserArrayAdapter extends ArrayAdapter<ShareDialog.ShareProvider> {

    /**
     * Kept because getView inflates the row itself instead of using ArrayAdapter's default
     * text-only binding.
     */
    private final int layoutId;

    public ChooserArrayAdapter(Context context, int layoutId, List<ShareDialog.ShareProvider> providers) {
        super(context, layoutId, providers);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only a new row is inflated, without attaching it to the
        // parent.
        View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        ShareDialog.ShareProvider provider = getItem(position);
        ((TextView) view.findViewById(R.id.share_dialog_item_text)).setText(provider.getmAppName());
        ((ImageView) view.findViewById(R.id.share_dialog_item_icon)).setImageDrawable(provider.getmIcon());
        return view;
    }
}
