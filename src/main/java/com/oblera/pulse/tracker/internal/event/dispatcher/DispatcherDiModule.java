/*
 * Wires the event dispatch pipeline. It builds the loaders, updaters, network pieces and factories
 * that DispatchManager needs, and forwards to sibling modules for threads, storage, network,
 * configuration, identification and the event client. Components declared as SingletonProvider
 * fields are built through their create() when first requested. provideDataCollectorService,
 * provideDataCollectorServiceWrapper and provideGzipRequestInterceptor construct a new object on
 * every call. DispatchManager and NetworkTaskFactory receive Provider objects instead of a URL or
 * service, so the data collector URL is looked up again each time they call get().
 */
package com.oblera.pulse.tracker.internal.event.dispatcher;

import com.oblera.pulse.tracker.environment.PulseEnvironment;
import com.oblera.pulse.tracker.internal.PulseEnvironmentDiModule;
import com.oblera.pulse.tracker.internal.config.ConfigurationDiModule;
import com.oblera.pulse.tracker.internal.config.ConfigurationManager;
import com.oblera.pulse.tracker.internal.di.Provider;
import com.oblera.pulse.tracker.internal.di.SingletonProvider;
import com.oblera.pulse.tracker.internal.event.client.EventClient;
import com.oblera.pulse.tracker.internal.event.client.EventClientDiModule;
import com.oblera.pulse.tracker.internal.identity.manager.IdentificationDiModule;
import com.oblera.pulse.tracker.internal.identity.manager.IdentificationManager;
import com.oblera.pulse.tracker.internal.network.NetworkDiModule;
import com.oblera.pulse.tracker.internal.network.NetworkTaskManager;
import com.oblera.pulse.tracker.internal.repository.Configuration;
import com.oblera.pulse.tracker.internal.repository.ConfigurationDao;
import com.oblera.pulse.tracker.internal.repository.EventDao;
import com.oblera.pulse.tracker.internal.repository.IdentityDao;
import com.oblera.pulse.tracker.internal.repository.RepositoryDiModule;
import com.oblera.pulse.tracker.internal.threads.HandlerWrapper;
import com.oblera.pulse.tracker.internal.threads.ThreadsDiModule;
import com.oblera.pulse.tracker.internal.utils.ObjectUtils;
import com.oblera.pulse.tracker.internal.utils.TextUtils;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DispatcherDiModule {

    //region Fields
    final ThreadsDiModule threadsDiModule;

    final PulseEnvironmentDiModule pulseEnvironmentDiModule;

    final RepositoryDiModule repositoryDiModule;

    final NetworkDiModule networkDiModule;

    final ConfigurationDiModule configurationDiModule;

    final IdentificationDiModule identificationDiModule;

    final EventClientDiModule eventClientDiModule;
    //endregion

    //region Constructors
    public DispatcherDiModule(PulseEnvironmentDiModule pulseEnvironmentDiModule,
                              ThreadsDiModule threadsDiModule,
                              RepositoryDiModule repositoryDiModule,
                              NetworkDiModule networkDiModule,
                              ConfigurationDiModule configurationDiModule,
                              IdentificationDiModule identificationDiModule,
                              EventClientDiModule eventClientDiModule) {

        this.threadsDiModule = threadsDiModule;
        this.pulseEnvironmentDiModule = pulseEnvironmentDiModule;
        this.repositoryDiModule = repositoryDiModule;
        this.networkDiModule = networkDiModule;
        this.configurationDiModule = configurationDiModule;
        this.identificationDiModule = identificationDiModule;
        this.eventClientDiModule = eventClientDiModule;
    }
    //endregion

    //region Providers
    ActorUpdater provideActorUpdater() {
        return actorUpdaterProvider.get();
    }

    /**
     * Instance field initializers run before the constructor body, so these anonymous providers
     * exist while the module fields are still null. Their create() bodies therefore must not be
     * invoked during construction.
     */
    final Provider<ActorUpdater> actorUpdaterProvider = new SingletonProvider<ActorUpdater>() {
        @Override
        protected ActorUpdater create() {
            return new ActorUpdater();
        }
    };

    // ThreadsDiModule =============================================================================
    HandlerWrapper provideBusinessThreadHandler() {
        // Plain delegations like this one hand out whatever the sibling module provides, with no
        // caching added here.
        return threadsDiModule.provideBusinessThreadHandler();
    }
    //region RepositoryDiModule
    // RepositoryDiModule ==========================================================================
    ConfigurationDao provideConfigurationDao() {
        return repositoryDiModule.provideConfigurationDao();
    }
    // =============================================================================================
    //endregion
    // ConfigurationDiModule =======================================================================
    ConfigurationManager provideConfigurationManager() {
        return configurationDiModule.provideConfigurationManager();
    }
    // =============================================================================================
    ConverterFactory provideConverterFactory() {
        return converterFactoryProvider.get();
    }

    /**
     * ConverterFactory has no instance state, so one instance can serve every Retrofit built by
     * provideDataCollectorService.
     */
    final Provider<ConverterFactory> converterFactoryProvider = new SingletonProvider<ConverterFactory>() {
        @Override
        protected ConverterFactory create() {
            return new ConverterFactory();
        }
    };

    DataCollectorService provideDataCollectorService() {
        // A new Retrofit instance and service proxy are built on every call, using the URL current
        // at that moment. Retrofit consults converter factories in the order added, so
        // ConverterFactory handles Batch bodies first and returns null for other types, letting
        // Gson handle those. Retrofit also requires the base URL to end in "/", and the relative
        // path api/v1/track is resolved against it.
        Retrofit retrofit = new Retrofit.Builder()
                .client(provideOkHttpClient())
                .baseUrl(provideDataCollectorUrl())
                .addConverterFactory(provideConverterFactory())
                .addConverterFactory(provideGsonConverterFactory())
                .build();

        return retrofit.create(DataCollectorService.class);
    }

    DataCollectorServiceWrapper provideDataCollectorServiceWrapper() {
        // Each wrapper holds its own freshly built service, bound to the URL that
        // provideDataCollectorUrl returns at that moment.
        return new DataCollectorServiceWrapper(provideDataCollectorService());
    }

    String provideDataCollectorUrl() {
        // A runtime configuration option wins over the stored configuration; the cast throws
        // ClassCastException if the option holds a non-String value.
        String reinitializedDatacollectorUrl = (String) providePulseEnvironment().getConfigurationOption("data_collector_url");
        if (reinitializedDatacollectorUrl != null) {
            return reinitializedDatacollectorUrl;
        }

        // Falls back to the stored Configuration's datacollector, and to an empty string when
        // nothing is stored or that field is empty.
        Configuration configuration = provideConfigurationDao().get();
        return configuration == null || TextUtils.isEmpty(configuration.datacollector)
                ? ""
                : configuration.datacollector;
    }

    DeviceUpdater provideDeviceUpdater() {
        return deviceUpdaterProvider.get();
    }

    final Provider<DeviceUpdater> deviceUpdaterProvider = new SingletonProvider<DeviceUpdater>() {
        @Override
        protected DeviceUpdater create() {
            // The environment is read here and passed in, and DeviceUpdater keeps the organization
            // it sees at creation in a final field.
            return new DeviceUpdater(providePulseEnvironment());
        }
    };

    long provideDispatchIntervalMs() {
        // The option must hold a Long for the cast to succeed: a value stored as an Integer, say
        // 5000, throws ClassCastException even though it is numeric. A missing option cannot yield
        // a value, because unboxing a null Long throws.
        return (Long) ObjectUtils.requireNonNull(
                providePulseEnvironment().getConfigurationOption("interval_between_dispatches"));
    }

    public DispatchManager provideDispatchManager() {
        return dispatchManagerProvider.get();
    }

    final Provider<DispatchManager> dispatchManagerProvider = new SingletonProvider<DispatchManager>() {
        @Override
        protected DispatchManager create() {
            return new DispatchManager(
                    provideConfigurationManager(),
                    new Provider<String>() {
                        @Override
                        public String get() {
                            return provideDataCollectorUrl();
                        }
                    },
                    provideProcessorFactory(),
                    provideSourceFactory()
            );
        }
    };

    EventClient provideEventClient() {
        return eventClientDiModule.provideEventClient();
    }

    EventDao provideEventDao() {
        return repositoryDiModule.provideEventDao();
    }

    EventIdUpdater provideEventIdUpdater() {
        return eventIdUpdaterProvider.get();
    }

    final Provider<EventIdUpdater> eventIdUpdaterProvider = new SingletonProvider<EventIdUpdater>() {
        @Override
        protected EventIdUpdater create() {
            return new EventIdUpdater();
        }
    };

    EventLoader provideEventLoader() {
        return eventLoaderProvider.get();
    }

    final Provider<EventLoader> eventLoaderProvider = new SingletonProvider<EventLoader>() {
        @Override
        protected EventLoader create() {
            // EventLoader receives the event DAO and the updater that rewrites not-ready events
            // before they are batched.
            return new EventLoader(
                    provideEventDao(),
                    provideEventUpdater()
            );
        }
    };

    EventUpdater provideEventUpdater() {
        return eventUpdaterProvider.get();
    }

    final Provider<EventUpdater> eventUpdaterProvider = new SingletonProvider<EventUpdater>() {
        @Override
        protected EventUpdater create() {
            // The argument order matches the EventUpdater constructor: event id, device, actor.
            // EventUpdater applies them in that sequence.
            return new EventUpdater(
                    provideEventIdUpdater(),
                    provideDeviceUpdater(),
                    provideActorUpdater()
            );
        }
    };

    // NetworkDiModule =============================================================================
    GsonConverterFactory provideGsonConverterFactory() {
        return networkDiModule.provideGsonConverterFactory();
    }
    // =============================================================================================

    GzipRequestInterceptor provideGzipRequestInterceptor() {
        // Only okHttpClientProvider calls this, so one interceptor is attached to each client it
        // builds.
        return new GzipRequestInterceptor();
    }
    //region IdentificationDiModule
    // IdentificationDiModule ======================================================================
    IdentificationManager provideIdentificationManager() {
        return identificationDiModule.provideIdentificationManager();
    }
    // =============================================================================================
    //endregion
    // RepositoryDiModule ==========================================================================
    IdentityDao provideIdentityDao() {
        return repositoryDiModule.provideIdentityDao();
    }
    // =============================================================================================

    NetworkTaskFactory provideNetworkTaskFactory() {
        return networkTaskFactoryProvider.get();
    }

    final Provider<NetworkTaskFactory> networkTaskFactoryProvider = new SingletonProvider<NetworkTaskFactory>() {
        @Override
        protected NetworkTaskFactory create() {
            return new NetworkTaskFactory(
                    provideNetworkTaskManager(),
                    new Provider<DataCollectorServiceWrapper>() {
                        @Override
                        public DataCollectorServiceWrapper get() {
                            return provideDataCollectorServiceWrapper();
                        }
                    }
            );
        }
    };
    // NetworkDiModule ========================================================================
    NetworkTaskManager provideNetworkTaskManager() {
        return networkDiModule.provideNetworkTaskManager();
    }
    // =============================================================================================
    OkHttpClient provideOkHttpClient() {
        return okHttpClientProvider.get();
    }

    final Provider<OkHttpClient> okHttpClientProvider = new SingletonProvider<OkHttpClient>() {
        @Override
        protected OkHttpClient create() {
            // newBuilder derives a client that shares the base client's connection pool and
            // settings. The gzip interceptor is added only to this copy, leaving the network
            // module's client unchanged.
            return networkDiModule.provideOkHttpClient()
                    .newBuilder()
                    .addInterceptor(provideGzipRequestInterceptor())
                    .build();
        }
    };

    ProcessorFactory provideProcessorFactory() {
        return processorFactoryProvider.get();
    }

    final Provider<ProcessorFactory> processorFactoryProvider = new SingletonProvider<ProcessorFactory>() {
        @Override
        protected ProcessorFactory create() {
            // ProcessorFactory receives the identity and event DAOs, the EventLoader and the
            // NetworkTaskFactory from the providers above.
            return new ProcessorFactory(
                    provideIdentityDao(),
                    provideEventDao(),
                    provideEventLoader(),
                    provideNetworkTaskFactory()
            );
        }
    };
    // PulseEnvironmentDiModule ====================================================================
    PulseEnvironment providePulseEnvironment() {
        return pulseEnvironmentDiModule.providePulseEnvironment();
    }

    SourceFactory provideSourceFactory() {
        return sourceFactoryProvider.get();
    }

    final Provider<SourceFactory> sourceFactoryProvider = new SingletonProvider<SourceFactory>() {
        @Override
        protected SourceFactory create() {
            // SourceFactory gets the business thread handler, both DAOs, the event client and the
            // identification manager. It also gets the dispatch interval, read when this create()
            // runs and passed as a plain long, so SourceFactory does not see later changes to the
            // option.
            return new SourceFactory(
                    provideBusinessThreadHandler(),
                    provideEventDao(),
                    provideIdentityDao(),
                    provideEventClient(),
                    provideIdentificationManager(),
                    provideDispatchIntervalMs()
            );
        }
    };
    //endregion
}
