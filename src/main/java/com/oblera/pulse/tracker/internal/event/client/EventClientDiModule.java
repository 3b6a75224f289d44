/*
 * Builds EventClient and its collaborators from the environment, threads, repository and identity
 * modules. EventFactory, the Session.SessionHolder and EventClient live in SingletonProvider
 * fields, while EventUpdater and SessionUpdater are created on each call. The session holder is
 * requested both by EventClient, which resets it, and by SessionUpdater, which reads sessions from
 * it. A reset therefore reaches event updating only if both requests yield the same holder.
 */
package com.oblera.pulse.tracker.internal.event.client;

import com.oblera.pulse.tracker.environment.PulseEnvironment;
import com.oblera.pulse.tracker.internal.PulseEnvironmentDiModule;
import com.oblera.pulse.tracker.internal.di.Provider;
import com.oblera.pulse.tracker.internal.di.SingletonProvider;
import com.oblera.pulse.tracker.internal.identity.reference.IdentityHolder;
import com.oblera.pulse.tracker.internal.identity.reference.IdentityHolderDiModule;
import com.oblera.pulse.tracker.internal.repository.EventDao;
import com.oblera.pulse.tracker.internal.repository.RepositoryDiModule;
import com.oblera.pulse.tracker.internal.threads.HandlerWrapper;
import com.oblera.pulse.tracker.internal.threads.ThreadsDiModule;

public class EventClientDiModule {
    final PulseEnvironmentDiModule pulseEnvironmentDiModule;
    final ThreadsDiModule threadsDiModule;
    final RepositoryDiModule repositoryDiModule;
    final IdentityHolderDiModule identityHolderDiModule;

    public EventClientDiModule(PulseEnvironmentDiModule pulseEnvironmentDiModule,
            ThreadsDiModule threadsDiModule,
            RepositoryDiModule repositoryDiModule,
            IdentityHolderDiModule identityHolderDiModule)
    {
        this.pulseEnvironmentDiModule = pulseEnvironmentDiModule;
        this.threadsDiModule = threadsDiModule;
        this.repositoryDiModule = repositoryDiModule;
        this.identityHolderDiModule = identityHolderDiModule;
    }

    HandlerWrapper provideBusinessThreadHandler() {
        return threadsDiModule.provideBusinessThreadHandler();
    }

    HandlerWrapper provideClientThreadHandler() {
        return threadsDiModule.provideClientThreadHandler();
    }

    public EventClient provideEventClient() {
        return eventClientProvider.get();
    }

    EventDao provideEventDao() {
        return repositoryDiModule.provideEventDao();
    }

    EventFactory provideEventFactory() {
        return eventFactoryProvider.get();
    }

    EventUpdater provideEventUpdater() {
        return new EventUpdater(provideSessionUpdater());
    }

    IdentityHolder provideIdentityHolder() {
        return identityHolderDiModule.provideIdentityHolder();
    }

    String provideOrganization() {
        PulseEnvironment pulseEnvironment = providePulseEnvironment();

        // The organization feeds the SessionHolder, which combines it with a random UUID to form
        // each session id.
        return pulseEnvironment.getOrganization();
    }

    PulseEnvironment providePulseEnvironment() {
        return pulseEnvironmentDiModule.providePulseEnvironment();
    }

    Session.SessionHolder provideSessionHolder() {
        return sessionHolderProvider.get();
    }

    SessionUpdater provideSessionUpdater() {
        // Each call creates a new SessionUpdater, but the holder it wraps comes from
        // sessionHolderProvider, so session state lives in the holder rather than in the updater.
        return new SessionUpdater(provideSessionHolder());
    }

    final Provider<EventFactory> eventFactoryProvider = new SingletonProvider<EventFactory>() {
        @Override
        protected EventFactory create() {
            return new EventFactory(provideIdentityHolder());
        }
    };

    final Provider<Session.SessionHolder> sessionHolderProvider = new SingletonProvider<Session.SessionHolder>() {
        @Override
        protected Session.SessionHolder create() {
            return new Session.SessionHolder(provideOrganization());
        }
    };

    final Provider<EventClient> eventClientProvider = new SingletonProvider<EventClient>() {
        @Override
        protected EventClient create() {
            // The argument order must match the EventClient constructor, with the business handler
            // first and the client handler second. Swapping them would run saves on the business
            // thread and notifications on the client thread.
            return new EventClient(provideBusinessThreadHandler(),
                    provideClientThreadHandler(),
                    provideEventFactory(),
                    provideSessionHolder(),
                    provideEventUpdater(),
                    provideEventDao());
        }
    };

}
