/*
 * Drives the kiosk start screen: a top photo header with a slow horizontal pan and a parallax
 * scroll, a collapsing toolbar header, and content shown either in a view pager or in a single
 * grid or title-picker fragment. onCreate reads the kiosk's JSON config, sizes the header and
 * picks one of three loading paths. The pager path, loadKioskData, fetches provisionals with
 * RxJava and merges optional sources into a list of change masks: 1 for provisionals, 2 for
 * article data, 4 for video and 8 for RSS. That list decides between rebuilding the pager adapter
 * and offering a refresh snackbar. Scroll events from the content fragments arrive through
 * onScrolled and update scrollOffset, headerTranslationY and toolbarTransparent, which the header
 * animations and saved state also use. Credential lookup, push titles, pull notifications and ad
 * downloads run alongside as separate background work.
 */
package com.velrotor.reader.ui;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.device.yearclass.YearClass;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.material.snackbar.Snackbar;
import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.adapters.RegisteringFragmentStatePagerAdapter;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.model.AbstractCatalogData;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.layout.NavDrawerItemAudioUniverse;
import com.velrotor.reader.layout.NavDrawerItemLayout;
import com.velrotor.reader.base.network.repository.KioskRepository;
import com.velrotor.reader.base.model.FullRSS;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.model.config.JSONHelper;
import com.velrotor.reader.base.model.templatepackage.TemplateManifest;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.network.repository.TeaserRepository;
import com.velrotor.reader.base.parser.FullRSSParser;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.tracking.TrackingUtilities;
import com.velrotor.reader.base.utils.AppConfig;
import com.velrotor.reader.base.utils.ArticleDataHolder;
import com.velrotor.reader.base.utils.DateHelper;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.NetworksUtility;
import com.velrotor.reader.base.utils.Replace;
import com.velrotor.reader.base.utils.Screen;
import com.velrotor.reader.base.utils.StringHelper;
import com.velrotor.reader.base.utils.UIHelper;
import com.velrotor.reader.base.utils.User;
import com.velrotor.reader.base.utils.UserConfig;
import com.velrotor.reader.base.utils.Utils;
import com.velrotor.reader.base.utils.android.AppConfigExtensionsKt;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;
import com.velrotor.reader.layout.SlidingTabLayout;
import com.velrotor.reader.model.network.UpdateTeasersAndCatalogTask;
import com.velrotor.reader.receivers.CloudMessagingUtilities;
import com.velrotor.reader.ui.kioskcontent.IKioskContentFragment;
import com.velrotor.reader.ui.kioskcontent.KioskContentFragment;
import com.velrotor.reader.ui.kioskcontent.KioskFragment;
import com.velrotor.reader.ui.kioskcontent.KioskFragmentAdapter;
import com.velrotor.reader.ui.kioskcontent.KioskFragmentPagerAdapter;
import com.velrotor.reader.ui.kioskcontent.KioskGridFragment;
import com.velrotor.reader.ui.kioskcontent.KioskTitleFragment;
import com.velrotor.reader.utilities.AdUtility;
import com.velrotor.reader.utilities.android.ResourcesUtilities;
import com.velrotor.reader.view.HackyViewPager;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CancellationException;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class KioskActivity extends BaseActivity implements RegionPickerFragment.RegionPickerCallBack, SlidingTabLayout.SlidingTabLayoutPageOffsetListener,
        KioskFragment.OnScrolledListener {
    /**
     * Display size in pixels, filled in by initViews. Because the field is static, every instance
     * of the activity shares it and sees the most recent measurement.
     */
    private static int screenHeight;
    private static int screenWidth;
    protected static int topPhotoAnimationDuration;
    private static final String TAG = KioskActivity.class.getSimpleName();
    private FrameLayout headerImageContainer;
    private ImageView headerImage;
    private String topPhotoUrl;
    private int topPhotoHeight;
    private float topPhotoTranslationY;
    protected AsyncTask<Void, Void, Integer> loadDataTask;
    private Disposable loadDisposable;
    protected ValueAnimator toolbarAnimator;
    protected Snackbar refreshSnackbar;
    private BroadcastReceiver powerSaveReceiver;
    /**
     * Read once in onCreate from the system animation setting. When false, the pan animator is
     * still created but is never started or resumed.
     */
    private boolean animationsEnabled;
    private AsyncTask pushTitlesTask;
    private AsyncTask adsTask;
    /**
     * Set while a saved-credential request is wanted. onConnected can run for unrelated
     * reconnects, and this flag makes it issue the request only once; the result callback clears
     * it.
     */
    private boolean requestingCredentials;
    protected JSONObject kioskConfig;
    public String kioskId;
    protected String[] titles;
    protected int statusBarHeight;
    TeaserRepository teaserRepository;
    AudioRepository audioRepository;
    private KioskRepository provisionalRepository;
    private ValueAnimator topPhotoAnimator;
    /**
     * True between onSaveInstanceState and the next onDestroy. It lets onDestroy keep
     * ArticleDataHolder's data when the activity is being recreated from saved state.
     */
    private boolean savingState;
    /**
     * One-shot flag, set only when the saved state is under 10 seconds old and asked for it.
     * setupAdapter consumes it, so only the first adapter after recreation keeps its fragments'
     * saved state.
     */
    private boolean restoreAdapterState;
    /**
     * Created with the first top photo and passed to TopPhotoAnimatorUpdateListener, which
     * rewrites it on every frame. updateTopPhotoBounds therefore maps through the photo's current
     * pan position.
     */
    private Matrix topPhotoMatrix;
    protected boolean hasRegions;
    protected boolean gridLayout;
    protected boolean showSectionsUnderCover;
    protected boolean hasNarratedArticles;
    protected boolean hasTeaserCards;
    protected SlidingTabLayout tabLayout;
    protected RelativeLayout headerContainer;
    private ProgressBar progressBar;
    protected Toolbar toolbar;
    private HackyViewPager viewPager;
    protected KioskFragmentAdapter pagerAdapter;
    protected int topMarginToContent;
    /**
     * Index of the selected pager page. When the kiosk has regions, page 0 is the region picker
     * and page 1 is the first content page.
     */
    protected int currentTab = 0;
    private RectF topPhotoBounds = new RectF();
    /**
     * Placeholder only; initViews replaces it with computeTopPhotoScale().
     */
    private float topPhotoScale = 2;
    protected List<ProvisionalKt.ProvisionalItem> provisionalItems = Collections.emptyList();
    protected ProvisionalKt.ProvisionalItem demoProvisionalItem = null;
    protected List<FullRSS> rssItems = Collections.emptyList();
    protected List<YoutubeContentItem> youtubeItems = Collections.emptyList();
    /**
     * Whether the header background is clear, with the top photo showing through, rather than
     * solid theme colour. The scroll code, expandHeader and the saved state all read it.
     */
    protected boolean toolbarTransparent = true;
    /**
     * True while the status bar has its default look. It guards applyTransparentStatusBar and
     * restoreStatusBarColor, so each one acts only on a real change of state.
     */
    private boolean statusBarNormalFlag = true;
    /**
     * Vertical translation of the header container. It is kept between minus the header height and
     * 0, where 0 means the header is fully shown.
     */
    protected int headerTranslationY = 0;
    protected boolean toolbarTextHidden = false;
    protected final Handler handler = new Handler();
    /**
     * Top photo scroll position, kept at 0 or below. The image container is moved by 0.8 times
     * this value, which gives the parallax effect.
     */
    private int scrollOffset = 0;
    /**
     * When true, the top photo starts at full screen height and shrinks to topPhotoHeight 300 ms
     * after the first image arrives.
     */
    private boolean animateHeaderOnStart = false;

    /**
     * Copies kiosk JSON settings into fields. The title prefers "toolbar_title" and then "title".
     * Each login/buy flag falls back to its app resource default when the key is absent.
     */
    private void updateFromConfig() {
        setTitle(kioskConfig.optString("toolbar_title", kioskConfig.optString("title")));
        hasRegions = kioskConfig.has("regions"); // has regions config
        gridLayout = kioskConfig.optBoolean("grid_layout"); // has grid layout
        showSectionsUnderCover = kioskConfig.optBoolean("show_sections_under_cover_card", appResources.getBoolean(R.bool.show_sections_under_cover_card));
        supportsLogin = kioskConfig.optBoolean("supports_login", appResources.getBoolean(R.bool.loginbuy_show_login_tab));
        supportsSubscriptionNumber = kioskConfig.optBoolean("supports_subscription_number", appResources.getBoolean(R.bool.loginbuy_show_subscription_tab));
        supportsBuy = kioskConfig.optBoolean("supports_buy", appResources.getBoolean(R.bool.loginbuy_show_buy_tab));
        supportsVoucher = kioskConfig.optBoolean("supports_voucher", appResources.getBoolean(R.bool.loginbuy_show_voucher_tab));
    }

    /**
     * Fetches only when the demo has not yet been downloaded and a demo title is set. It assigns
     * the first result to demoProvisionalItem as a side effect. Every path emits 0, so
     * loadKioskData's mask filter drops it and it never triggers a reload on its own.
     */
    private Single<Integer> loadDemoCatalog() {
        if (!ReaderPreferenceUtilities.getBoolean("has_demo_catalog_been_downloaded", false)) {
            String title = kioskConfig.optString("demo_title", appResources.getString(R.string.demo_title));
            if (title.isEmpty()) {
                return Single.just(0);
            }
            return provisionalRepository.getDemoProvisional(title).map(provisional -> {
                List<ProvisionalKt.ProvisionalItem> provisionalItems = provisional.getProvisionalItems();
                if (provisionalItems.size() > 0) {
                    demoProvisionalItem = provisionalItems.get(0);
                }
                return 0;
            });
        } else {
            return Single.just(0);
        }
    }

    /**
     * With "related_only", the related-provisionals query uses the tag settings from the config.
     * Otherwise it asks for "tomorrow" items for the current titles. A missing "count" key gives 0
     * through optInt.
     */
    private Single<ProvisionalKt> loadProvisionals() {
        if (kioskConfig.optBoolean("related_only")) {
            return provisionalRepository.getRelatedProvisionals(titles, new String[]{}, kioskConfig.optString("related_tags"), kioskConfig.optString("related_match_tags"), kioskConfig.optString("related_tags_mode"), kioskConfig.optInt("count"));
        } else {
            int numCatalogs = kioskConfig.optInt("count");
            return provisionalRepository.getProvisionals(titles, "tomorrow", numCatalogs);
        }
    }

    /**
     * Returns true when any of these holds: the kiosk config (or the app resource default) turns
     * RSS cards on, any kiosk tab has "show_rss", or a tab of the selected region has it.
     */
    private boolean hasRssCards() {
        if (kioskConfig.optBoolean("show_rss", appResources.getBoolean(R.bool.show_rss_cards_in_kiosk))) {
            return true;
        } else if (hasRssTab(kioskConfig)) {
            return true;
        } else {
            JSONObject region = findRegionConfig();
            if (region != null && hasRssTab(region)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the pan animation in step with battery saver: it pauses when power-save mode turns on
     * and resumes when it turns off. Both the receiver body and the registration need API 21,
     * matching the unregister in onDestroy.
     */
    private void registerPowerSaveReceiver() {
        powerSaveReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                L.debug(TAG, "Power save mode changed");
                if (Build.VERSION.SDK_INT >= 21) {
                    PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    if (!powerManager.isPowerSaveMode()) {
                        resumeTopPhotoAnimation();
                    } else {
                        pauseTopPhotoAnimation();
                    }
                }
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            registerReceiver(powerSaveReceiver, new IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        }
    }

    /**
     * Marks a credential request as wanted, then connects the API client. If the client is already
     * connected, onConnected is called directly so the request is still sent.
     */
    private void connectCredentials() {
        requestingCredentials = true;
        if (!googleApiClient.isConnected()) {
            googleApiClient.connect();
        } else {
            onConnected(null);
        }
    }

    /**
     * Shows a push message carried in the launch intent. The message extra is removed after it is
     * read, so the same intent cannot show the dialog a second time. The title falls back to the
     * capitalized push messaging string.
     */
    private void showKioskPushNotification() {
        Intent intent = getIntent();
        String message = "";
        String title = "";
        if (intent != null && intent.getExtras() != null && intent.getExtras().getString("com.velrotor.reader.push_notification_message") != null) {
            title = intent.getExtras().getString("com.velrotor.reader.push_notification_title",
                    StringHelper.capitalize(appResources.getString(R.string.google_push_messaging).toLowerCase()));
            message = intent.getExtras().getString("com.velrotor.reader.push_notification_message", "");
            intent.removeExtra("com.velrotor.reader.push_notification_message");
        }

        if (message.length() > 0) {
            new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(R.string.ok, null).show();

            // Clear notifications
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(1337);
        }
    }

    /**
     * Maps the drawable's intrinsic rectangle through topPhotoMatrix to get its on-screen bounds.
     * It needs a drawable in headerImage and a non-null matrix; setTopPhotoImage provides both
     * before it calls startTopPhotoPan.
     */
    private void updateTopPhotoBounds() {
        topPhotoBounds.set(0, 0, headerImage.getDrawable().getIntrinsicWidth(), headerImage.getDrawable().getIntrinsicHeight());
        topPhotoMatrix.mapRect(topPhotoBounds);
    }

    /**
     * Installs pagerAdapter on the UI thread. Normally it discards saved fragment state and resets
     * the top photo scroll, so a rebuilt adapter starts clean. After a recent recreation the state
     * is kept once and the flag cleared. Tabs are attached only when there is more than one page;
     * with a single page the tab strip is hidden. The progress indicator is hidden at the end.
     */
    private void setupAdapter(final boolean smoothScroll) {
        runOnUiThread(() -> {
            if (!restoreAdapterState) {
                L.debug(TAG, "Avoid adapter restore");
                pagerAdapter.clearSavedState();

                // Reset scroll offset
                updateScrollOffset(0, 0);
            } else {
                L.debug(TAG, "Use adapter restore, due to orientation change");
                restoreAdapterState = false;
            }
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(currentTab, smoothScroll);

            if (pagerAdapter.getCount() > 1) {
                tabLayout.setViewPager(viewPager);
                tabLayout.setTabAdapter(pagerAdapter);
                tabLayout.setOnPageChangeListener(createPageChangeListener());
            } else {
                tabLayout.setVisibility(View.GONE);
            }
            setProgressVisible(false);
        });

    }

    /**
     * Refreshes only the page currently shown, and only when it is a registered
     * KioskContentFragment. Pages that are unregistered or of another type are left alone.
     */
    protected void refreshCurrentFragment() {
        if (pagerAdapter != null) {
            int currentTab = viewPager.getCurrentItem();
            Fragment fragment = pagerAdapter.getRegisteredFragment(currentTab);
            if (fragment != null && fragment instanceof KioskContentFragment) {
                ((KioskContentFragment) fragment).refreshAdapter();
            }
        }
    }

    /**
     * Stores the comma-joined region ids under "push_titles" even when there is no token, which
     * also satisfies the check in onCreate. The upload itself runs only with a token. The previous
     * task is cancelled first, so a queued upload that has not passed its isCancelled check is
     * skipped in favour of the latest selection.
     */
    protected void sendPushTitles() {
        String titles = getUserRegionIds();
        ReaderPreferenceUtilities.save("push_titles", titles);

        // send push message
        final String token = CloudMessagingUtilities.getToken();
        if (!TextUtils.isEmpty(token)) {
            if (pushTitlesTask != null) {
                pushTitlesTask.cancel(false);
            }

            pushTitlesTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // This check skips sending when the task was replaced or the activity was
                    // destroyed while the task waited in the queue.
                    if (!isCancelled() && !isActivityDestroyed()) {
                        CloudMessagingUtilities.sendTitles(token);
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Uses the status bar height as top padding, because onCreate's system UI flags lay content
     * out behind the status bar.
     */
    protected void updateHeaderPadding() {
        headerContainer.setPadding(headerContainer.getPaddingLeft(), statusBarHeight, headerContainer.getPaddingRight(), headerContainer.getPaddingBottom());
    }

    /**
     * On API 21 and up, animates the status bar from R.color.invincible to theme_primary_dark. On
     * 19 and 20 it clears the translucent flag instead. Below 19 nothing changes and
     * statusBarNormalFlag stays set. Repeated calls during scrolling do nothing after the first.
     */
    protected void applyTransparentStatusBar() {
        if (statusBarNormalFlag) {
            if (Build.VERSION.SDK_INT >= 21) {
                UIHelper.animateStatusBarColor(getWindow(), R.color.invincible, R.color.theme_primary_dark);
                statusBarNormalFlag = false;
            } else if (Build.VERSION.SDK_INT >= 19) {
                Window window = getWindow();
                if (window != null) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    statusBarNormalFlag = false;
                }
            }
        }
    }

    /**
     * Reverses applyTransparentStatusBar: on API 21 and up it animates back to R.color.invincible,
     * and on 19 and 20 it sets the translucent flag again. Nothing happens if the status bar is
     * already in its default state.
     */
    protected void restoreStatusBarColor() {
        if (!statusBarNormalFlag) {
            if (Build.VERSION.SDK_INT >= 21) {
                UIHelper.animateStatusBarColor(getWindow(), R.color.theme_primary_dark, R.color.invincible);
                statusBarNormalFlag = true;
            } else if (Build.VERSION.SDK_INT >= 19) {
                Window window = getWindow();
                if (window != null) {
                    window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    statusBarNormalFlag = true;
                }
            }
        }
    }

    /**
     * One-shot dialog driven by a preference flag. The flag is removed before the dialog shows, so
     * it appears once each time something sets the flag. Both buttons record that the message was
     * shown; the positive button also opens settings at the auto-delete section.
     */
    protected void showAutoDeleteSuggestion() {
        if (ReaderPreferenceUtilities.getBoolean("auto_delete_suggestion_display_message", false)) {
            ReaderPreferenceUtilities.remove("auto_delete_suggestion_display_message");
            AlertDialog alertDialog = new AlertDialog.Builder(KioskActivity.this).create();
            alertDialog.setTitle(StringHelper.capitalize(appResources.getString(R.string.warning_on_number_of_downloads_title, appResources.getString(R.string.defaultPublicationsTerm))));
            alertDialog.setCanceledOnTouchOutside(false);
            String catalogsTerm = appResources.getString(R.string.defaultPublicationsTerm);
            int catalogsActive = appResources.getInteger(R.integer.auto_delete_suggestion_message_catalog_count);
            alertDialog.setMessage(appResources.getString(R.string.warning_on_number_of_downloads, catalogsActive, catalogsTerm, catalogsTerm));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, appResources.getString(R.string.show_me).trim(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ReaderPreferenceUtilities.putBoolean("auto_delete_suggestion_message_shown", true);
                    Intent intent = new Intent(KioskActivity.this, SettingsActivity.class);
                    intent.putExtra("extra_open_auto_delete", true);
                    startActivity(intent);
                }
            });
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, appResources.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ReaderPreferenceUtilities.putBoolean("auto_delete_suggestion_message_shown", true);
                }
            });

            alertDialog.show();
        }
    }

    /**
     * Shows the empty-state layout pushed down by screenHeight divided by the same divider used
     * for the top photo height, so the text sits below the photo. It runs on the UI thread because
     * Rx callbacks also call it.
     */
    protected void showEmptyState() {
        runOnUiThread(() -> {
            View emptyLayout = findViewById(R.id.kiosk_empty_state_layout);
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.VISIBLE);
                int topPhotoHeightDivider = appResources.getInteger(R.integer.top_photo_height_divider);
                emptyLayout.setPadding(0, screenHeight / topPhotoHeightDivider, 0, 0);
                TextView emptyTextView = (TextView) findViewById(R.id.no_kiosk_items_text);
                if (emptyTextView != null) {
                    emptyTextView.setText(ResourcesUtilities.getString(R.string.no_publications));
                }
            }
        });

    }

    /**
     * Fetches a server message in the background. The last seen id is sent with the request, or an
     * empty value while the stored id is 0. The id from the response is then saved, so the same
     * message is not shown again on the next resume. A missing or "null" id, an empty body or any
     * exception returns "" and shows no dialog.
     */
    protected void showPullNotification() {
        final int id = ReaderPreferenceUtilities.getInt("PULL_NOTIFICATION_ID", 0);

        Replace r = Replace.of((CharSequence) appResources.getString(R.string.url_pull_notification));
        r.put("ID", id > 0 ? id + "" : "");
        URLHelper.addStandardParameters(r);
        final String url = r.format().toString();

        L.debug(TAG, "showPullNotification url=" + url);

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                Response response = null;
                try {
                    response = URLHelper.get(url);

                    String jsonStr = response.body().string();

                    L.debug(TAG, "showPullNotification response=" + jsonStr);
                    if (jsonStr != null && jsonStr.length() > 0) {
                        JSONObject json = new JSONObject(jsonStr);
                        String tmpId = json.optString("id", "null");
                        if (!"null".equalsIgnoreCase(tmpId)) {
                            // A non-numeric id throws here and is caught below, so nothing is
                            // stored and no message is returned.
                            ReaderPreferenceUtilities.save("PULL_NOTIFICATION_ID", Integer.parseInt(tmpId));
                            return json.getString("message");
                        }
                    }
                } catch (Exception e) {
                    L.debug(TAG, e.getMessage() + ", url=" + url, e);
                } finally {
                    Utils.closeQuietly(response);
                }
                return "";
            }

            @Override
            protected void onPostExecute(String message) {
                // The dialog needs a live activity window, and the task can finish after the
                // activity has been destroyed.
                if (message.length() > 0 && !isActivityDestroyed()) {
                    new AlertDialog.Builder(KioskActivity.this)
                        .setTitle(R.string.notification_headline)
                        .setMessage(message)
                        .setPositiveButton(R.string.ok, null)
                        .show();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Pans from the photo's current left edge until its right edge meets the screen's right edge.
     * Example: an 800 px drawable scaled by 2 maps to 0..1600. On a 1080 px screen, end = 0 -
     * (1600 - 1080) = -520, so the photo slides 520 px left and back.
     */
    protected void startTopPhotoPan() {
        updateTopPhotoBounds();
        float start = topPhotoBounds.left;
        float end = start - (topPhotoBounds.right - Application.getAppResources().getDisplayMetrics().widthPixels);
        startTopPhotoAnimator(start, end);
    }

    /**
     * Does nothing when there is no animator, when system animations are off, or when the
     * configured duration is 0 or less. A stopped animator restarts from the beginning. A paused
     * one is resumed, but only on KitKat and newer, where pause and resume exist.
     */
    protected void resumeTopPhotoAnimation() {
        if (topPhotoAnimator == null || !animationsEnabled || appResources.getInteger(R.integer.top_photo_animation_duration) <= 0) {
            return;
        }
        if (!topPhotoAnimator.isRunning()) {
            topPhotoAnimator.start();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                topPhotoAnimator.resume();
            }
        }
    }

    /**
     * Before KitKat there is no pause, so the animator is cancelled and resumeTopPhotoAnimation
     * later restarts it from the start.
     */
    protected void pauseTopPhotoAnimation() {
        if (topPhotoAnimator == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            topPhotoAnimator.cancel();
        } else {
            topPhotoAnimator.pause();
        }
    }

    /**
     * Asks the visible page to reload its content if it implements IKioskContentFragment. It is
     * used after results with request codes 1002 and 1003.
     */
    protected void refreshContentFragment() {
        if (pagerAdapter != null) {
            int currentTab = viewPager.getCurrentItem();
            Fragment fragment = pagerAdapter.getRegisteredFragment(currentTab);
            if (fragment != null && fragment instanceof IKioskContentFragment) {
                ((IKioskContentFragment) fragment).refreshContent();
            }
        }
    }

    /**
     * Tells the visible content page that its data changed, without a reload. For example, this
     * redraws an RSS item that has just been marked as read.
     */
    protected void notifyContentFragmentVisible() {
        if (pagerAdapter != null) {
            int currentTab = viewPager.getCurrentItem();
            Fragment fragment = pagerAdapter.getRegisteredFragment(currentTab);
            if (fragment != null && fragment instanceof IKioskContentFragment) {
                ((IKioskContentFragment) fragment).notifyDataChanged();
            }
        }
    }

    /**
     * Resets an invalid region selection. If no configured region matches the stored id, it goes
     * back to tab 0, shows a solid toolbar, stores the first configured region as selected and
     * sends push titles again. With an empty region list, only the tab reset and the push update
     * happen.
     */
    protected void loadRegionsIfNeeded() {
        if (findRegionConfig() == null) {
            // invalid kiosk selection, reset it
            currentTab = 0;
            runOnUiThread(() -> {
                showSolidToolbar();
            });

            JSONArray regions = kioskConfig.optJSONArray("regions");
            if (regions != null && regions.length() > 0 && regions.optJSONObject(0) != null) {
                // select first region
                UserConfig.saveSelectedRegion(regions.optJSONObject(0).optInt("id"), kioskConfig.optString("id"));
            }

            // send push message
            sendPushTitles();
        }
    }

    /**
     * Animates the header container to topMarginToContent over 250 ms, and is skipped when the
     * header is already at that height. setHeaderContainerHeight clamps every frame, so in grid
     * layout the height stays at the toolbar height.
     */
    protected void animateHeaderHeightToMax() {
        int startHeight = headerContainer.getHeight();
        int endHeight = topMarginToContent;
        if (startHeight != endHeight) {
            ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    setHeaderContainerHeight(value);
                }
            });
            animator.setDuration(250);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        }
    }

    /**
     * Makes the header opaque and slides it fully back into view.
     */
    public void showSolidToolbar() {
        fadeInToolbarBackground();
        animateHeaderTranslationToZero();
    }

    /**
     * Fades the header background from alpha 0 to 255 in 250 ms and shows the toolbar texts. A
     * running toolbar fade is cancelled first so that two animators do not fight over the alpha.
     * Nothing happens when the header is already solid.
     */
    public void fadeInToolbarBackground() {
        if (toolbarTransparent) {
            if (toolbarAnimator != null && toolbarAnimator.isRunning()) {
                toolbarAnimator.cancel();
            }
            headerContainer.setBackgroundColor(appResources.getColor(R.color.theme_primary));
            headerContainer.getBackground().setAlpha(0);
            toolbarAnimator = ValueAnimator.ofInt(0, 255);
            toolbarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    headerContainer.getBackground().setAlpha((Integer) animation.getAnimatedValue());
                }
            });
            toolbarAnimator.setDuration(250);
            toolbarAnimator.start();
            toolbarTransparent = false;
            setToolbarTextVisible(true);
        }
    }

    /**
     * An offset at or below -topPhotoHeight means the photo has scrolled fully away. With a 400 px
     * photo, an offset of -450 shows the solid toolbar and -300 does not.
     */
    public void showSolidToolbarIfScrolled() {
        if (scrollOffset <= -topPhotoHeight) {
            showSolidToolbar();
        }
    }

    /**
     * Animates headerTranslationY back to 0 over 250 ms. Each frame writes both the field and the
     * view, so later scroll calculations start from the animated value.
     */
    public void animateHeaderTranslationToZero() {
        int startHeight = headerTranslationY;
        if (startHeight != 0) {
            ValueAnimator animator = ValueAnimator.ofInt(startHeight, 0);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    headerTranslationY = (Integer) animation.getAnimatedValue();
                    headerContainer.setTranslationY(headerTranslationY);
                }
            });
            animator.setDuration(250);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        }
    }

    /**
     * Resizes the photo container to topPhotoHeight over 200 ms. The start-up animation uses it
     * when the header began at full screen height.
     */
    protected void animateTopPhotoHeight() {
        int startHeight = headerImageContainer.getHeight();
        int endHeight = topPhotoHeight;
        if (startHeight != endHeight) {
            ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    setTopPhotoHeight(value);
                }
            });
            animator.setDuration(200);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        }
    }

    /**
     * Reverses fadeInToolbarBackground but has no toolbarTransparent guard, so it always runs. It
     * fades whatever background drawable the header has, which the solid-state code sets to
     * theme_primary. It then restores the status bar.
     */
    protected void fadeOutToolbarBackground() {
        if (toolbarAnimator != null && toolbarAnimator.isRunning()) {
            toolbarAnimator.cancel();
        }
        toolbarAnimator = ValueAnimator.ofInt(255, 0);
        toolbarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                headerContainer.getBackground().setAlpha((Integer) animation.getAnimatedValue());
            }
        });
        toolbarAnimator.setDuration(250);
        toolbarAnimator.start();
        toolbarTransparent = true;

        // animate toolbar status bar color
        restoreStatusBarColor();
    }

    /**
     * Cancels without interrupting, and only when a task exists, has not finished and is not
     * already cancelled.
     */
    protected void cancelLoadTask() {
        if (loadDataTask != null && loadDataTask.getStatus() != AsyncTask.Status.FINISHED && !loadDataTask.isCancelled()) {
            loadDataTask.cancel(false);
        }
    }

    /**
     * Grid-layout path: loads provisionals once and shows them in one grid fragment in the
     * placeholder instead of the pager. With no items, or on any error, the empty state is shown.
     * doFinally hides the progress indicator in every case.
     */
    protected void loadKioskRx() {

        // check provisional
        loadProvisionals()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> setProgressVisible(false))
                .subscribe(provisionalsKt -> {
                    List<ProvisionalKt.ProvisionalItem> provisionals = provisionalsKt.getProvisionalItems();
                    if (provisionals.size() > 0) {
                        try {
                            // show the fragment placeholder instead of the pager
                            View selectText = findViewById(R.id.kiosk_fragment_placeholder);
                            if (selectText != null) {
                                selectText.setVisibility(View.VISIBLE);
                            }
                            viewPager.setVisibility(View.GONE);
                            tabLayout.setVisibility(View.GONE);

                            // set top margin height
                            topMarginToContent = computeTopContentOffset();

                            // The lookup by tag reuses a fragment restored after recreation
                            // instead of adding a second one.
                            Fragment kioskFragment = getSupportFragmentManager().findFragmentByTag("com.velrotor.areader.KIOSK_FRAGMENT_TAG");
                            if (kioskFragment == null) {
                                kioskFragment = createGridFragment(createKioskFragmentArgs(titles, provisionals, kioskConfig.optBoolean("archive", appResources.getBoolean(R.bool.archive)), demoProvisionalItem, showSectionsUnderCover, 0));
                                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.kiosk_fragment_placeholder, kioskFragment, "com.velrotor.areader.KIOSK_FRAGMENT_TAG");
                                transaction.commit();
                            }
                        } catch (IllegalStateException e) {
                            L.warn(TAG, e.getMessage(), e);
                        }
                    } else {
                        showEmptyState();
                    }
                }, throwable -> {
                    showEmptyState();
                });
    }

    /**
     * Title-picker path: the same placeholder swap as loadKioskRx, but synchronous. It builds a
     * title fragment from the current titles and passes no provisional data.
     */
    protected void loadTitlePicker() {
        // show the fragment placeholder instead of the pager
        View selectText = findViewById(R.id.kiosk_fragment_placeholder);
        if (selectText != null) {
            selectText.setVisibility(View.VISIBLE);
        }
        viewPager.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);

        // set top margin height
        topMarginToContent = computeTopContentOffset();

        Fragment titlePickerFragment = getSupportFragmentManager().findFragmentByTag("com.velrotor.areader.KIOSK_FRAGMENT_TAG");
        if (titlePickerFragment == null) {
            titlePickerFragment = createTitleFragment(createTitleFragmentArgs(titles, showSectionsUnderCover, 0));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.kiosk_fragment_placeholder, titlePickerFragment, "com.velrotor.areader.KIOSK_FRAGMENT_TAG");
            transaction.commit();
        }
    }

    /**
     * Downloads ads on the thread pool. A previous task that has not started its download is
     * cancelled. The lock on AdUtility.class keeps downloads from overlapping when several tasks
     * are queued. IO errors are only logged.
     */
    protected void loadAds() {
        if (adsTask != null) {
            adsTask.cancel(false);
        }

        adsTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    synchronized (AdUtility.class) {
                        if (!isCancelled()) {
                            AdUtility.downloadAds(AdUtility.getAdsFolder());
                        }
                    }
                } catch (IOException e) {
                    L.error(TAG, "Error downloading: " + e.getMessage(), e);
                }
                return null;
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads a new top photo only when the URL differs from the current one and the scrim alpha
     * dimension is positive; with an alpha of 0 the header is left unchanged. Until Glide delivers
     * the image, the header shows only the scrim colour. The request uses the application context,
     * so the pause and resume of this activity's Glide requests do not affect it.
     */
    public void loadTopPhoto(String topPhotoUrl) {
        if ((this.topPhotoUrl == null || !this.topPhotoUrl.equals(topPhotoUrl))
                && ResourcesUtilities.getDimension(R.dimen.top_photo_scrim_alpha) > 0) {
            this.topPhotoUrl = topPhotoUrl;
            L.debug(TAG, "Loading top photo: " + this.topPhotoUrl);
            headerImage.setImageDrawable(null);
            headerImage.setBackgroundColor(UIHelper.getScrimColor(appResources.getColor(R.color.theme_primary)));
            Glide.with(Application.getContext())
                    .load(this.topPhotoUrl)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                            setTopPhotoImage(resource);
                        }
                    });
        }
    }

    /**
     * Prepares article data for the first provisional on a background thread. If the catalog is
     * already in the database, it is set on ArticleDataHolder. Otherwise the template manifest is
     * loaded from disk, but only when the holder's manifest belongs to a different customer or
     * folder. A manifest file that does not exist is only logged at debug level.
     */
    protected void loadTemplateManifest() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                AbstractCatalogData catalog = null;
                ProvisionalKt.ProvisionalItem pro = null;
                if (provisionalItems != null && provisionalItems.size() > 0) {
                    pro = provisionalItems.get(0);
                    DatabaseHelper dbHelper = DatabaseHelper.getInstance();
                    catalog = dbHelper.getCatalog(pro.getCustomer(), pro.getCatalog());
                }

                if (catalog != null) {
                    ArticleDataHolder.getInstance().setCatalog((Catalog) catalog);
                } else if (pro != null) {
                    ArticleDataHolder holder = ArticleDataHolder.getInstance();
                    if (holder.getTemplateManifest() == null || !pro.getCustomer().equals(holder.getTemplateManifest().getCustomer()) ||
                            !Long.toString(pro.getFolderId()).equals(holder.getTemplateManifest().getFolderId())) {
                        try {
                            holder.setTemplateManifest(TemplateManifest.load(pro.getCustomer(), Long.toString(pro.getFolderId())));
                            L.debug(TAG, "Loaded template manifest to ArticleDataHolder");
                        } catch (FileNotFoundException e) {
                            L.debug(TAG, "Template manifest file not found");
                        } catch (IOException e) {
                            L.error(TAG, "IOException: " + e.getMessage(), e);
                        }
                    }
                }

                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds a new adapter from a fresh KioskFragmentPagerAdapterArguments snapshot of the current
     * fields, then installs it.
     */
    public void recreateAdapter(boolean smoothScroll) {
        L.verbose(TAG, "Creating new adapter");
        pagerAdapter = createPagerAdapter();
        setupAdapter(smoothScroll);
    }

    /**
     * Looks for newer teaser data for the first provisional, but only when teaser cards are on and
     * that item's articles are imported. A positive mask from updateTeasers shows the refresh
     * snackbar instead of reloading. Cancellation errors are not logged.
     */
    @SuppressLint("CheckResult")
    protected void checkUpdates() {
        if (provisionalItems.size() > 0) {
            final ProvisionalKt.ProvisionalItem pro = provisionalItems.get(0);

            if (hasTeaserCards && pro.isArticlesImported()) {
                new UpdateTeasersAndCatalogTask(pro, teaserRepository)
                        .updateTeasers()
                        .compose(bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(hasNewData -> {

                            L.debug(TAG, "Has new data mask is " + hasNewData);
                            if (hasNewData > 0) {
                                showNewContentSnackbar(false, Collections.singletonList(hasNewData));
                            }
                        }, e -> {
                            if (!(e instanceof CancellationException)) {
                                L.error(TAG, "Error while trying to get updates", e);
                            }
                        });

            }
        }
    }

    /**
     * Fades every TextView child of the toolbar out over 400 ms and then hides them. Large screens
     * are skipped.
     */
    protected void fadeOutToolbarTexts() {
        if (!Application.isLargeScreen()) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(400);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setToolbarTextVisible(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof TextView) {
                    toolbar.getChildAt(i).startAnimation(alphaAnimation);
                }
            }
        }
    }

    /**
     * Rebuilds the top photo and the pager. A static top photo resource takes priority; otherwise
     * the first provisional's cover is used. The adapter is recreated with the inverse of
     * smoothScroll, so reloadContent(true) selects the current page without animation. An
     * IllegalStateException thrown during the rebuild is logged and swallowed.
     */
    protected void reloadContent(final boolean smoothScroll) {
        if (isDestroyed()) {
            return;
        }
        try {
            String topPhotoUrl = appResources.getString(R.string.top_photo_static_image);
            if (TextUtils.isEmpty(topPhotoUrl) && provisionalItems.size() > 0) {
                final ProvisionalKt.ProvisionalItem provisionalItem = provisionalItems.get(0);
                topPhotoUrl = provisionalItem.getCoverImageUrl();
            }
            final String tempUrl = topPhotoUrl;
            runOnUiThread(() -> {
                loadTopPhoto(tempUrl);
                dismissSnackbar();
            });
            recreateAdapter(!smoothScroll);
        } catch (IllegalStateException e) {
            L.warn(TAG, e.getMessage(), e);
        }
    }

    /**
     * The arguments object copies the activity's fields when it is created. Later changes to those
     * fields therefore reach the pager only through a new adapter.
     */
    protected KioskFragmentAdapter createPagerAdapter() {
        return new KioskFragmentPagerAdapter(
                getSupportFragmentManager(),
                new KioskFragmentPagerAdapterArguments(),
                this);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the toolbar layout does not shift when the texts are
     * hidden.
     */
    public void setToolbarTextVisible(boolean visible) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) {
                toolbar.getChildAt(i).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    public String getKioskId() {
        return kioskId;
    }

    /**
     * Only onPageSelected does anything. It records the tab and, when "save_tab_selection" is set,
     * stores it per kiosk so that loadKioskData's getSelectedTab call reads it back.
     */
    protected ViewPager.OnPageChangeListener createPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                if (kioskConfig.optBoolean("save_tab_selection")) {
                    UserConfig.saveSelectedTab(position, getKioskId());
                }
            }
        };
    }

    /**
     * @return comma-separated id for each region selected by user.
     */
    protected String getUserRegionIds() {
        return StringHelper.join(UserConfig.getSelectedRegionIds(), ",");
    }

    /**
     * Parses the RSS files already downloaded and compares them with the current list. New data
     * means the list grew, or both lists are non-empty and the first guid changed. Examples: old
     * 10 and new 12 counts; old 10 and new 10 with a different first guid counts; old 10 and new 8
     * with the same first guid does not. New data replaces rssItems, saves the parse in the
     * background and emits 8; otherwise 0. With RSS cards off, the list is cleared and 0 is
     * emitted.
     */
    protected Single<Integer> loadRssItems() {
        return Single.create((SingleOnSubscribe<Integer>) emitter -> {
            if (!hasRssCards()) {
                rssItems = Collections.emptyList();
                emitter.onSuccess(0);
                return;
            }
            try {
                // Load files that have already been downloaded
                FullRSSParser parser = FullRSS.getParser();
                List<FullRSS> tempRss = parser.parse();
                if (rssItems.size() < tempRss.size() || tempRss.size() > 0 &&
                        rssItems.size() > 0 && !tempRss.get(0).getGuid().equals(rssItems.get(0).getGuid())) {
                    L.debug(TAG, "Found new RSS items, was: " + rssItems.size() + ", now: " + tempRss.size());
                    if (tempRss.size() > 0 && rssItems.size() > 0) {
                        L.debug(TAG, "Found new RSS items, first item was: " + rssItems.get(0).getGuid() + ", now: " + tempRss.get(0).getGuid());
                    }
                    rssItems = tempRss;
                    saveRss(parser);
                    emitter.onSuccess(8);
                }
            } catch (IOException e) {
                L.debug(TAG, "IOException: " + e.getMessage(), e);
                emitter.onError(e);
            }

            // A Single emitter accepts only its first terminal event, so this 0 is ignored after
            // the 8 above or after onError.
            emitter.onSuccess(0);
        });
    }

    /**
     * Returns the region object whose "id" matches the user's stored region for this kiosk.
     * Returns null when there are no regions, when no region is selected (stored id 0 or less), or
     * when nothing matches.
     */
    public JSONObject findRegionConfig() {
        JSONArray regions = kioskConfig.optJSONArray("regions");
        if (regions != null && regions.length() > 0) {
            // has region json array
            int selectedId = UserConfig.getSelectedRegion(kioskConfig.optString("id"));
            if (selectedId > 0) {
                // do we have a region selection?
                for (int i=0; i < regions.length(); i++) {
                    JSONObject json = regions.optJSONObject(i);
                    if (json != null && selectedId == json.optInt("id")) {
                        return json;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Header height in the collapsed state: the toolbar, plus another action-bar height for the
     * tab strip when it is visible, plus the status bar. With a 56 px bar and a 24 px status bar,
     * this gives 136 with tabs and 80 without.
     */
    public int computeTopContentOffset() {
        // we might have a tab layout in place
        final int tabLayoutHeight = tabLayout.getVisibility() == View.VISIBLE ? ResourcesUtilities.getActionBarHeight() : 0;
        return ResourcesUtilities.getActionBarHeight() + tabLayoutHeight + statusBarHeight;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the login/buy flow. On success the account is refreshed, and the provisional
        // or RSS item passed back is opened.
        if (requestCode == 9001) {
            setProgressVisible(true);
            if (resultCode == RESULT_OK) {
                refreshAccount();

                if (data != null) {
                    ProvisionalKt.ProvisionalItem provisionalItem = (ProvisionalKt.ProvisionalItem) data.getSerializableExtra("loginbuy.provisional_key");
                    String refId = data.getStringExtra("refid");
                    int pageToOpenOnStart = data.getIntExtra("com.velrotor.reader.action.PAGE_TO_OPEN_ON_START", 1);
                    boolean reorderToFront = data.getBooleanExtra("extra_reorder_article_to_front", false);
                    String rssGuid = data.getStringExtra("extra_rss_guid");
                    ArrayList<FullRSS> rssList = (ArrayList<FullRSS>) data.getSerializableExtra("extra_rss_list");
                    // A provisional takes priority over an RSS list. The catalog branch leaves the
                    // progress indicator on; every other branch hides it.
                    if (provisionalItem != null) {
                        openCatalog(provisionalItem, refId, reorderToFront, pageToOpenOnStart);
                    } else if (rssList != null) {
                        // Opens the entry whose guid matches the one returned, and passes along
                        // the full list it came from.
                        for (FullRSS fullRSS : rssList) {
                            if (fullRSS.getGuid().equals(rssGuid)) {
                                openRss(fullRSS, rssList);
                            }
                        }
                        setProgressVisible(false);
                    } else {
                        setProgressVisible(false);
                    }
                } else {
                    setProgressVisible(false);
                }

                showDemoIssueIfNeeded();
            } else {
                setProgressVisible(false);
            }
        }

        // Returning from settings, which the S key opens with code 7001, while logged in may
        // unlock the demo issue.
        if (requestCode == 7001 && resultCode == RESULT_OK && User.isLoggedIn()) {
            showDemoIssueIfNeeded();
        }

        // Credential resolution result
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // Extract the parameters of the Credential object from the intent.
            Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
            // Sign the user in with information from the Credential.
            onCredentialRetrieved(credential);
            showDemoIssueIfNeeded();
        }

        // 1003 is the code openRssDetail uses. Coming back from the RSS detail screen both reloads
        // and redraws the visible page.
        if (requestCode == 1002 || requestCode == 1003) {
            refreshContentFragment();
        }

        if (requestCode == 1003) {
            notifyContentFragmentVisible();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A zero transition turns off the exit animation, matching the one in onCreate.
        overridePendingTransition(0, 0);
    }

    /**
     * Runs on every client connection, but requests saved credentials only when connectCredentials
     * has set requestingCredentials. On success the user is signed in without interaction.
     * Otherwise the status may lead to a user prompt, whose result comes back as request code
     * 1001.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        super.onConnected(connectionHint);

        // Request the user's saved credentials
        if (requestingCredentials) {
            CredentialRequest request = new CredentialRequest.Builder()
                    .setPasswordLoginSupported(true)
                    .setAccountTypes("http://www.kiosk-reader.example")
                    .build();
            Auth.CredentialsApi.request(googleApiClient, request).setResultCallback(
                    new ResultCallback<CredentialRequestResult>() {
                        @Override
                        public void onResult(CredentialRequestResult result) {
                            if (result.getStatus().isSuccess()) {
                                // Successfully read the credential without any user interaction
                                onCredentialRetrieved(result.getCredential());
                                showDemoIssueIfNeeded();
                            } else {
                                resolveCredentialStatus(result.getStatus());
                            }

                            // prevent multiple requests
                            requestingCredentials = false;
                        }
                    }
            );
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a network connection, go to LibraryActivity
        if(NetworksUtility.isOffline()) {
            L.debug(TAG, getString(R.string.no_network));
            startActivity(new Intent(this, LibraryActivity.class));
            finish();
        }

        // Lay out content behind the status bar
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // The layout must be set before initViews looks up the header, tabs and pager.
        setContentView(R.layout.activity_kiosk);
        overridePendingTransition(0, 0);

        // initViews also loads kioskConfig and kioskId, which everything below depends on.
        initViews();

        // Make sure user region config is initialized
        UserConfig.init(kioskId);

        // read titles from user config
        titles = UserConfig.getTitles(kioskId);

        updateFromConfig();

        if (Application.isLargeScreen()) {
            toolbarTextHidden = true;
        }

        // might be overriden later
        setToolbarTextVisible(toolbarTextHidden);

        // Initial top photo height
        topPhotoHeight = screenHeight / appResources.getInteger(R.integer.top_photo_height_divider);
        // Example: a 1920 px screen with a divider of 3 gives a 640 px photo. When
        // animateHeaderOnStart is set, the photo starts at full screen height and
        // animateTopPhotoHeight shrinks it later.
        setTopPhotoHeight(!animateHeaderOnStart ? topPhotoHeight : screenHeight);

        // Temporary scrim until the top photo is set
        int tempBackgroundColor = UIHelper.getScrimColor(appResources.getColor(R.color.theme_primary));
        // The scrim colour filter stays until setTopPhotoImage fades in its own scrim over the
        // loaded photo.
        headerImage.setColorFilter(UIHelper.createColorFilter(tempBackgroundColor));

        // If the region picker page was saved with a solid toolbar, that state is restored.
        // Otherwise the header height is rebuilt as the saved height plus (topMarginToContent -
        // saved first item offset), but never below the collapsed height. Example: saved 100,
        // margin 300, offset 300 gives 100; with a minimum of 136, the header is set to 136 and
        // moved up by 36.
        if (savedInstanceState != null) {
            // header height etc
            if (savedInstanceState.getBoolean("com.velrotor.areader.show.solid.toolbar", false)) {
                fadeInToolbarBackground();
                expandHeader(false);
            } else {
                int firstItemOffset = savedInstanceState.getInt("kiosk_first_item_offset");
                int headerHeight = savedInstanceState.getInt("kiosk_header_container_height") + (topMarginToContent - firstItemOffset);
                int minHeight = computeTopContentOffset();
                if (headerHeight < minHeight) {
                    setHeaderContainerHeight(minHeight);
                    // set headerTranslation to approx where it should be
                    headerTranslationY -= minHeight - headerHeight;
                    headerContainer.setTranslationY(headerTranslationY);
                } else {
                    setHeaderContainerHeight(headerHeight);
                }
            }

            // view pager position
            currentTab = savedInstanceState.getInt("kiosk_view_pager_position", currentTab);
            // Restore adapter state only if the state was saved less than 10 seconds ago
            long saveStateTime = savedInstanceState.getLong("kiosk_save_state_time", 0);
            // State saved more than ten seconds ago is ignored, and the adapter starts clean.
            if (saveStateTime > (System.currentTimeMillis() - 10000)) {
                restoreAdapterState = savedInstanceState.getBoolean("kiosk_keep_adapter_state", restoreAdapterState);
            }
        } else {
            // no saved instance state, default header height
            setHeaderContainerHeight(topMarginToContent);
            // With regions, tab 1 (the first content page) is the default. The first kiosk shows
            // the region picker, with a solid toolbar, only the first time the app starts.
            if (hasRegions) {
                currentTab = UserConfig.getSelectedTab(getKioskId(), 1);
                if (isFirstKiosk()) {
                    if (ReaderPreferenceUtilities.getBoolean("com.velrotor.areader.show.region.picker.first.start", true)) {
                        currentTab = 0;
                        showSolidToolbar();
                        ReaderPreferenceUtilities.save("com.velrotor.areader.show.region.picker.first.start", false);
                    }
                }
            }
        }

        //Screen loading indicator
        setProgressVisible(true);

        // Load catalog items or titles
        if (gridLayout) {
            // Exactly one loading path runs: grid layout and the title picker each show a single
            // fragment, and every other kiosk fills the pager through loadKioskData.
            loadKioskRx();
        } else if (kioskConfig.optBoolean("title_picker")) {
            loadTitlePicker();
        } else {
            // The first load smooth-scrolls, refreshes automatically and checks the region, so
            // data is shown directly rather than behind the snackbar.
            loadKioskData(true, true, true);
        }

        // Register power save mode receiver to start/stop pan animation
        registerPowerSaveReceiver();

        // Add header image pan animation
        animationsEnabled = UIHelper.areAnimationsEnabled(getContentResolver());

        // If the user isn't logged in, try the saved credentials
        if (!User.isLoggedIn()) {
            // Attempts a silent sign-in with saved credentials; see onConnected.
            connectCredentials();
        }

        // Make sure we have sent the titles
        if (ReaderPreferenceUtilities.getString("push_titles") == null) {
            // Runs only when no titles have been stored yet. Later changes go through
            // sendPushTitles from the region code.
            sendPushTitles();
        }

        // Instantiate a WebView early when the kiosk uses web views
        if (kioskConfig.has("web_views")) {
            // Building a WebView here initializes the WebView machinery early for kiosks that use
            // web views. Any failure is swallowed so that the kiosk still opens.
            try {
                new WebView(this);
            } catch (Throwable e) {
                // ignored
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (!savingState && !isFinishing()) {
            // release article data when destroyed without saving state
            ArticleDataHolder.getInstance().clear();
        }
        // Reset so that the flag covers only the one destroy that follows a state save.
        savingState = false;

        if (topPhotoAnimator != null) {
            // Removing the listeners stops the infinite pan animator from updating the destroyed
            // image view.
            topPhotoAnimator.removeAllListeners();
            topPhotoAnimator.removeAllUpdateListeners();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Matches the API 21 registration in registerPowerSaveReceiver.
            unregisterReceiver(powerSaveReceiver);
        }

        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }

        L.debug(TAG, "onDestroy called");
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Keyboard shortcuts: space opens the first catalog, L the library, S the settings (result
        // code 7001), and M toggles the drawer. Space without provisionals falls through to the
        // default handling.
        if (KeyEvent.KEYCODE_SPACE == keyCode) {
            if (provisionalItems.size() > 0) {
                setProgressVisible(true);
                openCatalog(provisionalItems.get(0), null, false, 0);
                return true;
            }
        } else if (KeyEvent.KEYCODE_L == keyCode) {
            startActivity(new Intent(this, LibraryActivity.class));
            return true;
        } else if (KeyEvent.KEYCODE_S == keyCode) {
            startActivityForResult(new Intent(this, SettingsActivity.class), 7001);
            return true;
        } else if (KeyEvent.KEYCODE_M == keyCode) {
            if (isNavigationDrawerOpen()) {
                closeNavigationDrawer();
            } else {
                openNavigationDrawer();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the pan and this activity's Glide loads while it is in the background; onResume
        // reverses both.
        pauseTopPhotoAnimation();
        Glide.with(this).pauseRequests();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Runs after onCreate, so the values restored here override its setup: the photo parallax
        // position, header transparency and translation. The translation is added to rather than
        // assigned, because onCreate may already have shifted the header to fit a header that was
        // too small.
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState != null) {
            scrollOffset = savedInstanceState.getInt("kiosk_top_photo_translation");
            headerImageContainer.setTranslationY(scrollOffset * 0.8f);

            toolbarTransparent = savedInstanceState.getBoolean("kiosk_header_container_transparent");
            headerTranslationY += savedInstanceState.getInt("kiosk_header_container_translation");
            headerContainer.setTranslationY(headerTranslationY);
            if (!toolbarTransparent) {
                headerContainer.setBackgroundColor(appResources.getColor(R.color.theme_primary));
                setToolbarTextVisible(true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        TrackingUtilities.INSTANCE.trackScreen(kioskConfig.optString("tracking", "Coverflow"));

        showPushNotification();
        showPullNotification();
        Glide.with(this).resumeRequests();
        resumeTopPhotoAnimation();

        // A task that does not exist counts as finished.
        AsyncTask.Status taskStatus = loadDataTask != null ? loadDataTask.getStatus() : AsyncTask.Status.FINISHED;
        L.debug(TAG, "Load data task status: " + taskStatus);

        L.debug(TAG, "mPagerAdapter exists " + (pagerAdapter != null));
        // Reloads quietly, without smooth scroll or auto refresh, so changes appear as a snackbar.
        // This happens when titles exist and the task is finished, or when there is no adapter and
        // no task running. Grid kiosks never reload here.
        if (((titles != null && taskStatus == AsyncTask.Status.FINISHED) ||
                (taskStatus != AsyncTask.Status.RUNNING && pagerAdapter == null)) && !gridLayout) {
            loadKioskData(false, false, false);
        }

        refreshCurrentFragment();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("kiosk_view_pager_position", currentTab);
        outState.putBoolean("kiosk_keep_adapter_state", true);
        outState.putLong("kiosk_save_state_time", System.currentTimeMillis());

        // Fragment and view state is kept only for a configuration change while a pager exists.
        // Otherwise it is dropped, so a later restore builds the pages from fresh data.
        boolean notChangingConfiguration = !isChangingConfigurations();
        if (pagerAdapter == null || notChangingConfiguration) {
            // remove saved instance state
            outState.remove("android:support:fragments");
            outState.remove("android:viewHierarchyState");
        }

        // header container
        outState.putBoolean("kiosk_header_container_transparent", toolbarTransparent);
        outState.putInt("kiosk_header_container_translation", headerTranslationY);
        outState.putInt("kiosk_header_container_height", headerContainer.getHeight());
        outState.putInt("kiosk_top_photo_translation", scrollOffset);

        // The region picker page uses the solid toolbar, so onCreate restores that instead of the
        // header geometry.
        if (hasRegions && viewPager.getCurrentItem() == 0) {
            outState.putBoolean("com.velrotor.areader.show.solid.toolbar", true);
        }
        savingState = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Glide.with(this).onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Glide.with(this).onStop();
        // Cancels loading so a stopped activity does not keep loading; onResume's check starts it
        // again if needed.
        cancelLoadTask();
        setProgressVisible(false);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        L.verbose(TAG, "onTrimMemory: " + level);
        Glide.get(this).onTrimMemory(level);

        // From TRIM_MEMORY_MODERATE upward, the kiosk and article data held by ArticleDataHolder
        // is released.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            // Release kiosk and article data
            ArticleDataHolder.getInstance().clear();
        }
    }

    /**
     * True when any object in the config's "tabs" array has "show_rss" set; non-object entries are
     * skipped.
     */
    private boolean hasRssTab(JSONObject config) {
        JSONArray tabs = config.optJSONArray("tabs");
        if (tabs != null && tabs.length() > 0) {
            for (int i=0; i<tabs.length(); i++) {
                JSONObject json = tabs.optJSONObject(i);
                if (json != null && json.optBoolean("show_rss")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Multiplies the integer duration by a float adjustment and truncates the result. Example:
     * 30000 × 1.5 = 45000 ms.
     */
    protected int computeTopPhotoAnimationDuration() {
        TypedValue adjustmentValue = new TypedValue();
        appResources.getValue(R.dimen.top_photo_animation_duration_adjustment, adjustmentValue, true);
        final float duration = appResources.getInteger(R.integer.top_photo_animation_duration) * adjustmentValue.getFloat();
        L.verbose(TAG, "Top photo animation duration " + duration);
        return (int)duration;
    }

    /**
     * Injects this activity through the app component and takes the kiosk repository from the same
     * component.
     */
    @Override
    public void injectDependencies() {
        GenericComponentWrapper.Companion.getComponent(getApplication()).inject(this);
        provisionalRepository = GenericComponentWrapper.Companion.getComponent(getApplication()).getKioskRepository();
    }

    /**
     * Multiplies the base scale by its adjustment; for example, 1.5 × 1.2 scales the photo by 1.8.
     */
    protected float computeTopPhotoScale() {
        TypedValue adjustmentValue = new TypedValue();
        appResources.getValue(R.dimen.top_photo_scale_adjustment, adjustmentValue, true);

        TypedValue scaleValue = new TypedValue();
        appResources.getValue(R.dimen.top_photo_scale, scaleValue, true);
        final float scale = scaleValue.getFloat() * adjustmentValue.getFloat();

        L.verbose(TAG, "Top photo scaled by " + scale);
        return scale;
    }

    /**
     * Sum of two dimension resources in pixels, used as the constant vertical offset of the photo
     * matrix.
     */
    protected float computeTopPhotoTranslationY() {
        return appResources.getDimension(R.dimen.top_photo_translation_y) + appResources.getDimension(R.dimen.top_photo_extra_translation);
    }

    /**
     * New data means the playlist is non-empty and either the old list was empty or the first
     * video id changed; in that case the list is replaced and 4 is emitted. An empty playlist
     * never counts as new. The trailing 0 is ignored after a 4.
     */
    protected Single<Integer> loadYoutubeItems() {
        return Single.create((SingleOnSubscribe<Integer>) emitter -> {

            ArrayList<YoutubeContentItem> tempItems =
                    new YoutubeContentLoader().loadPlaylist(null);

            if (tempItems.size() > 0) {
                if (youtubeItems.size() == 0 || !tempItems.get(0).getVideoId().equals(youtubeItems.get(0).getVideoId())) {
                    L.debug(TAG, "Found new YouTube items, was: " + youtubeItems.size() + ", now: " + tempItems.size());
                    youtubeItems = (tempItems);
                    emitter.onSuccess(4);
                }
            }

            emitter.onSuccess(0);
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        // Titles go only to the support action bar, so nothing happens before the toolbar is
        // installed.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }


    /**
     * When demo issues are enabled, this marks the demo as downloaded and reloads the content.
     * Because the preference is set before the reload, it runs at most once while that preference
     * persists.
     */
    protected void showDemoIssueIfNeeded() {
        if (kioskConfig.optBoolean("demo_issue", appResources.getBoolean(R.bool.demo_issue))) {
            if (!ReaderPreferenceUtilities.getBoolean("has_demo_catalog_been_downloaded")) {
                ReaderPreferenceUtilities.putBoolean("has_demo_catalog_been_downloaded", true);
                reloadContent(false);
            }
        }
    }

    /**
     * Clears the reference as well, so handleScroll stops re-showing a dismissed snackbar.
     */
    protected void dismissSnackbar() {
        if (refreshSnackbar != null && refreshSnackbar.isShown()) {
            refreshSnackbar.dismiss();
            refreshSnackbar = null;
        }
    }

    protected void initViews() {
        // kioskConfig is the source of every config lookup in this class, so initViews must run
        // before updateFromConfig and the loaders.
        kioskConfig = AppConfig.getInstance().getKiosks().getKiosk(getKioskConfigId());
        kioskId = kioskConfig.optString("id");

        topPhotoScale = computeTopPhotoScale();
        topPhotoTranslationY = computeTopPhotoTranslationY();

        // Setup toolbar and tabs
        toolbar = getActionBarToolbar();
        toolbar.setBackgroundColor(appResources.getColor(R.color.invincible));
        headerContainer = (RelativeLayout) findViewById(R.id.kiosk_header_container);
        tabLayout = (SlidingTabLayout) findViewById(R.id.kiosk_sliding_tabs);
        tabLayout.setCustomTabView(R.layout.kiosk_tab_indicator, android.R.id.text1);
        topMarginToContent = appResources.getDimensionPixelSize(R.dimen.top_margin_to_kiosk_content);
        tabLayout.setSelectedIndicatorColors(appResources.getColor(R.color.kiosk_tab_selected_strip));
        tabLayout.setPageOffsetListener(this);

        // Setup the top photo and scrim view
        headerImage = (ImageView) findViewById(R.id.header_image);
        headerImageContainer = (FrameLayout) findViewById(R.id.header_image_container);
        topPhotoAnimationDuration = computeTopPhotoAnimationDuration();

        // Settings for the pager view
        final int offscreenPages = Runtime.getRuntime().maxMemory() / 1024L / 1024L >= 128L ? 2 : 1;
        viewPager = (HackyViewPager) findViewById(R.id.kiosk_view_pager);
        viewPager.setOffscreenPageLimit(offscreenPages);

        // Loading indicator
        progressBar = (ProgressBar) findViewById(R.id.kiosk_download_progress_bar);

        // Get display size
        Point size = new Point();
        // The measured height feeds the top photo height, the empty-state padding and the start-up
        // header height; the width feeds setTopPhotoOffset.
        getWindowManager().getDefaultDisplay().getSize(size);
        screenHeight = size.y;
        screenWidth = size.x;

        // Header padding for manually extended status bar in toolbars
        statusBarHeight = ResourcesUtilities.getStatusBarHeight();
        // Needs statusBarHeight, set on the line before.
        updateHeaderPadding();
    }

    public boolean isFirstKiosk() {
        // Compares this kiosk's config id with the id of the kiosk at index 0.
        JSONObject firstKiosk = AppConfig.getInstance().getKiosks().getKiosk(0);
        String id = firstKiosk.optString("id");
        return getKioskConfigId().equals(id);
    }
    protected KioskTitleFragment createTitleFragment(Bundle args) {
        return KioskTitleFragment.newInstance(args);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // Checks for null because it can be called before initViews has found the bar, or when the
        // layout lacks it.
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Example: a fragment scroll of 100 gives an offset of -100 and a photo translation of -80. A
     * negative scroll clamps to 0, so the photo never moves below its resting place.
     */
    protected void updateScrollOffset(int position, int scrollY) {
        scrollOffset = -position;
        if (scrollOffset > 0) {
            scrollOffset = 0;
        }
        headerImageContainer.setTranslationY(scrollOffset * 0.8f);
    }

    protected void setTopPhotoHeight(int height) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) headerImageContainer.getLayoutParams();
        // Sets layout params only on a real change, to avoid an extra layout pass on every scroll
        // frame.
        if (layoutParams.height != height) {
            layoutParams.height = height;
            headerImageContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * An empty new list never counts as a change. Otherwise it is a change when the current list
     * is empty or unequal, when the adapter holds a different list object than provisionalItems (a
     * reference comparison), or when the first page shows another catalog. Example: current [] and
     * new [a] gives true, because equalItems is false.
     */
    private boolean hasProvisionalChanged(List<ProvisionalKt.ProvisionalItem> provisionalItems) {
        if (provisionalItems.size() > 0) {
            boolean equalItems = this.provisionalItems.size() == 0 ? false : provisionalItems.equals(this.provisionalItems);
            boolean equalAdapter = pagerAdapter == null || pagerAdapter.getProvisionalItems() == this.provisionalItems;
            if (!equalItems || !equalAdapter || (pagerAdapter != null && !isFragmentMatching(provisionalItems))) {
                // provisionals changed
                return true;
            }
        }
        return false;
    }

    /**
     * Slides the photo in from the right while the region picker page is swiped. Example: a 1080
     * px width with an offset of 0.5 gives 540 px, or 178.2 px on a tablet. Values below 2 px snap
     * to 0.
     */
    public void setTopPhotoOffset(float positionOffset) {
        if (hasRegions) {
            int maxTranslate = screenWidth;
            float translate;
            if (Screen.isTablet()) {
                translate = (maxTranslate - (positionOffset * maxTranslate)) * .33f;
            } else {
                translate = maxTranslate - (positionOffset * maxTranslate);
            }

            // ignore translations below 2px
            if(translate < 2)
                translate = 0;
            headerImageContainer.setTranslationX(translate);
        }
    }

    /**
     * Grid layout always forces the toolbar-plus-status-bar height. Otherwise the height is capped
     * at topMarginToContent; for example, 400 with a margin of 300 becomes 300.
     */
    protected void setHeaderContainerHeight(int height) {
        if (headerContainer != null) {
            if (gridLayout) {
                // set grid layout to small toolbar height
                height = ResourcesUtilities.getActionBarHeight() + statusBarHeight;
            } else if (height > topMarginToContent) {
                // make sure we are not larger than needed
                height = topMarginToContent;
            }
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) headerContainer.getLayoutParams();
            layoutParams.height = height;
            headerContainer.setLayoutParams(layoutParams);
            L.verbose(TAG, "Header height set to " + height);
        }
    }

    @Override
    protected void onNavigationDrawerItemClicked(View item) {
        // The audio item gets a Navigator before the shared click handling; every item is expected
        // to be a NavDrawerItemLayout.
        if (item instanceof NavDrawerItemAudioUniverse) {
            ((NavDrawerItemAudioUniverse) item).setNavigator(new Navigator(this));
        }
        ((NavDrawerItemLayout) item).handleClick(this);
    }

    /** The pager's page callbacks: the archive or another page shown, the region picker shown. */
    public void onArchiveTabSelected() {
    }

    public void onOtherTabSelected() {
    }

    public void onRegionPickerShown() {
    }

    /** The kiosk has no pull-to-refresh of its own; a refresh comes from the pager (refreshKiosk). */
    public void setRefreshEnabled(boolean enabled) {
    }

    /**
     * autoRefresh is off, so new data shows a snackbar unless the provisionals changed. The region
     * check is on.
     */
    public void refreshKiosk() {
        loadKioskData(false, false, true);
    }

    protected KioskGridFragment createGridFragment(Bundle args) {
        return KioskGridFragment.newInstance(args);
    }

    @Override
    public void onRegionPickerCancelled() {
        // Leaves the picker for page 1, the first content page.
        currentTab = 1;
        viewPager.setCurrentItem(1, true);
    }

    @Override
    protected void onNetworkAvailabilityChecked(boolean isOnline) {
        // When offline, switches to the library with the no-network message and closes the kiosk.
        if (!isOnline) {
            Intent intent = new Intent(this, LibraryActivity.class);
            intent.putExtra("com.velrotor.areader.info.message.to.display.in.kiosk", appResources.getString(R.string.no_network));
            startActivity(intent);
            finish();
        }
    }

    /**
     * Restores the full header and scrolls the photo back into place. Example: with a 400 px photo
     * and a solid 136 px header, the offset first becomes -(400 - 136) = -264 (a translation of
     * -211.2) and then animates to 0. With fadeToolbar, a solid toolbar also fades back to
     * transparent.
     */
    public void expandHeader(boolean fadeToolbar) {
        animateHeaderHeightToMax();
        animateHeaderTranslationToZero();
        if (scrollOffset != 0) {
            if (!toolbarTransparent) {
                // align the top photo with the bottom of the solid header
                scrollOffset = - (topPhotoHeight - headerContainer.getHeight());
                headerImageContainer.setTranslationY(scrollOffset * 0.8f);
            } else if (scrollOffset < -topPhotoHeight) {
                // clamp to the top photo height
                scrollOffset = -topPhotoHeight;
                headerImageContainer.setTranslationY(scrollOffset * 0.8f);
            }
            // scroll top photo to top of screen
            ValueAnimator animator = ValueAnimator.ofInt(scrollOffset, 0);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scrollOffset = (Integer) animation.getAnimatedValue();
                    headerImageContainer.setTranslationY(scrollOffset * 0.8f);
                }
            });
            animator.setDuration(250);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        }
        if (!toolbarTransparent && fadeToolbar) {
            fadeOutToolbarBackground();
            fadeOutToolbarTexts();
        }
    }

    public void handleScroll(int position, int scrollY) {
        // If we're on the region picker, don't respond to scroll
        if (hasRegions && viewPager.getCurrentItem() == 0) {
            return;
        }

        // Hide the snackbar while we're scrolling down
        if (refreshSnackbar != null) {
            // The snackbar hides while scrolling down (positive delta) and reappears on any other
            // scroll event.
            if (scrollY > 0) {
                refreshSnackbar.dismiss();
            } else {
                refreshSnackbar.show();
            }
        }

        updateScrollOffset(position, scrollY);
        updateHeaderOnScroll(position, scrollY);
    }

    /**
     * Only sets hasNarratedArticles as a side effect. The Completable emits no mask, so it never
     * triggers a reload by itself.
     */
    private Completable loadNarratedArticles(ProvisionalKt.ProvisionalItem provisionalItem) {
        return audioRepository.getNarratedArticles(provisionalItem.getCustomer(), provisionalItem.getCatalog()).doOnSuccess(articles -> {
            hasNarratedArticles = !articles.isEmpty();
        }).ignoreElement();
    }

    /**
     * If links are configured and the URL is valid, the item opens in the in-app web view or an
     * external viewer. When no activity can handle the link, the detail screen opens instead. The
     * item is then marked as read and the page redrawn. Otherwise only items equal to an entry in
     * rssItems open in the detail screen.
     */
    protected void openRss(final FullRSS fullRSS, ArrayList<FullRSS> tempRss) {
        // RSS link
        if (appResources.getBoolean(R.bool.rss_cards_in_kiosk_opens_link)
                && URLHelper.isValidUrl(fullRSS.getUrl())) {
            try {
                TrackingUtilities.INSTANCE.trackRssOpened(fullRSS);
                if (Application.getAppResources().getBoolean(R.bool.rss_cards_in_kiosk_opens_internal_link)) {
                    WebActivity.start(this, fullRSS.getUrl(), Application.getAppResources().getText(R.string.rss));
                } else {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fullRSS.getUrl()));
                    startActivity(webIntent);
                }
            } catch (ActivityNotFoundException e) {
                openRssDetail(fullRSS, tempRss);
            }
            fullRSS.markAsRead();
            notifyContentFragmentVisible();
        } else {
            // only open items that are part of the loaded RSS list
            for (int i = 0; i <  rssItems.size(); i++) {
                if (rssItems.get(i).equals(fullRSS)) {
                    openRssDetail(fullRSS, tempRss);
                    return;
                }
            }
        }
    }

    /**
     * The cover-image flag defaults to the kiosk's grid_layout value. The provisional list is
     * copied into an ArrayList so that it can be stored as a Serializable.
     */
    protected Bundle createKioskFragmentArgs(String[] titles, List<ProvisionalKt.ProvisionalItem> provisionalItems, boolean isArchiveEnabled, ProvisionalKt.ProvisionalItem demoProvisionalItem,
            boolean showSectionsUnderCover, int offscreenPageLimit) {
        Bundle kioskFragmentArgumentsBundle = new Bundle();
        kioskFragmentArgumentsBundle.putStringArray("com.velrotor.areader.titles_in_grid_kiosk_fragment", titles);
        kioskFragmentArgumentsBundle.putSerializable("com.velrotor.areader.kiosk_demo_provisional", demoProvisionalItem);
        kioskFragmentArgumentsBundle.putBoolean("com.velrotor.areader.enable_archive", isArchiveEnabled);
        kioskFragmentArgumentsBundle.putBoolean("extra_load_cover_image_on_tab_selection",
                kioskConfig.optBoolean("load_cover_image_on_tab_selection", kioskConfig.optBoolean("grid_layout")));

        kioskFragmentArgumentsBundle.putBoolean("com.velrotor.areader.sections_under_cover_card", showSectionsUnderCover);
        kioskFragmentArgumentsBundle.putInt("extra_position", offscreenPageLimit);
        if (provisionalItems != null) {
            kioskFragmentArgumentsBundle.putSerializable("com.velrotor.reader.archive_kiosk_fragment_provisional_list", new ArrayList<>(provisionalItems));
        }
        return kioskFragmentArgumentsBundle;
    }

    /**
     * Unlike the grid arguments, the cover-image flag defaults to false here and no provisionals
     * or demo item are passed.
     */
    protected Bundle createTitleFragmentArgs(String[] titles, boolean showSectionsUnderCover, int offscreenPageLimit) {
        Bundle kioskFragmentArgumentsBundle = new Bundle();
        kioskFragmentArgumentsBundle.putStringArray("com.velrotor.areader.titles_in_grid_kiosk_fragment", titles);
        kioskFragmentArgumentsBundle.putBoolean("extra_load_cover_image_on_tab_selection",
                kioskConfig.optBoolean("load_cover_image_on_tab_selection"));
        kioskFragmentArgumentsBundle.putBoolean("com.velrotor.areader.sections_under_cover_card", showSectionsUnderCover);
        kioskFragmentArgumentsBundle.putInt("extra_position", offscreenPageLimit);
        return kioskFragmentArgumentsBundle;
    }


    /**
     * headerHeight is how far the first item still sits below the top. Example: a margin of 300
     * with a scroll of 100 gives 200, which is at least the collapsed 136, so the header becomes
     * 200 px, transparent and untranslated. Below 136 the header stays collapsed and moves with
     * each delta. Once headerHeight drops under the tab-plus-status height (80 in this example),
     * the toolbar turns solid and the pan pauses.
     */
    public void updateHeaderOnScroll(int position, int scrollY) {
        int headerHeight = topMarginToContent - position;
        int minHeight = computeTopContentOffset();

        if (headerHeight >= minHeight) {
            // First item is still further down than the standard toolbar + tab height
            L.verbose(TAG, "First item is still further down than the standard toolbar + tab height");
            if (!toolbarTransparent) {
                fadeOutToolbarBackground();
                fadeOutToolbarTexts();
                restoreStatusBarColor();
                resumeTopPhotoAnimation();
            }
            if (headerHeight < minHeight) {
                headerHeight = minHeight;
            }
            setHeaderContainerHeight(headerHeight);
            headerTranslationY = 0;
        } else {
            // First item is close to the top, show and fade in solid toolbar background and text
            final int tabHeight = tabLayout.getVisibility() == View.VISIBLE ? ResourcesUtilities.getActionBarHeight() : 0;
            if (headerHeight < (tabHeight + statusBarHeight)) {
                applyTransparentStatusBar();
                if (toolbarTransparent) {
                    // Make sure toolbar is visible when scrolling down
                    if (toolbarAnimator != null && toolbarAnimator.isRunning()) {
                        toolbarAnimator.cancel();
                    }
                    headerContainer.setBackgroundColor(appResources.getColor(R.color.theme_primary));
                    setToolbarTextVisible(true);
                    toolbarTransparent = false;
                    pauseTopPhotoAnimation();
                }
            }
            int currentHeight = headerContainer.getHeight();
            if (currentHeight != minHeight) {
                setHeaderContainerHeight(minHeight);
                // While the first item is still below the top, the change in height is folded into
                // the translation.
                if (headerHeight > 0) {
                    // headerTranslation for the first item
                    headerTranslationY -= minHeight - currentHeight;
                }
            }
            // Subtracting the delta moves the header up when scrolling down and back when
            // scrolling up. The result is clamped between fully hidden (minus the height) and
            // fully shown (0).
            headerTranslationY -= scrollY;
            if (headerTranslationY > 0) {
                headerTranslationY = 0;
            }
            if (-headerTranslationY > headerContainer.getHeight()) {
                headerTranslationY = -headerContainer.getHeight();
            }
        }
        headerContainer.setTranslationY(headerTranslationY);
    }

    /**
     * Main pager path. It disposes any running load, checks the region if asked, reloads the
     * selected tab and the region titles, and fetches provisionals off the main thread. The change
     * stream merges mask 1 with the optional narrated-article, video, RSS and demo sources; zeros
     * are filtered out and the rest collected into one list. On the main thread, that list decides
     * between a reload, a refresh snackbar, or nothing.
     */
    protected void loadKioskData(final boolean smoothScrollToCurrentItem, final boolean autoRefresh, final boolean refreshRegionContent) {
        // Only one load runs at a time; a newer call replaces an older one that has not finished.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        L.debug(TAG, "executeLoadKioskData, smoothScrollToCurrentItem=" + smoothScrollToCurrentItem + ", autoRefresh=" + autoRefresh
                + ", refreshRegionContent=" + refreshRegionContent);
        if (hasRegions && refreshRegionContent) {
            loadRegionsIfNeeded();
        }
        currentTab = UserConfig.getSelectedTab(getKioskId(), currentTab);
        try {
            JSONObject region = findRegionConfig();
            if (region != null) {
                titles = JSONHelper.toStringArray(region.optJSONArray("titles"));
                final String title = region.optString("title");
                // setTitle is posted through the handler, which belongs to the main thread.
                handler.post(() -> setTitle(title));
            }
        } catch (Exception e) {
            L.debug(TAG, "IOException: " + e.getMessage(), e);
            showErrorMessage(R.string.network_error);
            return;
        }
        loadDisposable = loadProvisionals()
                .compose(bindToLifecycle())
                .flatMapPublisher(provisional -> {
                    List<ProvisionalKt.ProvisionalItem> items = provisional.getProvisionalItems();
                    Flowable<Integer> changes = Flowable.empty();
                    // A changed list is adopted immediately and reported as mask 1. An unchanged
                    // list keeps the old object, which the reference check in
                    // hasProvisionalChanged relies on.
                    if (hasProvisionalChanged(items)) {
                        changes = changes.mergeWith(Single.just(1));
                        provisionalItems = items;
                    }
                    // provisionalItems has already been replaced above, so the teaser and narrated
                    // checks look at the new first item.
                    if (!provisionalItems.isEmpty()) {
                        ProvisionalKt.ProvisionalItem item = provisionalItems.get(0);
                        // Teaser cards turn on when the first item, or else the second, has
                        // imported articles. This method never turns them off; onRegionSelected
                        // does.
                        if (kioskConfig.optBoolean("show_teaser_cards", appResources.getBoolean(R.bool.use_teaser_cards_in_kiosk))) {
                            if (item.isArticlesImported()) {
                                hasTeaserCards = true;
                            } else if (provisionalItems.size() > 1 && provisionalItems.get(1).isArticlesImported()) {
                                hasTeaserCards = true;
                            }
                        }
                        if (appResources.getBoolean(R.bool.enable_narrated_articles)) {
                            changes = changes.mergeWith(loadNarratedArticles(item));
                        }
                    }
                    if (kioskConfig.optBoolean("show_video", !TextUtils.isEmpty(appResources.getString(R.string.youtube_playlist_id)))) {
                        changes = changes.mergeWith(loadYoutubeItems());
                    }
                    if (appResources.getBoolean(R.bool.rss_enabled)) {
                        changes = changes.mergeWith(loadRssItems());
                    }
                    // The demo is fetched only while it is enabled, not yet downloaded and not
                    // already loaded. Otherwise the demo item is dropped.
                    if (kioskConfig.optBoolean("demo_issue", appResources.getBoolean(R.bool.demo_issue))
                            && !ReaderPreferenceUtilities.getBoolean("has_demo_catalog_been_downloaded", false)) {
                        if (demoProvisionalItem == null) {
                            changes = changes.mergeWith(loadDemoCatalog());
                        }
                    } else {
                        demoProvisionalItem = null;
                    }
                    return changes;
                })
                .filter(mask -> mask > 0)
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable(masks -> {
                    // There is content when provisionals exist or the kiosk defines its own tabs;
                    // otherwise the empty state is shown.
                    if (provisionalItems != null && provisionalItems.size() > 0 || kioskConfig.has("tabs")) {
                        if (masks.isEmpty() && pagerAdapter != null) {
                            L.debug(TAG, "No new data");
                        } else {
                            boolean provisionalsChanged = masks.contains(1);
                            // Example: a manual refresh (autoRefresh false) returning masks [8]
                            // with an adapter shows the RSS snackbar. Masks [1, 8] reload at once,
                            // and so does any result, even an empty one, when no adapter exists
                            // yet.
                            if (!autoRefresh && !provisionalsChanged && pagerAdapter != null) {
                                showNewContentSnackbar(smoothScrollToCurrentItem, masks);
                            } else {
                                reloadContent(smoothScrollToCurrentItem);
                            }
                        }
                        RegisteringFragmentStatePagerAdapter adapter = pagerAdapter;
                        KioskFragment fragment;
                        if (adapter != null) {
                            // The first content page is at index 1 when the region picker occupies
                            // index 0.
                            fragment = (KioskFragment) adapter.getRegisteredFragment(hasRegions ? 1 : 0);
                        } else {
                            fragment = null;
                        }
                        // If the first page is still labelled with the tomorrow string while the
                        // first provisional is dated today, the pager is rebuilt to correct the
                        // label.
                        if (fragment != null && appResources.getString(R.string.tomorrow).equals(fragment.getTitle())
                                && DateHelper.getTodayDate().equals(provisionalItems.get(0).getPublicationDate())) {
                            L.debug(TAG, "Recreating adapter due to wrong Tomorrow title in tab");
                            reloadContent(smoothScrollToCurrentItem);
                        }
                    } else {
                        L.info(TAG, "Unable to load provisionals");
                        showEmptyState();
                    }
                    return Completable.complete();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    setProgressVisible(false);
                })
                .subscribe(() -> {
                    L.debug(TAG, "Done loading kiosk data");
                    loadTemplateManifest();
                    checkUpdates();
                    showAutoDeleteSuggestion();
                }, throwable -> {
                    // Cancellation from disposal or from the lifecycle binding is expected, and
                    // shows no error.
                    if (!(throwable instanceof CancellationException)) {
                        L.error(TAG, "getProvisionalRx error " + throwable.getMessage(), throwable);
                        showErrorMessage(R.string.network_error);
                    }
                });
    }

    /**
     * Compares the catalog of the first provisional with the one the first content page shows. No
     * fragment, a fragment of another type, an empty list or a fragment without an item all count
     * as matching.
     */
    protected boolean isFragmentMatching(List<ProvisionalKt.ProvisionalItem> provisionalItems) {
        Fragment fragment = pagerAdapter.getRegisteredFragment(hasRegions ? 1 : 0);
        if (fragment != null && fragment instanceof IKioskContentFragment) {
            ProvisionalKt.ProvisionalItem fragmentItem = ((IKioskContentFragment) fragment).getProvisionalItem();
            if (provisionalItems != null && provisionalItems.size() > 0 && fragmentItem != null) {
                if (provisionalItems.get(0).getCatalog() == fragmentItem.getCatalog()) {
                    return true;
                }
                L.debug(TAG, "First fragment did not have first provisional");
                return false;
            }
        }
        return true;
    }

    /**
     * Chooses the message by priority: video (4), then article data (2), then RSS (8), else the
     * generic text. For example, [8, 4] shows the video message. The snackbar stays until it is
     * dismissed or refreshed, and its action reloads the content.
     */
    protected void showNewContentSnackbar(final boolean smoothScroll, List<Integer> changes) {
        String message = appResources.getString(R.string.new_content_available);
        if (changes.contains(4)) {
            message = appResources.getString(R.string.new_video_available);
        } else if (changes.contains(2)) {
            message = appResources.getString(R.string.new_article_data_available);
        } else if (changes.contains(8)) {
            message = appResources.getString(R.string.new_rss_available);
        }
        Snackbar snackbar = Snackbar.make(findViewById(R.id.main_content), message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(R.string.refresh, view -> reloadContent(smoothScroll));
        refreshSnackbar = snackbar;
        snackbar.show();
    }

    /**
     * On the first image, builds the scale-and-offset matrix and starts the pan, but only on
     * devices with a YearClass above 2010 that are not in power-save mode. Later images just
     * resume the existing pan. Each new image fades its scrim from 0 to the configured alpha over
     * one second.
     */
    protected void setTopPhotoImage(Drawable drawable) {
        headerImage.setImageDrawable(drawable);
        if (topPhotoMatrix == null) {
            topPhotoMatrix = new Matrix();
            topPhotoMatrix.postScale(topPhotoScale, topPhotoScale);
            topPhotoMatrix.postTranslate(0, topPhotoTranslationY);
            headerImage.setScaleType(ImageView.ScaleType.MATRIX);
            headerImage.setImageMatrix(topPhotoMatrix);
            // Only pan on newer devices and outside power save mode
            if (YearClass.get(Application.getContext()) > 2010 && (Build.VERSION.SDK_INT >= 21
                    ? !((PowerManager) getSystemService(Context.POWER_SERVICE)).isPowerSaveMode() : true)) {
                // Pausing first stops any earlier animator before startTopPhotoPan replaces it.
                pauseTopPhotoAnimation();
                startTopPhotoPan();
            }
        } else {
            resumeTopPhotoAnimation();
        }
        final int scrimColor = UIHelper.getScrimColor(appResources.getColor(R.color.theme_primary));
        ValueAnimator animator = ValueAnimator.ofFloat(0, ResourcesUtilities.getDimension(R.dimen.top_photo_scrim_alpha));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                headerImage.setColorFilter(UIHelper.createColorFilter(scrimColor, (Float) animation.getAnimatedValue()));
            }
        });
        animator.setDuration(1000);
        animator.start();
        if (animateHeaderOnStart) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateTopPhotoHeight();
                }
            }, 300);
        }
    }

    /**
     * Request code 1003 brings control back to onActivityResult, which reloads and redraws the
     * visible page.
     */
    protected void openRssDetail(FullRSS fullRSS, ArrayList<FullRSS> rssList) {
        Intent intent = new Intent(this, RssDetailActivity.class);
        intent.putExtra("extra_rss_guid", fullRSS.getGuid());
        intent.putExtra("extra_rss_list", rssList);
        startActivityForResult(intent, 1003);
    }

    /**
     * Moves the photo back and forth forever by reversing at each end. The animator is created
     * even when it is not started, so that resumeTopPhotoAnimation has one to work with.
     */
    private void startTopPhotoAnimator(float start, float end) {
        topPhotoAnimator = ValueAnimator.ofFloat(start, end);
        topPhotoAnimator.setInterpolator(new LinearInterpolator());
        topPhotoAnimator.addUpdateListener(new TopPhotoAnimatorUpdateListener(topPhotoMatrix, headerImage, topPhotoScale, topPhotoTranslationY));
        topPhotoAnimator.setDuration(topPhotoAnimationDuration);
        topPhotoAnimator.setRepeatCount(ValueAnimator.INFINITE);
        topPhotoAnimator.setRepeatMode(ValueAnimator.REVERSE);
        if (animationsEnabled && appResources.getInteger(R.integer.top_photo_animation_duration) > 0) {
            topPhotoAnimator.start();
        }
    }

    /**
     * Saves the new region, clears the teaser flag, schedules an ad reload after three seconds,
     * selects page 1 and reloads with autoRefresh on. When the RSS URL looks customer-specific or
     * formatted, its last-download marker is removed so the feed for the new region is fetched
     * again.
     */
    @Override
    public void onRegionSelected(int selectedRegionId, String selectedRegion) {
        setProgressVisible(true);

        // Save selected region id
        UserConfig.saveSelectedRegion(selectedRegionId, getKioskId());
        // Clear any old values
        hasTeaserCards = false;

        // update text above header image (not the activity toolbar text)
        setTitle(selectedRegion);

        // delayed reload of ads, 3 secs
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAds();
            }
        }, 3000);

        currentTab = 1;

        String rssUrl = appResources.getString(R.string.rss_url);
        if (rssUrl.contains("customer") || rssUrl.contains("%s") || rssUrl.contains("%1$s")) {
            ReaderPreferenceUtilities.remove("com.velrotor.reader.full_rss_xml_last_downloaded_key" + FullRSS.getFeedId());
        }

        sendPushTitles();

        loadKioskData(false, true, false);
    }

    @Override
    public void onPageOffset(float v) {
        setTopPhotoOffset(v);
    }

    @Override
    public void onScrolled(int position, int scrollY, int dy) {
        // Only the visible page drives the header. Its total scroll is passed as handleScroll's
        // position and the per-event delta dy as scrollY.
        if (position == currentTab) {
            handleScroll(scrollY, dy);
        } else {
            L.verbose(TAG, "Ignoring scroll from fragment at position " + position);
        }
    }

    /**
     * With both an id and a password, logs in normally. With only an id, and when the subscription
     * tab is enabled, it logs in with the subscription number. Either way the broadcast is sent
     * and the account is refreshed, even if no login was attempted.
     */
    private void onCredentialRetrieved(Credential credential) {
        if (credential.getId() != null && credential.getId().length() > 0
                && credential.getPassword() != null && credential.getPassword().length() > 0) {
            // Login and check credentials
            User.login(credential.getId(), credential.getPassword());

            // Set credentials saved to be true
            User.setCredentialsSaved(true);
            TrackingUtilities.INSTANCE.trackLogin();
        } else if (credential.getId() != null && credential.getId().length() > 0
                && appResources.getBoolean(R.bool.loginbuy_show_subscription_tab)) {
            User.loginWithSubscriptionNumber(credential.getId());

            // Set credentials saved to be true
            User.setCredentialsSaved(true);
            TrackingUtilities.INSTANCE.trackLogin();
        }

        Intent i = new Intent("com.velrotor.reader.action.CREDENTIALS_RETRIEVED");
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);

        refreshAccount();
    }

    /**
     * RESOLUTION_REQUIRED opens the system prompt, whose result returns to onActivityResult as
     * code 1001. Any other status is only logged.
     */
    private void resolveCredentialStatus(com.google.android.gms.common.api.Status status) {
        if (status.getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED) {
            try {
                // This is the prompt for the user
                status.startResolutionForResult(this, 1001);
            } catch (IntentSender.SendIntentException e) {
                // Could not resolve the request
                L.error(TAG, "STATUS: Failed to send resolution.", e);
            }
        } else {
            L.debug(TAG, "STATUS: Unsuccessful credential request.");
        }
    }

    /**
     * Writes the parsed feed on the thread pool, so the Rx emitter is not held up. Write errors
     * are logged and not passed on.
     */
    private void saveRss(final FullRSSParser parser) throws IOException {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    FullRSS.save(parser);
                } catch (IOException e) {
                    L.error(TAG, e.getMessage(), e);
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected String getNavigationDrawerItemId() {
        return "nav_drawer_item_start";
    }

    /**
     * Rebuilds the matrix on every frame: the fixed scale first, then a horizontal shift by the
     * animated value and the fixed vertical offset. It writes into the matrix it was given, which
     * is the activity's topPhotoMatrix.
     */
    private static class TopPhotoAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private final Matrix matrix;
        private final ImageView image;
        private final float scale;
        private float translationY;

        public TopPhotoAnimatorUpdateListener(Matrix matrix, ImageView image, float scale, float translationY) {
            this.matrix = matrix;
            this.image = image;
            this.scale = scale;
            this.translationY = translationY;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Animate image
            matrix.reset();
            matrix.postScale(scale, scale);
            matrix.postTranslate((Float) animation.getAnimatedValue(), translationY);
            image.setImageMatrix(matrix);
        }
    }

    // Inner class for arguments needed for pager adapter construction
    public class KioskFragmentPagerAdapterArguments {
        /**
         * Each field is copied when the object is built. Lists keep the same list object, but a
         * later reassignment in the activity is not seen.
         */
        public final JSONObject kioskConfig = KioskActivity.this.kioskConfig;
        public final List<ProvisionalKt.ProvisionalItem> provisionalItems = KioskActivity.this.provisionalItems;
        public final boolean hasTeaserCards = KioskActivity.this.hasTeaserCards;
        public final List<FullRSS> rssItems = KioskActivity.this.rssItems;
        public final List<YoutubeContentItem> youtubeItems = KioskActivity.this.youtubeItems;
        public final boolean hasRegions = KioskActivity.this.hasRegions;
        public final int topMarginToContent = KioskActivity.this.topMarginToContent;
        public final int currentTab = KioskActivity.this.currentTab;
        public final ProvisionalKt.ProvisionalItem demoProvisionalItem = KioskActivity.this.demoProvisionalItem;
        public final boolean showSectionsUnderCover = KioskActivity.this.showSectionsUnderCover;
        public final boolean hasNarratedArticles = KioskActivity.this.hasNarratedArticles;
        public final boolean showPodcastTab;

        /**
         * The podcast tab needs both the resource switch and a podcast entry in the app config.
         */
        public KioskFragmentPagerAdapterArguments() {
            boolean hasPodcastConfig = AppConfigExtensionsKt.getPodcastConfig(AppConfig.getInstance()) != null;
            showPodcastTab = appResources.getBoolean(R.bool.show_podcast_tab_in_kiosk_view_pager) && hasPodcastConfig;
        }
    }
}
