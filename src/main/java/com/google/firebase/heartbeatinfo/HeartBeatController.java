/*
 * Records heartbeats when the store allows it, and later drains all stored heartbeats into a
 * gzip-compressed, Base64-encoded JSON header value. The component registration builds the
 * controller from the app context, the app's persistence key, the set of heartbeat providers, an
 * optional user-agent publisher and a blocking executor. Header building and cleanup run on that
 * executor and are skipped while the device user is locked. Every store access holds the instance
 * lock, so reads, clears and additions do not interleave.
 */
package com.google.firebase.heartbeatinfo;

import android.content.Context;
import android.util.Base64OutputStream;

import androidx.core.os.UserManagerCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import com.google.firebase.FirebaseApp;

import concurrent.Blocking;

import components.Component;
import components.ComponentContainer;
import components.Dependency;
import components.Qualified;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.zip.GZIPOutputStream;

import heartbeat.HeartBeatProvider;
import heartbeat.HeartBeatRecord;
import heartbeat.HeartBeatsHeaderProvider;

import inject.Provider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import platform.UserAgentPublisher;

public class HeartBeatController implements HeartBeatsHeaderProvider, HeartBeatInfo {
    private final Set<HeartBeatProvider> heartBeatProviders;
    private final Context applicationContext;
    private final Provider<UserAgentPublisher> publisherProvider;
    private final Executor executor;
    private final Provider<HeartBeatStore> controllerProvider;

    /**
     * Wraps createStore in a provider, so no store exists until a method calls get(), and each
     * get() constructs a new HeartBeatStore for the same context and key.
     */
    private HeartBeatController(Context context, String persistenceKey, Set<HeartBeatProvider> providers, Provider<UserAgentPublisher> publisherProvider, Executor executor) {
        this(() -> createStore(context, persistenceKey), providers, executor, publisherProvider, context);
    }

    public static Component<HeartBeatController> getComponent() {
        Qualified executorProvider = Qualified.qualified(Blocking.class, Executor.class);
        // Publishes one instance under the class and both interfaces it implements; the executor
        // it receives is the one qualified with Blocking.
        return Component.builder(HeartBeatController.class, HeartBeatsHeaderProvider.class, HeartBeatInfo.class).add(Dependency.required(Context.class)).add(Dependency.required(FirebaseApp.class)).add(Dependency.setOf(HeartBeatProvider.class)).add(Dependency.optional(UserAgentPublisher.class)).add(Dependency.requiredQualified(executorProvider)).factory(container -> createInstance(executorProvider, container)).build();
    }

    private static HeartBeatController createInstance(Qualified executorProvider, ComponentContainer container) {
        return new HeartBeatController(container.get(Context.class), container.get(FirebaseApp.class).getPersistenceKey(), container.setOf(HeartBeatProvider.class), container.getProvider(UserAgentPublisher.class), (Executor) container.getQualified(executorProvider));
    }

    private String getHeartBeatsJson() throws IOException, JSONException {
        synchronized(this) {
            HeartBeatStore store = this.controllerProvider.get();
            List<HeartBeatRecord> heartBeats = store.getHeartBeats();
            // The store is cleared right after reading, so records read here are not returned by a
            // later header call.
            store.clearHeartBeats();
            JSONArray ja = new JSONArray();

            for(int i = 0; i < heartBeats.size(); ++i) {
                HeartBeatRecord record = heartBeats.get(i);
                JSONObject dates = new JSONObject();
                dates.put("agent", record.getUserAgent());
                dates.put("dates", new JSONArray(record.getDates()));
                ja.put(dates);
            }

            // Result shape is {"heartbeats":[{"agent":...,"dates":[...]}],"version":"2"}; with no
            // records the array is empty but the object is still encoded.
            JSONObject root = new JSONObject();
            root.put("heartbeats", ja);
            root.put("version", "2");

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Base64OutputStream b64os = new Base64OutputStream(out, 11);

            try {
                // Streams are layered gzip over Base64 over the byte buffer: written bytes are
                // compressed, then the compressed bytes are Base64-encoded into out.
                OutputStream gzipOut = new GZIPOutputStream(b64os);

                try {
                    gzipOut.write(root.toString().getBytes("UTF-8"));
                } catch (Throwable writeError) {
                    try {
                        gzipOut.close();
                    } catch (Throwable closeError) {
                        writeError.addSuppressed(closeError);
                    }

                    throw writeError;
                }

                // Closing gzip first writes its trailer into the Base64 stream, and closing that
                // stream afterwards flushes the last encoded characters, so out is complete only
                // after both closes.
                gzipOut.close();
            } catch (Throwable gzipError) {
                try {
                    b64os.close();
                } catch (Throwable closeError) {
                    gzipError.addSuppressed(closeError);
                }

                throw gzipError;
            }

            b64os.close();
            String encoded = out.toString("UTF-8");
            return encoded;
        }
    }

    private static HeartBeatStore createStore(Context context, String persistenceKey) {
        return new HeartBeatStore(context, persistenceKey);
    }

    private Void cleanUpHeartBeats() {
        synchronized(this) {
            // Cleanup receives the current time in milliseconds and the user agent string from the
            // publisher provider.
            this.controllerProvider.get().cleanUp(System.currentTimeMillis(), this.publisherProvider.get().getUserAgent());
            return null;
        }
    }

    @Override
    public Task<String> getHeartBeatsHeader() {
        // While the user is locked, the store is not touched and the task resolves to an empty
        // string; otherwise the build runs on the blocking executor.
        return !UserManagerCompat.isUserUnlocked(this.applicationContext) ? Tasks.forResult("") : Tasks.call(this.executor, () -> {
            return this.getHeartBeatsJson();
        });
    }

    @Override
    public synchronized HeartBeat getHeartBeat(String userAgent) {
        long now = System.currentTimeMillis();
        HeartBeatStore store = this.controllerProvider.get();
        // The store decides from the current time whether a heartbeat is due; GLOBAL reports that
        // one was recorded, NONE that none was.
        if (store.shouldAddHeartBeat(now)) {
            store.addHeartBeat();
            return HeartBeat.GLOBAL;
        } else {
            return HeartBeat.NONE;
        }
    }

    public Task<Void> flush() {
        // With no registered heartbeat providers, nothing is cleaned and the task resolves to null
        // at once.
        if (this.heartBeatProviders.size() <= 0) {
            return Tasks.forResult(null);
        } else {
            return !UserManagerCompat.isUserUnlocked(this.applicationContext) ? Tasks.forResult(null) : Tasks.call(this.executor, () -> {
                return this.cleanUpHeartBeats();
            });
        }
    }

    /**
     * Takes the store provider directly instead of building one from a context and key; the
     * private constructor routes through here.
     */
    HeartBeatController(Provider<HeartBeatStore> controllerProvider, Set<HeartBeatProvider> heartBeatProviders, Executor executor, Provider<UserAgentPublisher> publisherProvider, Context applicationContext) {
        this.controllerProvider = controllerProvider;
        this.heartBeatProviders = heartBeatProviders;
        this.executor = executor;
        this.publisherProvider = publisherProvider;
        this.applicationContext = applicationContext;
    }
}
