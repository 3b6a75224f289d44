/*
 * Shows one web page in a WebFragment, with a close button and an optional title. launch decides
 * online or offline before the activity starts and passes only the chosen url and title as extras.
 * onCreate reads them back.
 */
package com.velrotor.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velrotor.reader.R;
import com.velrotor.reader.base.utils.NetworksUtility;
import com.velrotor.reader.fragments.WebFragment;

/**
 * A web page of the navigation drawer (crosswords, help, info): the url online, the fallback url
 * offline, with or without its title.
 */
public class CrosswordsWebActivity extends AppCompatActivity {

    private static final String EXTRA_URL = "crosswords_url";
    private static final String EXTRA_TITLE = "crosswords_title";

    public static void launch(Activity activity, String url, String fallbackUrl, String title, boolean showTitle,
            boolean handleOfflineToast) {
        boolean online = NetworksUtility.isConnected();
        if (!online && handleOfflineToast) {
            Toast.makeText(activity, R.string.no_network, Toast.LENGTH_LONG).show();
        }
        // The fallback is used only offline and only when it is non-empty: offline with a fallback
        // set opens the fallback, and offline with a null or empty fallback still opens url.
        Intent intent = new Intent(activity, CrosswordsWebActivity.class)
                .putExtra(EXTRA_URL, online || fallbackUrl == null || fallbackUrl.isEmpty() ? url : fallbackUrl)
                .putExtra(EXTRA_TITLE, showTitle ? title : null);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // A title that launch hid arrives as null and leaves the title view empty.
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        ((TextView) findViewById(R.id.web_title)).setText(title != null ? title : "");
        findViewById(R.id.web_close).setOnClickListener(v -> finish());
        // After recreation the fragment manager restores the fragment, so one is added only on a
        // first start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.web_container, WebFragment.Companion.newInstance(getIntent().getStringExtra(EXTRA_URL), null, true))
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        WebFragment fragment = (WebFragment) getSupportFragmentManager().findFragmentById(R.id.web_container);
        // Back goes to the WebFragment first; the activity closes only when there is no fragment
        // or goBack returns false.
        if (fragment == null || !fragment.goBack()) {
            super.onBackPressed();
        }
    }
}
