/*
 * Builds the reader's settings screen from the preferences XML and keeps it in step with stored
 * values, device state and resource flags. onCreate binds the screen to the "reader_preferences"
 * file, inflates it, and then runs one setup method per area. Each setup method either removes its
 * category when a resource flag or missing hardware rules it out, or fills in summaries and
 * attaches listeners. Later changes come in two ways: onSharedPreferenceChanged reacts to keys
 * after they are stored, by scheduling downloads, registering messaging or marking catalogs, while
 * per-preference listeners handle values that must not be stored directly. Changing the storage
 * location moves the files on a background task with a progress dialog fed by local broadcasts,
 * and saves the new value only if the move succeeds.
 */
package com.velrotor.reader.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.VersionActivity;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.model.AbstractCatalogData;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.network.AutoDownloadReceiver;
import com.velrotor.reader.base.network.DownloadJobService;
import com.velrotor.reader.base.network.DownloadManager;
import com.velrotor.reader.base.preferences.AppPrefs;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.tracking.AbstractTracker;
import com.velrotor.reader.base.tracking.TrackingUtilities;
import com.velrotor.reader.base.utils.AutoDelete;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.User;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.base.utils.storage.Storage;
import com.velrotor.reader.fragments.dialogs.OpenSourceLicensesDialog;
import com.velrotor.reader.receivers.CloudMessagingUtilities;
import com.velrotor.reader.ui.SettingsActivity;
import com.velrotor.reader.ui.WebActivity;
import com.velrotor.reader.utilities.RenameAndMoveFiles;
import com.velrotor.reader.utilities.android.ResourcesUtilities;
import com.velrotor.reader.view.AutoDeleteListPreference;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own SharedPreferences listener, so every write to the bound file, whether from a
 * checkbox or from code, reaches onSharedPreferenceChanged while the fragment is between onCreate
 * and onDestroy.
 */
public class SettingsFragment extends PreferenceFragment implements OnSharedPreferenceChangeListener {
    /**
     * Tags the debug logs and also names the partial wake lock taken during a storage move.
     */
    private static final String TAG = SettingsFragment.class.getSimpleName();

    /**
     * Kept so that onDestroy can unregister the same instance that onCreate registered on the
     * application context.
     */
    private ExternalStorageBroadcastReceiver storageReceiver;

    /**
     * Set at the start of onCreate, before any setup method runs. setStorageSelection and
     * buildStorageSummary read from it, so they depend on that order.
     */
    private VolatileResources resources;

    /**
     * Opens the same file name that onCreate gives the PreferenceManager, so the manual reads and
     * writes here and the framework's own writes from checkboxes go to one store.
     */
    private SharedPreferences preferences;

    /**
     * Refreshes the storage location options when external storage is mounted or unmounted.
     */
    public class ExternalStorageBroadcastReceiver extends BroadcastReceiver {
        /**
         * Called for both mounted and unmounted media events. It rebuilds the storage choices from
         * scratch instead of patching them, so a card that appears or disappears is reflected in
         * the list.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            L.debug(TAG, "ExternalStorageBroadcastReceiver got action " + intent.getAction());
            setupStorageLocation();
        }
    }

    /**
     * Shows or hides the auto-download option. When the auto_download_enable flag is off, the
     * whole category is removed. Otherwise the summary is filled with the papers term, and the box
     * is checked from the stored value, falling back to the resource default. Scheduling the job
     * or alarm does not happen here; it is done in onSharedPreferenceChanged when the key is
     * written.
     */
    private void setupAutoDownload() {
        PreferenceCategory autoDownloadCategory = (PreferenceCategory) findPreference("use_auto_download_category");
        PreferenceScreen screen = (PreferenceScreen) findPreference("preference_screen");

        // Either lookup can be absent from the inflated XML, and then nothing is changed.
        if (autoDownloadCategory == null || screen == null) {
            return;
        }

        if (!Application.getVolatileResources().getBoolean(R.bool.auto_download_enable)) {
            screen.removePreference(autoDownloadCategory);
            return;
        }

        CheckBoxPreference autoDownloadCheckBox = (CheckBoxPreference) findPreference("com.velrotor.reader.use_auto_download");
        boolean autoDownloadDefaultValue = Application.getVolatileResources().getBoolean(R.bool.auto_download_default_value);
        autoDownloadCheckBox.setSummary(getString(R.string.use_auto_download_summary, getString(R.string.papers)));
        autoDownloadCheckBox.setChecked(preferences.getBoolean("com.velrotor.reader.use_auto_download", autoDownloadDefaultValue));
    }

    /**
     * Removes the push-messaging category when the option is hidden or messaging is not used, so
     * it shows only when hide_google_cloud_messaging_option is false and use_cloud_messaging is
     * true. The actual register or unregister call happens in onSharedPreferenceChanged.
     */
    private void setupCloudMessaging() {
        PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference("com.velrotor.reader.google_push_messaging");
        PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference("preference_screen");

        if (preferenceCategory == null || preferenceScreen == null) {
            return;
        }

        boolean hideOption = Application.getVolatileResources().getBoolean(R.bool.hide_google_cloud_messaging_option);
        boolean useCloudMessaging = Application.getVolatileResources().getBoolean(R.bool.use_cloud_messaging);

        if (hideOption || !useCloudMessaging) {
            preferenceScreen.removePreference(preferenceCategory);
            return;
        }

        CheckBoxPreference preference = (CheckBoxPreference) findPreference("com.velrotor.reader.google_cloud_messaging_enabled");
        preference.setSummary(ResourcesUtilities.getPublicationTerm(R.string.google_push_messaging_summary));
    }

    /**
     * Asks the connectivity service for mobile network info. A null result or an UNKNOWN state
     * counts as having no mobile radio, and then the whole network category is removed. Otherwise,
     * the "download on mobile" box and the "show mobile dialog" box are loaded from stored values,
     * and each gets a listener that writes its own value.
     */
    private void setupMobileNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) Application.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (info != null && info.getState() != NetworkInfo.State.UNKNOWN) {
            CheckBoxPreference downloadOnMobile = (CheckBoxPreference) findPreference("download_on_mobile_network");
            // Defaults to false, so mobile downloads are off until the user turns them on.
            boolean downloadOnMobileChecked = preferences.getBoolean("download_on_mobile_network", false);
            downloadOnMobile.setChecked(downloadOnMobileChecked);
            downloadOnMobile.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Shadows the outer variable of the same name; the new value comes from the
                    // framework, not from storage.
                    boolean downloadOnMobileChecked = (Boolean) newValue;
                    SharedPreferences.Editor preferenceEditor = preferences.edit();
                    preferenceEditor.putBoolean("download_on_mobile_network", downloadOnMobileChecked);
                    preferenceEditor.apply();
                    ((CheckBoxPreference) preference).setChecked(downloadOnMobileChecked);
                    // Show mobile dialog option
                    updateMobileDialogOption(downloadOnMobileChecked);
                    // Returning false stops the framework from storing the value itself. The
                    // listener has already written it with apply(), checked the box, and updated
                    // the dependent dialog option.
                    return false;
                }
            });

            CheckBoxPreference dialogOption = (CheckBoxPreference) findPreference("see_mobile_network_dialog");
            // Sets the dialog option's enabled and checked state from the stored mobile setting
            // before either listener can fire, so the screen opens in a consistent state.
            updateMobileDialogOption(downloadOnMobileChecked);
            dialogOption.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    SharedPreferences.Editor preferenceEditor = preferences.edit();
                    Boolean seeMobileChecked = (Boolean) newValue;
                    preferenceEditor.putBoolean("see_mobile_network_dialog", seeMobileChecked);
                    preferenceEditor.apply();
                    ((CheckBoxPreference) preference).setChecked(seeMobileChecked);
                    // As above, the value is written by hand and false keeps the framework from
                    // writing it a second time.
                    return false;
                }
            });
        } else {
            // We have no mobile network, remove the option
            PreferenceCategory category = (PreferenceCategory) findPreference("network_category");
            PreferenceScreen screen = (PreferenceScreen) findPreference("preference_screen");
            // Removes the category by its key from the root screen, which hides every network
            // option at once.
            screen.removePreference(category);
        }
    }


    /**
     * Shows the licenses dialog on click. Any fragment already holding the dialog tag is removed
     * in the same transaction before the new dialog is shown, so repeated taps leave one dialog.
     * The transaction is added to the back stack, so Back closes it. The host activity must be a
     * FragmentActivity, or the cast fails.
     */
    private void setupOpenSourceLicenses() {
        setClickListener("open_source_licenses", new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                final String LICENSES_TAG = "dialog_licenses";
                FragmentManager fm = ((FragmentActivity) getActivity()).getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                Fragment prev = fm.findFragmentByTag(LICENSES_TAG);
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);
                OpenSourceLicensesDialog openSourceLicensesDialog = new OpenSourceLicensesDialog();
                openSourceLicensesDialog.show(ft, LICENSES_TAG);

                // false reports the click as not consumed to the preference framework.
                return false;
            }
        });
    }

    /**
     * Removes the privacy policy entry when the URL resource is empty. After removal the lookup in
     * setClickListener finds nothing and no listener is attached. When the URL is set, a click
     * opens it in WebActivity with the title from resources.
     */
    private void setupPrivacyPolicy() {
        if (TextUtils.isEmpty(Application.getVolatileResources().getString(R.string.privacy_policy_url))) {
            PreferenceGroup preferenceGroup = (PreferenceGroup) findPreference("com.velrotor.reader.app");
            Preference privacyPolicy = findPreference("privacy_policy");
            if (privacyPolicy != null && preferenceGroup != null) {
                preferenceGroup.removePreference(privacyPolicy);
            }
        }

        setClickListener("privacy_policy",
                new OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Reads the URL and title at click time rather than caching them when the
                        // screen is set up.
                        WebActivity.open(getActivity(),
                                Application.getVolatileResources().getString(
                                        R.string.privacy_policy_url),
                                Application.getVolatileResources().getString(
                                        R.string.privacy_policy_title));
                        // true marks the click as handled.
                        return true;
                    }
                });
    }

    /**
     * Configures the sign-out entry, if the XML has one. When no user is logged in, the entry is
     * removed from the application category. Otherwise, its summary shows one identifier, and a
     * click is routed to the host activity.
     */
    private void setupSignOut() {
        Preference signOut = findPreference("sign_out");

        // App doesn't have any sign-out-button
        if (signOut == null) {
            return;
        }

        // App has a sign-out-button, but it shouldn't be shown because the user is not logged in
        if (!User.isLoggedIn()) {
            PreferenceCategory applicationCategory = (PreferenceCategory) findPreference("com.velrotor.reader.app");
            if (applicationCategory != null) {
                applicationCategory.removePreference(signOut);
            }
            return;
        }

        String emailOrCustomerNumber = "";
        String verificationKey = "";

        // Order of fields may correspond to priority (descending)
        if (User.getEmail() != null) {
            emailOrCustomerNumber = User.getEmail();
        } else if (User.getCustomerNumber() != null) {
            emailOrCustomerNumber = User.getCustomerNumber();
        } else if (User.getVerificationKey() != null) {
            verificationKey = User.getVerificationKey();
        }

        // For example, with no email, customer number "123" and any verification key, the summary
        // is "123" and the key is ignored. If all three are null, the summary is empty.
        String summaryIfLoggedInSuccessfully = emailOrCustomerNumber + verificationKey;

        signOut.setSummary(summaryIfLoggedInSuccessfully);
        setClickListener("sign_out", new SignOutOnPreferenceClickListener());
    }

    /**
     * Rebuilds the storage chooser from the directories Storage reports. Index 1 is offered as the
     * SD card when it exists and is mounted, and index 0 as internal storage when it exists and
     * primary external storage is mounted. Each entry carries its free space. The listener is
     * reattached on every call, because the method runs again from the media receiver and after a
     * move.
     */
    private void setupStorageLocation() {
        ListPreference storageChooser = (ListPreference) findPreference("storage_location");

        if (storageChooser == null) {
            return;
        }

        storageChooser.setOnPreferenceChangeListener(new StorageChangedListener());

        File[] storageLocations = Storage.getInstance().getStorageDirectories();

        List<CharSequence> entries = new ArrayList<>();
        List<CharSequence> entryValues = new ArrayList<>();
        long bytesAvailable;

        // The SD card is added first, so when both are present it appears above internal storage.
        // The length and null checks let a device with one or no directory skip it.
        if (storageLocations.length > 1 && storageLocations[1] != null && storageLocations[1].exists() && isStorageMounted(storageLocations[1])) {
            bytesAvailable = Storage.getAvailableBytes(new StatFs(storageLocations[1].getAbsolutePath()));
            entries.add(buildStorageSummary(Application.getVolatileResources().getString(R.string.sd_card_storage), bytesAvailable));
            entryValues.add("SD_CARD");
        }

        // This check uses the primary external storage state, not the state of the given path,
        // unlike the SD card check above.
        if (storageLocations.length > 0 && storageLocations[0] != null && storageLocations[0].exists()
            && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            bytesAvailable = Storage.getAvailableBytes(new StatFs(storageLocations[0].getAbsolutePath()));
            entries.add(buildStorageSummary(Application.getVolatileResources().getString(R.string.internal_storage), bytesAvailable));
            entryValues.add("EXTERNAL");
        }

        // Entries and values are added in pairs, so index i of one array matches index i of the
        // other. Every entry comes from buildStorageSummary; adding a different CharSequence type
        // would make this typed toArray throw ArrayStoreException.
        storageChooser.setEntries(entries.toArray(new SpannableString[0]));
        storageChooser.setEntryValues(entryValues.toArray(new CharSequence[]{}));
        // Runs after the arrays are set, because the selection is checked against the values that
        // are actually offered.
        setStorageSelection(storageChooser, entryValues);

        DownloadManager manager = new DownloadManager();
        // The chooser is disabled while DownloadManager reports a download in progress.
        storageChooser.setEnabled(!manager.isDownloading());
    }

    /**
     * Tracking state comes from AppPrefs rather than the bound SharedPreferences file, so the box
     * is set from there. Turning it off disables each current tracker and then clears the list;
     * turning it on sets the trackers up again with the application context. The listener returns
     * true, so the framework also stores the checkbox value.
     */
    private void setupTracking() {
        PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference("tracking_category");
        PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference("preference_screen");

        if (preferenceCategory == null || preferenceScreen == null) {
            return;
        }

        boolean hideOption = Application.getVolatileResources().getBoolean(R.bool.hide_tracking_option);

        if (hideOption) {
            preferenceScreen.removePreference(preferenceCategory);
            return;
        }

        final AppPrefs appPrefs = AppPrefs.Companion.getInstance();

        CheckBoxPreference preference = (CheckBoxPreference) findPreference("com.velrotor.reader.google_analytics_enabled");
        preference.setChecked(appPrefs.isTrackingEnabled());
        preference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                appPrefs.setTrackingEnabled((Boolean) newValue);
                if (!(Boolean) newValue) {
                    for (AbstractTracker tracker : TrackingUtilities.INSTANCE.getTrackers()) {
                        tracker.enableTracking(false);
                    }
                    TrackingUtilities.INSTANCE.clearTrackers();
                } else {
                    TrackingUtilities.INSTANCE.setupTrackers(getActivity().getApplicationContext());
                }
                return true;
            }
        });
    }

    /**
     * Setup runs in a fixed order: bind the file name, open the same file and register the
     * listener, inflate the XML, then configure each area. Each setup method depends on the
     * inflated preferences, so none of them can move above addPreferencesFromResource.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resources = Application.getVolatileResources();

        // Must come before inflation, so that the inflated preferences read and write
        // "reader_preferences" instead of the default file.
        getPreferenceManager().setSharedPreferencesName("reader_preferences");

        preferences = getActivity().getSharedPreferences("reader_preferences", Context.MODE_PRIVATE);
        preferences.registerOnSharedPreferenceChangeListener(this);

        addPreferencesFromResource(R.xml.preferences);

        setupMobileNetwork();
        setupAutoDownload();
        setupStorageLocation();
        setupAutoDelete();
        setupTracking();
        setupCloudMessaging();
        setupSignOut();
        setupOpenSourceLicenses();
        setupPrivacyPolicy();
        setupAppSummary();

        // Media broadcasts carry a file: URI. A filter with no data scheme would not match intents
        // that have data, so the scheme is needed for these actions to arrive.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addDataScheme("file");

        storageReceiver = new ExternalStorageBroadcastReceiver();
        // Registered on the application context, so onDestroy must unregister through that same
        // context.
        Application.getAppContext().registerReceiver(storageReceiver, filter);

        // getArguments() must be non-null here. The extra lets a caller open straight into the
        // auto-delete dialog.
        if (getArguments().getBoolean("extra_open_auto_delete", false)) {
            AutoDeleteListPreference listPreference = (AutoDeleteListPreference) findPreference("auto_delete");
            listPreference.openDialog();
        }
    }

    /**
     * Undoes both registrations from onCreate, so neither callback fires into a destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        Application.getAppContext().unregisterReceiver(storageReceiver);
        super.onDestroy();
    }

    /**
     * Runs after a key is stored. findPreference returns null for keys not on this screen, and the
     * instanceof check then skips the summary update. Only the three keys below cause further
     * work; any other key only refreshes the summary.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Get preference that changed
        Preference changedPreference = findPreference(key);

        if (changedPreference instanceof ListPreference) {
            // We got a new value that should be set as summary
            updateSummary(changedPreference);
        }

        if (key.equals("com.velrotor.reader.google_cloud_messaging_enabled")) {
            // The fallback is the resource default, so an absent key behaves like that default.
            boolean notificationsChecked = sharedPreferences.getBoolean(key, Application.getVolatileResources().getBoolean(R.bool.google_cloud_messaging_default_value));

            if (notificationsChecked) {
                CloudMessagingUtilities.register();
            } else {
                CloudMessagingUtilities.unregister();
            }
        } else if (key.equals("com.velrotor.reader.use_auto_download")) {
            // On API 21 and above, the weekly auto-download is a scheduled job; below that, it is
            // an alarm. With no attached activity, nothing is scheduled or cancelled.
            boolean autoDownloadWeeklyEnabled = sharedPreferences.getBoolean(key, false);
            Activity activity = getActivity();

            if (activity != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 21
                    if (autoDownloadWeeklyEnabled) {
                        DownloadJobService.Companion.scheduleAutoDownloadJob(activity);
                    } else {
                        DownloadJobService.Companion.cancelAutoDownloadJob(activity);
                    }
                } else {
                    if (autoDownloadWeeklyEnabled) {
                        AutoDownloadReceiver.scheduleIfEnabled(activity);
                    } else {
                        AutoDownloadReceiver.cancelAlarm(activity);
                    }
                }
            }
        } else if (key.equals("auto_delete")) {
            String autoDeleteValue = sharedPreferences.getString("auto_delete", Application.getVolatileResources().getString(R.string.auto_delete_default_value));

            // Mark full-content catalogs as partial content when the setting is off
            if (autoDeleteValue.equals("0")) {
                // Runs on the thread pool executor so the database work stays off the main thread.
                // The block holds the AutoDelete.class lock, so it excludes any other code holding
                // that same lock.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        synchronized (AutoDelete.class) {
                            DatabaseHelper dbh = DatabaseHelper.getInstance();
                            // Get all catalogs that are full-content
                            String where = "partialcontent = " + "'" + AbstractCatalogData.PartialContent.Full.name() + "'";
                            // The result is copied into a new list before the loop updates rows.
                            List<Catalog> catalogs = new ArrayList<Catalog>(dbh.getCatalogs(null, null, where));
                            for (Catalog catalog : catalogs) {
                                // Only catalogs that are downloaded and saved to device.
                                if (catalog.isDownloaded()) {
                                    // Set catalog as partial-content/delete
                                    catalog.setFullContent(false);
                                    // Only downloaded catalogs are written back; full-content
                                    // catalogs that are not downloaded keep their state.
                                    dbh.updateCatalog(catalog);
                                }
                            }
                        }

                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // For any value other than "0", an AutoDelete run starts on a new thread, but only
                // when the auto_delete_enable flag is set.
                if (getResources().getBoolean(R.bool.auto_delete_enable)) {
                    Thread deleteThread = new Thread(new AutoDelete());
                    deleteThread.start();
                }
            }
        }
    }

    /**
     * When the XML has an app summary entry, a click opens VersionActivity and sets L.debugMode.
     */
    private void setupAppSummary() {
            if (findPreference("app_summary") == null) return;

            setClickListener("app_summary", new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    final Intent main = new Intent();
                    main.setClass(preference.getContext(), VersionActivity.class);
                    startActivity(main);
                    L.debugMode = true;
                    return false;
                }
            });
    }

    /**
     * Removes the auto-delete list from the storage group when auto_delete_enable is false. If
     * either lookup is missing, nothing changes.
     */
    private void setupAutoDelete() {
        ListPreference autoDelete = (ListPreference) findPreference("auto_delete");
        PreferenceGroup preferenceGroup = (PreferenceGroup) findPreference("storage_group");
        if (autoDelete != null && preferenceGroup != null && !Application.getVolatileResources().getBoolean(R.bool.auto_delete_enable)){
            preferenceGroup.removePreference(autoDelete);
        }
    }

    /**
     * Sets the summary to the label of the selected entry. The cast means any non-null argument
     * must be a ListPreference. When the stored value matches none of the entry values, getEntry
     * returns null and the summary is cleared.
     */
    public void updateSummary(Preference preference) {
        if(preference == null) {
            return;
        }
        ListPreference listPref = (ListPreference) preference;
        CharSequence currentAutoDeleteEntry = listPref.getEntry();
        preference.setSummary(currentAutoDeleteEntry);
    }

    /**
     * Keeps the dialog option consistent with the mobile setting. When mobile downloads are
     * allowed, the option is disabled and shown unchecked. Otherwise, it is enabled again with its
     * stored value, which defaults to true, so the dialog shows unless the user has turned it off.
     */
    private void updateMobileDialogOption(boolean downloadOnMobileChecked) {
        CheckBoxPreference mobileDialog = (CheckBoxPreference) findPreference("see_mobile_network_dialog");

        // If mobile download are allowed dialog is never shown
        if (downloadOnMobileChecked) {
            mobileDialog.setEnabled(false);
            mobileDialog.setChecked(false); // make sure
        } else {
            mobileDialog.setEnabled(true);
            mobileDialog.setChecked(preferences.getBoolean("see_mobile_network_dialog", true));
        }
    }

    /**
     * Picks the selection from the value b returns for storage_location, falling back when that
     * location is not offered. For example, a stored SD_CARD with no card mounted and EXTERNAL
     * available selects EXTERNAL and passes it to c. With neither available, INTERNAL is chosen.
     * INTERNAL and EXTERNAL share the internal storage summary text.
     */
    private void setStorageSelection(ListPreference listPreference, List<CharSequence> availableLocations) {
        String currentStorageValueInPreference = ReaderPreferenceUtilities.b("storage_location", "EXTERNAL");

        if ("SD_CARD".equals(currentStorageValueInPreference)) {
            if (availableLocations.contains(currentStorageValueInPreference)) {
                listPreference.setValue("SD_CARD");
                listPreference.setSummary(resources.getString(R.string.sd_card_storage));
            } else if (availableLocations.contains("EXTERNAL")) {
                ReaderPreferenceUtilities.c("storage_location", "EXTERNAL");
                listPreference.setValue("EXTERNAL");
                listPreference.setSummary(resources.getString(R.string.internal_storage));
            } else  {
                ReaderPreferenceUtilities.c("storage_location", "INTERNAL");
                listPreference.setValue("INTERNAL");
                listPreference.setSummary(resources.getString(R.string.internal_storage));
            }
        } else if ("EXTERNAL".equals(currentStorageValueInPreference) && availableLocations.contains("EXTERNAL")) {
            listPreference.setValue("EXTERNAL");
            listPreference.setSummary(resources.getString(R.string.internal_storage));
        } else {
            ReaderPreferenceUtilities.c("storage_location", "INTERNAL");
            listPreference.setValue("INTERNAL");
            listPreference.setSummary(resources.getString(R.string.internal_storage));
        }
    }

    /**
     * Environment.getStorageState(File) exists only from API 19, so older devices treat the
     * location as mounted and rely on the exists() check made by the caller.
     */
    private boolean isStorageMounted(File storageLocation) {
        if (Build.VERSION.SDK_INT >= 19) { // KITKAT
            return Environment.getStorageState(storageLocation).equals(Environment.MEDIA_MOUNTED);
        }
        return true;
    }

    /**
     * Builds a two-line label: the name, then the free space in GB with one decimal. For example,
     * 1,610,612,736 bytes gives 1,610,612,736 / 1024³ = 1.5, so the label reads the name, then
     * "1.5 GB" and the free word on the next line. A negative byte count gives just the name.
     * DecimalFormat uses the default locale, so the separator can differ.
     */
    private SpannableString buildStorageSummary(String name, long bytesAvailable) {

        if (bytesAvailable < 0) {
            return new SpannableString(name);
        }

        double bytesAvailableAsDouble = bytesAvailable;

        DecimalFormat df = new DecimalFormat();
        df.setMinimumFractionDigits(1);
        df.setMaximumFractionDigits(1);

        String formattedSpace = df.format(bytesAvailableAsDouble / 1024 / 1024 / 1024);

        String freeSpaceString = "\n" + formattedSpace + " GB " + resources.getString(R.string.free);

        SpannableString summary = new SpannableString(name + freeSpaceString);

        RelativeSizeSpan smaller = new RelativeSizeSpan(0.8f);
        // The span starts at the end of the name, so only the newline and free-space text are
        // shrunk to 80% and greyed.
        summary.setSpan(smaller, name.length(), summary.length(), 0);

        int greyColor = Color.GRAY;
        summary.setSpan(new ForegroundColorSpan(greyColor), name.length(), summary.length(), 0);

        return summary;
    }

    /**
     * Does nothing when the key is not on the screen, so callers can pass keys that the XML or an
     * earlier removal may leave out.
     */
    private void setClickListener(String preferenceKey, OnPreferenceClickListener listener) {
        Preference preference = findPreference(preferenceKey);

        if (preference == null) {
            return;
        }

        preference.setOnPreferenceClickListener(listener);
    }

    /**
     * Forwards the click to the host's signOut only when the host is a SettingsActivity. It
     * returns true in every case, including when there is no host.
     */
    private class SignOutOnPreferenceClickListener implements OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            Activity activity = getActivity();
            if (activity != null && activity instanceof com.velrotor.reader.ui.SettingsActivity) {
                ((com.velrotor.reader.ui.SettingsActivity) activity).signOut();
            }
            return true;
        }
    }

    /**
     * Moves the files when a different location is picked. It always returns false, so the
     * ListPreference never stores the pick itself. The new value is written only in onPostExecute
     * after a successful move, and a failed move leaves the old location in place. The current
     * value is read with EXTERNAL as the fallback, matching setStorageSelection.
     */
    private class StorageChangedListener implements OnPreferenceChangeListener {
        @Override
        public boolean onPreferenceChange(final Preference preference, Object newValue) {

            final String newLocation = (String) newValue;
            final String currentLocation = preferences
                    .getString("storage_location", "EXTERNAL");
            if (newLocation.equals(currentLocation)) {
                return false;
            }

            if (!newLocation.equals(currentLocation)) {
                final Activity activity = getActivity();

                if (activity == null) {
                    return false;
                }

                final ProgressDialog progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(Application.getVolatileResources().getString(R.string.moving_publications_message));
                // Cannot be cancelled, so the user stays on the dialog until onPostExecute
                // dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.show();

                final BroadcastReceiver movedReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent.getAction().equals("com.velrotor.reader.file.moved.action")) {
                            // The counts arrive as long extras and are narrowed to int; a missing
                            // extra reads as 0.
                            int movedFiles = (int) intent.getLongExtra("com.velrotor.areader.moved_files", 0);
                            int totalFiles = (int) intent.getLongExtra("com.velrotor.areader.total_files", 0);

                            if (progressDialog != null && progressDialog.isShowing()) {
                                // Sets the maximum before the progress, because a progress bar
                                // clamps its progress to the current maximum.
                                progressDialog.setMax(totalFiles);
                                progressDialog.setProgress(movedFiles);
                            }
                        }
                    }
                };

                LocalBroadcastManager.getInstance(activity).registerReceiver(movedReceiver, new IntentFilter("com.velrotor.reader.file.moved.action"));

                // Keep CPU running
                PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                final PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
                // The timeout makes the system release the lock after 60 minutes even if
                // onPostExecute never runs. The isHeld check before release covers a lock that has
                // already timed out, since releasing one that is not held throws.
                wakeLock.acquire(TimeUnit.MINUTES.toMillis(60));

                // Keep screen on
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                new AsyncTask<Void, Void, Boolean>() {
                    // Written in doInBackground and read in onPostExecute. AsyncTask makes writes
                    // in the background step visible to the main-thread callback.
                    String errorMessage = null;

                    @Override
                    protected Boolean doInBackground(Void... params) {
                        // If either directory is null, the task returns false with no error
                        // message, which leads to the toast rather than the dialog.
                        File currentDestinationDirectory = Storage.forLocation(currentLocation).getDestinationDirectory(null);
                        File newDestinationDirectory = Storage.forLocation(newLocation).getDestinationDirectory(null);
                        if (currentDestinationDirectory != null && newDestinationDirectory != null) {
                            try {
                                RenameAndMoveFiles renameAndMoveFiles = new RenameAndMoveFiles();
                                renameAndMoveFiles.moveFiles(currentDestinationDirectory, newDestinationDirectory);
                            } catch (IOException e) {
                                errorMessage = e.getMessage();
                                return false;
                            }
                            return true;
                        }
                        return false;
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        // Cleanup runs whether the move succeeded or failed: unregister the
                        // progress receiver, dismiss the dialog, release the wake lock and clear
                        // the keep-screen-on flag.
                        LocalBroadcastManager.getInstance(activity).unregisterReceiver(movedReceiver);

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (result) {
                            // Success, update settings
                            ReaderPreferenceUtilities.c("storage_location", newLocation);
                            if ("SD_CARD".equals(newLocation)) {
                                ((ListPreference) preference).setValue("SD_CARD");
                                preference.setSummary(resources.getString(R.string.sd_card_storage));
                            } else if ("EXTERNAL".equals(newLocation)) {
                                ((ListPreference) preference).setValue("EXTERNAL");
                                preference.setSummary(resources.getString(R.string.internal_storage));
                            } else {
                                ((ListPreference) preference).setValue("INTERNAL");
                                preference.setSummary(resources.getString(R.string.internal_storage));
                            }

                            // Rebuilds the list, so the free-space figures reflect the move.
                            setupStorageLocation();
                        }
                        if (!result && activity != null) {
                            // Failure, nothing changes except we show
                            // an error message
                            if (errorMessage != null) {
                                // An IOException message from the move is shown in a dismissable
                                // dialog; any other failure gets the generic toast.
                                new AlertDialog.Builder(activity).setMessage(errorMessage).setTitle(R.string.error)
                                        .setNeutralButton(R.string.ok, null).setCancelable(true).show();
                            } else {
                                String toastString = ResourcesUtilities.getPublicationsTerm(R.string.error_moving_files);
                                Toast.makeText(activity, toastString, Toast.LENGTH_SHORT).show();
                            }
                        }
                        if (wakeLock.isHeld()) {
                            wakeLock.release();
                        }
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }

            // Also reached right after the background task starts, so the pick stays unsaved until
            // the move finishes.
            return false;
        }
    }
}
