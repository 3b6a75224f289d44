/*
 * Runs a scheduled catalog download check when an alarm broadcast arrives. setAlarm computes the
 * next trigger time and registers a PendingIntent aimed at this receiver. onReceive holds a
 * partial wake lock and a WiFi lock, reschedules, and injects its two dependencies. Then, on an IO
 * thread, it checks connectivity, fetches the provisional catalog list and starts a download for
 * the first item when needed. Both locks are released in doFinally whether the chain succeeds or
 * fails, and setAlarm and cancelAlarm build the same PendingIntent, so a cancel matches what a set
 * registered.
 */
package com.velrotor.reader.base.network;

import android.accounts.NetworkErrorException;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.R;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.di.CoreComponentWrapper;
import com.velrotor.reader.base.model.AbstractCatalogData;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.network.repository.KioskRepository;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.NetworksUtility;

import io.reactivex.Completable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class AutoDownloadReceiver extends Hilt_AutoDownloadReceiver {

    private static final String TAG = AutoDownloadReceiver.class.getSimpleName();

    /**
     * Candidate local hours in ascending order. computeNextAlarmTime relies on that order and on
     * index 0 being the earliest hour, which is also the next-day fallback.
     */
    public static final int[] DOWNLOAD_HOURS = {0, 1, 2, 3, 4, 5, 6};

    /**
     * Assigned through AutoDownloadReceiver_MembersInjector during the inject call in onReceive;
     * it must be set before the chain is assembled, because getProvisional() is called while the
     * chain is being built.
     */
    KioskRepository kioskRepository;

    AuthenticateManager authenticateManager;

    /**
     * Reads the auto-download preference, with a resource value as the default. When the
     * preference is on, only devices below API 21 get an alarm from here; on later versions this
     * method schedules nothing.
     */
    public static void scheduleIfEnabled(Context context) {
        if (!ReaderPreferenceUtilities.getBooleanPreference("com.velrotor.reader.use_auto_download", ContextHolder.Companion.getInstance().appResources.getBoolean(R.bool.auto_download_default_value))) {
            return;
        }
        if (Build.VERSION.SDK_INT < 21) {
            setAlarm(context, false);
        }
    }

    /**
     * A partial wake lock keeps the CPU running while the screen may stay off; the caller acquires
     * and releases it.
     */
    public static PowerManager.WakeLock newWakeLock2(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
    }

    /**
     * Request code 0 and a fixed action give every call an equal PendingIntent, and
     * FLAG_UPDATE_CURRENT reuses it, so AlarmManager.set replaces any earlier alarm and
     * cancelAlarm removes it.
     */
    private static PendingIntent createPendingIntent(Context context) {
        Intent intent = new Intent(context, AutoDownloadReceiver.class);
        intent.setAction("com.velrotor.reader.AUTO_DOWNLOAD");
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Uses high-performance WiFi mode from API 12 (HONEYCOMB_MR1) on, and plain full mode below
     * that.
     */
    public static WifiManager.WifiLock createWifiLock(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            return wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, TAG);
        } else {
            return wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, TAG);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        final Context appContext = context.getApplicationContext();

        final PowerManager.WakeLock wl = AutoDownloadReceiver.newWakeLock2(context);
        final WifiManager.WifiLock wifiLock = AutoDownloadReceiver.createWifiLock(context);
        // The one-hour timeout releases the wake lock by itself if the chain has not released it
        // by then.
        wl.acquire(TimeUnit.HOURS.toMillis(1));
        wifiLock.acquire();
        // Rescheduling comes before any network work, so the next alarm is set whatever happens to
        // this run.
        scheduleIfEnabled(appContext);

        Application application = (Application) appContext.getApplicationContext();
        // Injection must come before the chain below, which calls kioskRepository.getProvisional()
        // while it is being built.
        CoreComponentWrapper.Companion.getComponent(application).inject(this);


        Completable.create(emitter -> {
                    L.debug(TAG, "onReceive with intent " + intent.toString());

                    boolean onWiFi = NetworksUtility.isConnected();
                    int connectionType = NetworksUtility.getConnectionType();
                    // When not connected through WiFi or Ethernet, and skipping the wait is not
                    // allowed, it waits for WiFi with limit 5000. If WiFi does not come, it takes
                    // a full wake lock; the run continues either way.
                    if (!onWiFi || (connectionType != ConnectivityManager.TYPE_WIFI && connectionType != ConnectivityManager.TYPE_ETHERNET)) {
                        if (!NetworksUtility.canSkipWifiWait()) {
                            L.debug(TAG, "Waiting for WiFi.");
                            boolean wifiSuccess = NetworksUtility.waitForWifi(5000);
                            if (!wifiSuccess) {
                                L.debug(TAG, "No WiFi connection, trying with full wake lock!");
                                NetworksUtility.acquireFullWakeLock(appContext);
                            }
                        }
                    }

                    // Proceeds only when connected and either not on mobile data or allowed to use
                    // it by download_on_mobile_network. Otherwise a NetworkErrorException goes to
                    // the error consumer and getProvisional is never subscribed.
                    if (NetworksUtility.isConnected() && (NetworksUtility.getConnectionType() != ConnectivityManager.TYPE_MOBILE || ReaderPreferenceUtilities.isPreferenceEnabled("download_on_mobile_network"))) {
                        emitter.onComplete();
                        return;
                    }
                    emitter.onError(new NetworkErrorException());
                })
                .andThen(kioskRepository.getProvisional())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doFinally(() -> {
                    // Runs after success, error or disposal; the isHeld checks skip a lock that is
                    // no longer held, for example the wake lock after its one-hour timeout.
                    if (wl != null && wl.isHeld()) {
                        wl.release();
                    }
                    if (wifiLock != null && wifiLock.isHeld()) {
                        wifiLock.release();
                    }
                })
                .subscribe((Consumer<ProvisionalKt>) provisional -> {
                            // Only the first provisional item is considered; an empty list does
                            // nothing.
                            List<ProvisionalKt.ProvisionalItem> items = provisional.getProvisionalItems();
                            if (!items.isEmpty()) {
                                ProvisionalKt.ProvisionalItem item = items.get(0);
                                // Downloads when the item qualifies or can replace an existing
                                // catalog, and the stored catalog for that customer and catalog is
                                // missing or not yet downloaded.
                                if (DownloadUtil.shouldDownload(item) || item.getCanThisReplaceAnExistingCatalog()) {
                                    AbstractCatalogData catalogData = DatabaseHelper.getInstance().getCatalog(item.getCustomer(), item.getCatalog());
                                    if (catalogData == null || !catalogData.isDownloaded()) {
                                        AutoDownloadReceiverKtKt.Companion.startDownload(authenticateManager, item, appContext);
                                    }
                                }
                            }
                        },
                        throwable -> {
                            // Network and fetch errors are only logged; the locks are still
                            // released by doFinally.
                            L.error(TAG, throwable.getMessage(), throwable);
                        }
                );
    }

    /**
     * With justOnNextDay set, the alarm goes to the earliest download hour of the following day.
     * RTC_WAKEUP uses wall-clock time and wakes the device.
     */
    public static void setAlarm(Context context, boolean justOnNextDay) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long nextAlarmTime = computeNextAlarmTime(context, justOnNextDay);
        am.set(AlarmManager.RTC_WAKEUP, nextAlarmTime, createPendingIntent(context));
    }

    private static long computeNextAlarmTime(Context context, boolean justOnNextDay) {
        // Works in a fixed time zone, not the device's. Example with stored minute 17: at 03:40
        // the loop stops at hour 4, giving 04:17 today. At 10:00 no hour is above 10, so nextHour
        // stays 0 and the result becomes tomorrow 00:17. With justOnNextDay, even 03:40 gives
        // tomorrow 00:17.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("Europe/Copenhagen"));
        calendar.setTimeInMillis(System.currentTimeMillis());
        AppResources appResources = ContextHolder.Companion.getInstance().appResources;
        if (!appResources.getBoolean(R.bool.auto_download_frenzy)) {
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int nextHour = DOWNLOAD_HOURS[0];
            for (int h : DOWNLOAD_HOURS) {
                if (hour < h) {
                    nextHour = h;
                    break;
                }
            }
            // The minute is drawn once at random in 0 to 29 and stored, so the device keeps the
            // same offset across alarms. The default of -1 means it has not been chosen yet.
            int minute = ReaderPreferenceUtilities.getIntPreference("com.velrotor.reader.AUTO_DOWNLOAD_MINUTES", -1);
            if (minute < 0) {
                minute = new Random().nextInt(30);
                ReaderPreferenceUtilities.putIntPreference("com.velrotor.reader.AUTO_DOWNLOAD_MINUTES", minute);
                L.debug(TAG, "Auto download minutes set to " + minute);
            }
            calendar.set(Calendar.HOUR_OF_DAY, nextHour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            // Setting 00:minute today and adding 24 hours in seconds moves the time to tomorrow at
            // that minute.
            if (nextHour == DOWNLOAD_HOURS[0] || justOnNextDay) {
                calendar.set(Calendar.HOUR_OF_DAY, DOWNLOAD_HOURS[0]);
                calendar.set(Calendar.MINUTE, minute);
                calendar.add(Calendar.SECOND, 24 * 60 * 60);
            }
        } else {
            // The frenzy resource makes the alarm fire again two minutes from now, ignoring the
            // hour table and the stored minute.
            calendar.add(Calendar.MINUTE, 2);
        }
        SimpleDateFormat df = new SimpleDateFormat(appResources.getString(R.string.datetime), Locale.getDefault());
        String time = df.format(calendar.getTime());
        L.debug(TAG, appResources.getFormattedString(R.string.log_debug_auto_download_alarm_time, time));
        return calendar.getTimeInMillis();
    }

    public static void cancelAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The PendingIntent equals the one setAlarm registered, so this removes the pending alarm.
        am.cancel(createPendingIntent(context));
    }

}
