/*
 * Wires the configuration download: it builds a Retrofit ConfigurationService from the
 * environment's URL and the network module's client and Gson factory, wraps it, and hands it to a
 * NetworkTaskFactory. ConfigurationManager then uses that factory together with the
 * ConfigurationDao from the repository module. ConverterFactory, NetworkTaskFactory and
 * ConfigurationManager are held in SingletonProvider fields, while the service and its wrapper are
 * built anew on each call. The configuration name and URL are read from PulseEnvironment options
 * when requested, not at construction.
 */
package com.oblera.pulse.tracker.internal.config;

import com.oblera.pulse.tracker.environment.PulseEnvironment;
import com.oblera.pulse.tracker.internal.PulseEnvironmentDiModule;
import com.oblera.pulse.tracker.internal.di.Provider;
import com.oblera.pulse.tracker.internal.di.SingletonProvider;
import com.oblera.pulse.tracker.internal.network.NetworkDiModule;
import com.oblera.pulse.tracker.internal.network.NetworkTaskManager;
import com.oblera.pulse.tracker.internal.repository.ConfigurationDao;
import com.oblera.pulse.tracker.internal.repository.RepositoryDiModule;
import com.oblera.pulse.tracker.internal.utils.ObjectUtils;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ConfigurationDiModule {
    final PulseEnvironmentDiModule pulseEnvironmentDiModule;
    final RepositoryDiModule repositoryDiModule;
    final NetworkDiModule networkDiModule;

    public ConfigurationDiModule(PulseEnvironmentDiModule pulseEnvironmentDiModule,
            RepositoryDiModule repositoryDiModule,
            NetworkDiModule networkDiModule)
    {
        this.pulseEnvironmentDiModule = pulseEnvironmentDiModule;
        this.repositoryDiModule = repositoryDiModule;
        this.networkDiModule = networkDiModule;
    }

    ConfigurationDao provideConfigurationDao() {
        return repositoryDiModule.provideConfigurationDao();
    }

    public ConfigurationManager provideConfigurationManager() {
        return configurationManagerProvider.get();
    }

    String provideConfigurationName() {
        PulseEnvironment pulseEnvironment = providePulseEnvironment();

        // The configuration_name option is cast to String, so a value of another type fails with
        // ClassCastException. ConverterFactory uses this name to pick one entry out of the
        // downloaded envelope.
        return (String) ObjectUtils.requireNonNull(pulseEnvironment.getConfigurationOption("configuration_name"));
    }

    ConfigurationService provideConfigurationService() {
        // ConverterFactory is added before the Gson factory because Retrofit asks converter
        // factories in order. It claims the Configuration return type and hands the actual JSON
        // parsing on to the later Gson factory.
        return new Retrofit.Builder()
                .client(provideOkHttpClient())
                .baseUrl(provideConfigurationUrl())
                .addConverterFactory(provideConverterFactory())
                .addConverterFactory(provideGsonConverterFactory())
                .build()
                .create(ConfigurationService.class);
    }

    ConfigurationServiceWrapper provideConfigurationServiceWrapper() {
        return new ConfigurationServiceWrapper(provideConfigurationService());
    }

    String provideConfigurationUrl() {
        PulseEnvironment pulseEnvironment = providePulseEnvironment();
        String configurationUrl = (String) pulseEnvironment.getConfigurationOption("configuration_url");

        // An explicit configuration_url option wins; the environment's default configuration URL
        // is used only when that option is null.
        return configurationUrl != null ? configurationUrl : pulseEnvironment.getConfigurationUrl();
    }

    ConverterFactory provideConverterFactory() {
        return converterFactoryProvider.get();
    }

    GsonConverterFactory provideGsonConverterFactory() {
        return networkDiModule.provideGsonConverterFactory();
    }

    NetworkTaskFactory provideNetworkTaskFactory() {
        return networkTaskFactoryProvider.get();
    }

    NetworkTaskManager provideNetworkTaskManager() {
        return networkDiModule.provideNetworkTaskManager();
    }

    OkHttpClient provideOkHttpClient() {
        return networkDiModule.provideOkHttpClient();
    }

    PulseEnvironment providePulseEnvironment() {
        return pulseEnvironmentDiModule.providePulseEnvironment();
    }

    final Provider<ConverterFactory> converterFactoryProvider = new SingletonProvider<ConverterFactory>() {
        @Override
        protected ConverterFactory create() {
            return new ConverterFactory(provideConfigurationName());
        }
    };

    final Provider<NetworkTaskFactory> networkTaskFactoryProvider = new SingletonProvider<NetworkTaskFactory>() {
        @Override
        protected NetworkTaskFactory create() {
            // The wrapper is supplied through a Provider, so each get() builds a fresh Retrofit
            // service only when the factory asks for one.
            return new NetworkTaskFactory(provideNetworkTaskManager(), new Provider<ConfigurationServiceWrapper>() {
                @Override
                public ConfigurationServiceWrapper get() {
                    return provideConfigurationServiceWrapper();
                }
            });
        }
    };

    final Provider<ConfigurationManager> configurationManagerProvider = new SingletonProvider<ConfigurationManager>() {
        @Override
        protected ConfigurationManager create() {
            // The URL is also passed as a Provider, so ConfigurationManager re-reads it on every
            // configure() call instead of fixing it at construction.
            return new ConfigurationManager(new Provider<String>() {
                @Override
                public String get() {
                    return provideConfigurationUrl();
                }
            }, provideNetworkTaskFactory(), provideConfigurationDao());
        }
    };
}
