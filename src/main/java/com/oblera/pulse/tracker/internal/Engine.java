/*
 * Runs the tracker for one PulseEnvironment. getInstance keeps a single static engine, the
 * constructor builds the DI modules in dependency order, and every public call posts a Runnable to
 * one business thread handler. The first task posted creates the clients and managers and then
 * configures, so each later call queues behind that setup. Calls return at once, except
 * postEventBlocking, which waits on a latch that is handed to the event client.
 */
package com.oblera.pulse.tracker.internal;

import com.oblera.pulse.tracker.environment.PulseEnvironment;
import com.oblera.pulse.tracker.internal.config.ConfigurationDiModule;
import com.oblera.pulse.tracker.internal.event.client.EventClientDiModule;
import com.oblera.pulse.tracker.internal.event.dispatcher.DispatcherDiModule;
import com.oblera.pulse.tracker.internal.identity.client.IdentityClientDiModule;
import com.oblera.pulse.tracker.internal.identity.livedata.LiveDataDiModule;
import com.oblera.pulse.tracker.internal.identity.manager.IdentificationDiModule;
import com.oblera.pulse.tracker.internal.identity.reference.IdentityHolderDiModule;
import com.oblera.pulse.tracker.internal.network.NetworkDiModule;
import com.oblera.pulse.tracker.internal.repository.Identity;
import com.oblera.pulse.tracker.internal.repository.RepositoryDiModule;
import com.oblera.pulse.tracker.internal.threads.HandlerWrapper;
import com.oblera.pulse.tracker.internal.threads.ThreadsDiModule;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Wires the tracker's modules for one environment and maps the tracker API onto them. All work,
 * including the database access, runs on the business thread, in the order the calls were made.
 */
public class Engine {

    private static Engine instance;

    private final PulseEnvironment pulseEnvironment;
    private final HandlerWrapper businessThreadHandler;
    private final NetworkDiModule networkDiModule;
    private final EventClientDiModule eventClientDiModule;
    private final IdentityClientDiModule identityClientDiModule;

    /**
     * One engine at a time: the same environment gets the same engine, a new one replaces it.
     */
    public static synchronized Engine getInstance(PulseEnvironment pulseEnvironment) {
        // Identity, not equals, decides here: an equal but distinct environment object still
        // builds a new engine, and the old engine is simply dropped from the field.
        if (instance == null || instance.pulseEnvironment != pulseEnvironment) {
            instance = new Engine(pulseEnvironment);
        }
        return instance;
    }

    private Engine(PulseEnvironment pulseEnvironment) {
        this.pulseEnvironment = pulseEnvironment;

        // Each module receives only modules built on earlier lines, so any reordering must keep
        // every dependency ahead of the module that uses it.
        final PulseEnvironmentDiModule pulseEnvironmentDiModule = new PulseEnvironmentDiModule(pulseEnvironment);
        final ThreadsDiModule threadsDiModule = new ThreadsDiModule();
        final RepositoryDiModule repositoryDiModule = new RepositoryDiModule(pulseEnvironmentDiModule);
        final IdentityHolderDiModule identityHolderDiModule = new IdentityHolderDiModule(repositoryDiModule);
        networkDiModule = new NetworkDiModule(pulseEnvironmentDiModule, threadsDiModule);
        final ConfigurationDiModule configurationDiModule =
                new ConfigurationDiModule(pulseEnvironmentDiModule, repositoryDiModule, networkDiModule);
        identityClientDiModule = new IdentityClientDiModule(threadsDiModule, repositoryDiModule, identityHolderDiModule);
        eventClientDiModule = new EventClientDiModule(pulseEnvironmentDiModule, threadsDiModule,
                repositoryDiModule, identityHolderDiModule);
        final IdentificationDiModule identificationDiModule = new IdentificationDiModule(pulseEnvironmentDiModule,
                threadsDiModule, repositoryDiModule, configurationDiModule, identityClientDiModule, networkDiModule);
        final DispatcherDiModule dispatcherDiModule = new DispatcherDiModule(pulseEnvironmentDiModule,
                threadsDiModule, repositoryDiModule, networkDiModule, configurationDiModule,
                identificationDiModule, eventClientDiModule);
        final LiveDataDiModule liveDataDiModule =
                new LiveDataDiModule(pulseEnvironmentDiModule, repositoryDiModule, identificationDiModule);

        // The handler is kept for the public methods; the setup Runnable is the first thing this
        // engine posts to it.
        businessThreadHandler = threadsDiModule.provideBusinessThreadHandler();
        businessThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // The managers register with the configuration manager before it configures, so
                // they all set up once the configuration is known.
                eventClientDiModule.provideEventClient();
                identityClientDiModule.provideIdentityClient();
                identificationDiModule.provideIdentificationManager();
                dispatcherDiModule.provideDispatchManager();
                liveDataDiModule.provideLiveDataManager();
                configurationDiModule.provideConfigurationManager().configure();
            }
        });
    }

    public void postEvent(final String json) {
        businessThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // No latch is passed, so the caller does not wait for the event to be stored.
                eventClientDiModule.provideEventClient().put(json, null);
            }
        });
    }

    /**
     * Waits until the event is stored, at most the given time when timeout and unit are given.
     */
    public void postEventBlocking(final String json, Long timeout, TimeUnit unit) {
        // The latch starts at a count of 1 and is handed to the event client; the caller waits
        // until it reaches zero.
        final CountDownLatch latch = new CountDownLatch(1);
        businessThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                eventClientDiModule.provideEventClient().put(json, latch);
            }
        });
        try {
            // Both values must be non-null for a bounded wait; if either is null, the wait has no
            // limit. For example, 500 and MILLISECONDS return after at most half a second, whether
            // the event was stored or not, and give no sign of which.
            if (timeout != null && unit != null) {
                latch.await(timeout, unit);
            } else {
                // Called on the business thread itself, this unbounded wait would never end,
                // because the put task is queued behind the waiting caller.
                latch.await();
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns; the posted put still runs later.
            Thread.currentThread().interrupt();
        }
    }

    public void resetEnvironmentId() {
        businessThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Both steps run in one task, so no event posted afterwards can be handled between
                // the id reset and the event client reset.
                identityClientDiModule.provideIdentityClient().resetEnvironmentId();
                // A new environment starts a new session.
                eventClientDiModule.provideEventClient().reset();
            }
        });
    }

    public void retryNetworkOperations() {
        businessThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // This runs on the business thread like all other work, so a retry is ordered
                // after any calls posted earlier.
                networkDiModule.provideNetworkTaskManager().retryNetworkOperations();
            }
        });
    }

    public void setTracking(final boolean enabled) {
        businessThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                identityClientDiModule.provideIdentityClient().setTracking(enabled ? Identity.ALLOW : Identity.DENY);
            }
        });
    }

    public void setUserAnonymous() {
        // Marking the user anonymous posts the same task as identifying, with a null user id.
        setUserIdentified(null);
    }

    public void setUserIdentified(final String userId) {
        businessThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                identityClientDiModule.provideIdentityClient().setUserId(userId);
            }
        });
    }
}
