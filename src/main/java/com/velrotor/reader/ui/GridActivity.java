/*
 * Loads issues from KioskRepository on an io thread and shows them through KioskGridAdapter, with
 * a progress indicator while the request runs. The subscription is bound to the activity's
 * lifecycle. A failure is logged and reported through showDownloadError.
 */
package com.velrotor.reader.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.network.repository.KioskRepository;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.Screen;
import com.velrotor.reader.ui.kioskcontent.KioskGridAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * The issues of one title (extra_titles: its "customer/folderId"), newest first, as a grid of
 * cover cards; extra_title is the screen's title.
 */
public class GridActivity extends BaseActivity {

    private static final String TAG = GridActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);
        setTitle(getIntent().getStringExtra("extra_title"));
        RecyclerView recyclerView = findViewById(R.id.grid_recycler_view);
        // Two columns on a tablet or large screen, otherwise one.
        recyclerView.setLayoutManager(new GridLayoutManager(this, Screen.isTablet() || Screen.isLargeScreen() ? 2 : 1));
        setProgressVisible(true);
        // The result arrives on the main thread, where the adapter is set with a copy of the items
        // list. doFinally hides the progress after success, failure or disposal.
        kioskRepository.getProvisionals(getIntent().getStringArrayExtra("extra_titles"),
                        KioskRepository.TOMORROW, KioskRepository.DEFAULT_LIMIT)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> setProgressVisible(false))
                .subscribe(provisionals -> recyclerView.setAdapter(new KioskGridAdapter(this,
                                new ArrayList<>(provisionals.getProvisionalItems()), null, false, false)),
                        error -> {
                            // On failure the grid stays without an adapter.
                            L.e(TAG, "Getting the title's issues failed", error);
                            showDownloadError();
                        });
    }
}
