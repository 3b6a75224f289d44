/*
 * Shows a swipeable set of FullRSS items, one RssDetailFragment per page through RssPagerAdapter,
 * and records a tracking view whenever an item becomes visible. Views are counted in four places:
 * page selection, the first display of item 0, a return from onStop in onStart, and a screen-on
 * broadcast while not stopped; all of them go through trackRssAt. Toolbar buttons and key releases
 * resize text in every registered fragment, share the current page or move between pages. The
 * stopped flag is set in onStop, cleared in onStart and read by the screen receiver. The receiver
 * is registered at the end of onCreate and unregistered in onDestroy.
 */
package com.velrotor.reader.ui;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.adapters.RegisteringFragmentStatePagerAdapter;
import com.velrotor.reader.adapters.RssPagerAdapter;
import com.velrotor.reader.base.model.FullRSS;
import com.velrotor.reader.base.tracking.TrackingUtilities;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;
import com.velrotor.reader.fragments.RssDetailFragment;
import com.velrotor.reader.utilities.ActivityUtility;
import com.velrotor.reader.view.HackyViewPager;
import com.velrotor.reader.view.animation.DepthPageTransformer;
import com.velrotor.reader.view.animation.ZoomOutPageTransformer;

import java.util.ArrayList;

public class RssDetailActivity extends BaseActivity  {

    private static final String logTag = RssDetailActivity.class.getSimpleName();
    private HackyViewPager pager;
    private ArrayList<FullRSS> rssList;
    private RegisteringFragmentStatePagerAdapter pagerAdapter;
    /**
     * Bundle given to onCreate, null on a fresh launch; it decides whether the start page comes
     * from the guid extra or from the saved extra_position.
     */
    private Bundle savedState;
    /**
     * Last page counted by onPageSelected; it is -1 until onCreate sets it to the start page, so
     * selecting that same page again is not tracked a second time.
     */
    private int lastSelectedPage = -1;
    private BroadcastReceiver screenReceiver;
    /**
     * True between onStop and the next onStart; onStart uses it to count a new view on return, and
     * the screen receiver uses it to ignore screen-on while hidden.
     */
    private boolean stopped;

    /**
     * True only when the theme resolves the isFloatingWindow attribute and its data is nonzero, so
     * a theme without the attribute counts as not floating.
     */
    private boolean isFloatingWindow() {
        Resources.Theme theme = getTheme();
        TypedValue value = new TypedValue();
        return theme != null && theme.resolveAttribute(R.attr.isFloatingWindow, value, true) && value.data != 0;
    }

    @Override
    protected int getNavigationIconResource() {
        // A floating window theme gets a close icon, a full-screen one a back arrow.
        if (isFloatingWindow()) {
            return R.drawable.ic_close_white_24dp;
        }
        return R.drawable.ic_arrow_back;
    }

    public void shareCurrentRss() {
        // The adapter returns only fragments it has registered; a current page whose fragment is
        // not registered yields null and nothing is shared.
        RssDetailFragment fragment = (RssDetailFragment) pagerAdapter.getRegisteredFragment(pager.getCurrentItem());
        if (fragment != null) fragment.share();
    }

    public BroadcastReceiver createScreenReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter also delivers SCREEN_OFF, which is ignored. Turning the screen back
                // on while the activity is not stopped counts as a new view of the current item.
                if (intent.getAction().equals(Intent.ACTION_SCREEN_ON) && !stopped) {
                    trackRssAt(pager.getCurrentItem());
                }
            }
        };
    }

    /**
     * Passes level, which is -10 or +10 from the buttons and keys, to every fragment the adapter
     * has registered at the time of the call, so all created pages shift together.
     */
    public void changeTextSize(int level) {
        SparseArray<Fragment> fragments = pagerAdapter.getRegisteredFragments();
        for (int i = 0; i < fragments.size(); i++) {
            // Values are fetched through keyAt because the SparseArray is keyed by page position
            // and those keys can have gaps.
            RssDetailFragment fragment = (RssDetailFragment) fragments.get(fragments.keyAt(i));
            if (fragment != null) {
                fragment.adjustTextZoom(level);
            }
        }
    }

    @Override
    public void onBackPressed() {
        RssDetailFragment fragment = (RssDetailFragment) pagerAdapter.getRegisteredFragment(pager.getCurrentItem());
        // The current page gets the first chance to consume back; the activity's default back runs
        // only when there is no fragment or tryGoBack returns false.
        if (fragment != null && fragment.tryGoBack())
            return;
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedState = savedInstanceState;
        L.debug(logTag, "RssDetailActivity onCreate started");

        setContentView(R.layout.activity_detail_rss);
        Toolbar toolbar = setupToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (toolbar != null) {

            // The toolbar navigation icon takes the same path as the hardware back key, so the
            // fragment can consume it first.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            ImageView btnSmaller = (ImageView) toolbar.findViewById(R.id.rss_smaller_text);
            ImageView btnShare = (ImageView) toolbar.findViewById(R.id.rss_share);
            ImageView btnBigger = (ImageView) toolbar.findViewById(R.id.rss_bigger_text);
            if (btnSmaller != null)
                btnSmaller.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeTextSize(-10);
                    }
                });
            if (btnBigger != null)
                btnBigger.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeTextSize(+10);
                    }
                });
            if (btnShare != null) {
                btnShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareCurrentRss();
                    }
                });

                // The share button keeps its listener but is hidden when enable_rss_sharing is
                // false.
                if (!appResources.getBoolean(R.bool.enable_rss_sharing)) {
                    btnShare.setVisibility(View.GONE);
                }
            }
        }

        Application.getAppContext();
        screenReceiver = createScreenReceiver();
        // The list is looked up by key with both the intent and the saved state passed in; the
        // guid loop below and trackRssAt need it to be non-null.
        rssList = ActivityUtility.getExtra(getIntent(), savedInstanceState, "extra_rss_list");
        String trackingSource = ActivityUtility.getExtra(getIntent(), savedInstanceState, "tracking_source");
        pager = (HackyViewPager) findViewById(R.id.rss_pager);

        // Page animations and the page gap apply only outside floating windows and above
        // JELLY_BEAN; otherwise the pager just gets a white background.
        if (!isFloatingWindow() && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (appResources.getBoolean(R.bool.rss_zoom_out_animation)) {
                pager.setPageTransformer(true, new ZoomOutPageTransformer());
            }
            // When both animation flags are true, the depth transformer replaces the zoom-out one
            // because it is set last.
            if (appResources.getBoolean(R.bool.rss_depth_animation)) {
                pager.setPageTransformer(true, new DepthPageTransformer());
            }

            // On large layouts, the margin separates pages, and horizontal padding with
            // clipToPadding off lets the neighbouring pages show at the edges.
            if (appResources.getBoolean(R.bool.rss_display_page_gap) && appResources.getBoolean(R.bool.large_layout)) {
                pager.setPageMargin((int) appResources.getDimension(R.dimen.rss_horizontal_page_margin));
                pager.setClipToPadding(false);
                int padding = (int) appResources.getDimension(R.dimen.rss_horizontal_page_padding);
                pager.setPadding(padding, 0, padding, 0);
            }

        } else {
            pager.setBackgroundColor(appResources.getColor(R.color.white));
        }

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Counts a page only when it differs from the last counted one, so reselecting the
                // same page adds no extra view.
                if (lastSelectedPage != position) {
                    trackRssAt(position);
                    lastSelectedPage = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // NOT_TOUCH_MODAL lets touches outside this window reach the windows behind, and
        // WATCH_OUTSIDE_TOUCH still reports them to this window as outside events.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        int index = 0;
        // On a fresh launch the start page is the first item whose guid equals extra_rss_guid, and
        // index stays 0 when none matches; with guids a, b, c and extra b, index becomes 1. After
        // recreation the saved extra_position is used instead.
        if (this.savedState == null) {
            String purchaseId = getIntent().getStringExtra("extra_rss_guid");
            int position = 0;
            for (FullRSS rss : rssList) {
                if (rss.getGuid().equals(purchaseId)) {
                    index = position;
                    break;
                }
                position++;
            }

            if (index >= 0) {
                pager.setCurrentItemWhenAdapterIsNull(index);
            }
        } else {
            index = this.savedState.getInt("extra_position", 0);
        }

        FragmentManager fm = getSupportFragmentManager();
        pagerAdapter = new RssPagerAdapter(fm, rssList);
        pager.setAdapter(pagerAdapter);

        // A fresh launch that opens at item 0 is tracked here directly; no other start case is
        // tracked in onCreate.
        if (this.savedState == null && index == 0) {
            trackRssAt(index);
        }
        // Aligns the guard with the start page so an onPageSelected for that page is ignored.
        lastSelectedPage = index;

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Registered for the whole activity lifetime and paired with the unregister in onDestroy.
        registerReceiver(screenReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(screenReceiver);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Switches on the event's key code: two codes step the pager one page back or forward, two
        // others shrink or enlarge text by 10, and every other key goes to the superclass.
        switch (event.getKeyCode()) {
            case 76:
                changeTextSize(-10);
                return true;
            case 21:
                pager.setCurrentItem(pager.getCurrentItem() - 1);
                return true;
            case 22:
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                return true;
            case 69:
                changeTextSize(+10);
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reports a screen view, separate from the per-item views of trackRssAt.
        TrackingUtilities.INSTANCE.trackScreenView("RSS");
        // getActionBar is the framework action bar, not the support toolbar; when one exists it is
        // hidden and the pager asks for fullscreen system UI.
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            pager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            actionBar.hide();
        }
        L.debug(logTag, "onResume done");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate as the start page, so a recreated activity reopens on the same
        // item.
        outState.putInt("extra_position", pager.getCurrentItem());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Returning after onStop counts as a new view of the current item; the first onStart after
        // onCreate does not, because stopped starts false.
        if (stopped) {
            trackRssAt(pager.getCurrentItem());
        }
        stopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (android.view.KeyEvent.KEYCODE_BACK == event.getAction()) {
            onBackPressed();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onUserInteraction() {
        // Each interaction is forwarded to the engagement duration handler, when one exists.
        TrackingUtilities.EngagementDurationHandler engagementDurationHandler = TrackingUtilities.INSTANCE
                .getEngagementDurationHandler();
        if (null != engagementDurationHandler) {
            engagementDurationHandler.onUserInteraction();
        }
    }

    private void trackRssAt(int position) {
        // The position must be valid in rssList; callers pass pager positions or the start index.
        FullRSS rss = rssList.get(position);
        TrackingUtilities.INSTANCE.trackRss(rss);
    }

    @Override
    public void injectDependencies() {
        GenericComponentWrapper.Companion.getComponent(getApplication()).inject(this);
    }
}
