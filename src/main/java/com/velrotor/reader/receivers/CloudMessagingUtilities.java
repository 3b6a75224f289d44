package com.velrotor.reader.receivers;

import android.text.TextUtils;

import com.velrotor.reader.R;
import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.utils.Logging;
import com.velrotor.reader.base.utils.Replace;

import okhttp3.Response;

/**
 * The device's push registration: the token the push service handed out (kept in the reader
 * preferences) and the calls that register it, with the chosen titles, at the push server named by
 * the setting url_push_registration (nothing is sent while that setting is empty).
 */
public final class CloudMessagingUtilities {

    public static final String PREFERENCE_REGISTRATION_ID = "push_registration_id";
    private static final String PREFERENCE_PUSH_TITLES = "push_titles";

    private CloudMessagingUtilities() {
    }

    /** The push token of this device, or "" before the push service has handed one out. */
    public static String getRegistrationId() {
        String id = ReaderPreferenceUtilities.getPreferencesString(PREFERENCE_REGISTRATION_ID, "");
        return id == null ? "" : id;
    }

    public static String getToken() {
        return getRegistrationId();
    }

    /** Push switched on: the token is registered with the push server (in the background). */
    public static void register() {
        final String token = getRegistrationId();
        if (!TextUtils.isEmpty(token)) {
            new Thread(() -> sendRegisterNotification(token)).start();
        }
    }

    /** Push switched off: the push server forgets this device. */
    public static void unregister() {
        final String token = getRegistrationId();
        if (!TextUtils.isEmpty(token)) {
            new Thread(() -> send(token, "")).start();
        }
    }

    public static void sendTitles(String token) {
        sendRegisterNotification(token);
    }

    /** Registers the token with the titles saved under push_titles; call off the main thread. */
    public static void sendRegisterNotification(String registrationId) {
        send(registrationId, ReaderPreferenceUtilities.getPreferencesString(PREFERENCE_PUSH_TITLES, ""));
    }

    private static void send(String token, String titles) {
        String url = ContextHolder.Companion.getInstance().getAppResources().getString(R.string.url_push_registration);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String prepared = URLHelper.enrichUrl(Replace.of(url).replace("TOKEN", token).replace("TITLES", titles == null ? "" : titles)).format().toString();
        try (Response response = URLHelper.getHttpResponse(prepared)) {
            Logging.debug(CloudMessagingUtilities.class, "Push registration answered " + response.code());
        } catch (Exception e) {
            Logging.error(CloudMessagingUtilities.class, "Push registration failed", e);
        }
    }
}
