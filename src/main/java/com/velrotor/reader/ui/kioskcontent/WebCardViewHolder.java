package com.velrotor.reader.ui.kioskcontent;

import android.view.View;
import android.webkit.WebView;

import com.velrotor.reader.R;

/** A kiosk card that shows a web page, with a spinner until the page has loaded. */
public class WebCardViewHolder extends ViewHolder {

    public final WebView webView;
    public final View loadingView;

    public WebCardViewHolder(View view) {
        super(view);
        webView = view.findViewById(R.id.web_card_web_view);
        loadingView = view.findViewById(R.id.web_card_loading);
    }
}
