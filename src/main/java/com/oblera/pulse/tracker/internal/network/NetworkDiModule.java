/*
 * Wires the tracker's networking objects from environment configuration. Each provider field wraps
 * a create method in a SingletonProvider, and the provide methods hand those objects out, so the
 * task manager, interceptors and OkHttp client are assembled when first requested. A Boolean
 * option counts as on only when it equals Boolean.TRUE, so a missing option or the string "true"
 * leaves it off. The task manager is chosen by test flag and API level and starts observing the
 * network before it is returned.
 */
package com.oblera.pulse.tracker.internal.network;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.oblera.pulse.tracker.environment.PulseEnvironment;
import com.oblera.pulse.tracker.internal.PulseEnvironmentDiModule;
import com.oblera.pulse.tracker.internal.di.Provider;
import com.oblera.pulse.tracker.internal.di.SingletonProvider;
import com.oblera.pulse.tracker.internal.threads.HandlerWrapper;
import com.oblera.pulse.tracker.internal.threads.ThreadsDiModule;
import com.oblera.pulse.tracker.internal.utils.ObjectUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkDiModule {

    final Provider<BackoffStrategy> backoffStrategyProvider = new SingletonProvider<BackoffStrategy>() {
        @Override
        protected BackoffStrategy create() {
            final long baseBackoffDelayMs = provideBaseBackoffDelayMs();
            // Without jitter a null Random goes to BackoffStrategy.create.
            if (shouldAddJitter()) {
                return BackoffStrategy.create(baseBackoffDelayMs, new Random());
            }
            return BackoffStrategy.create(baseBackoffDelayMs, null);
        }
    };
    final Provider<NetworkTaskManager> networkTaskManagerProvider = new SingletonProvider<NetworkTaskManager>() {
        @Override
        protected NetworkTaskManager create() {
            final Context appContext = providePulseEnvironment().getApplicationContext();
            final HandlerWrapper businessThreadHandler = provideBusinessThreadHandler();
            final BackoffStrategy backoffStrategy = provideBackoffStrategy();

            NetworkTaskManager networkTaskManager;
            // The test flag is checked first, so tests get NetworkTaskManagerForTests on any API
            // level; below API 26 the broadcast-receiver variant is used, and the callback variant
            // otherwise.
            if (isAdvancedTestingEnabled()) {
                networkTaskManager = new NetworkTaskManagerForTests(appContext, businessThreadHandler, backoffStrategy);
            } else if (isOldAndroidApi()) {
                networkTaskManager = new NetworkTaskManagerWithReceiver(appContext, businessThreadHandler, backoffStrategy);
            } else {
                networkTaskManager = new NetworkTaskManagerWithCallback(appContext, businessThreadHandler, backoffStrategy);
            }

            // init calls observeNetwork, so network observation is registered before any caller
            // receives the manager.
            networkTaskManager.init();
            return networkTaskManager;
        }
    };
    final Provider<DefaultHeadersInterceptor> defaultHeadersInterceptorProvider = new SingletonProvider<DefaultHeadersInterceptor>() {
        @Override
        protected DefaultHeadersInterceptor create() {
            final String userAgent = provideUserAgent();
            return new DefaultHeadersInterceptor(userAgent);
        }
    };
    final Provider<OkHttpClient> okHttpClientProvider = new SingletonProvider<OkHttpClient>() {
        @Override
        protected OkHttpClient create() {
            final OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(provideConnectTimeoutMs(), TimeUnit.MILLISECONDS);
            builder.readTimeout(provideReadTimeoutMs(), TimeUnit.MILLISECONDS);
            builder.writeTimeout(provideWriteTimeoutMs(), TimeUnit.MILLISECONDS);
            // Network interceptors run for each network request and see what the application
            // interceptors already added, such as the default headers.
            final List<Interceptor> networkInterceptors = provideNetworkInterceptors();
            for (Interceptor networkInterceptor : networkInterceptors) {
                builder.addNetworkInterceptor(networkInterceptor);
            }
            // Application interceptors run in list order, once per call, before the network
            // interceptors.
            final List<Interceptor> interceptors = provideInterceptors();
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
            return builder.build();
        }
    };
    final Provider<GsonConverterFactory> gsonConverterFactoryProvider = new SingletonProvider<GsonConverterFactory>() {
        @Override
        protected GsonConverterFactory create() {
            return GsonConverterFactory.create();
        }
    };
    final PulseEnvironmentDiModule pulseEnvironmentDiModule;
    final ThreadsDiModule threadsDiModule;

    public NetworkDiModule(PulseEnvironmentDiModule pulseEnvironmentDiModule, ThreadsDiModule threadsDiModule) {
        this.pulseEnvironmentDiModule = pulseEnvironmentDiModule;
        this.threadsDiModule = threadsDiModule;
    }

    boolean isAdvancedTestingEnabled() {
        final Object advancedTestingEnabled =
                providePulseEnvironment().getConfigurationOption("enable_advanced_testing");
        return Boolean.TRUE.equals(advancedTestingEnabled);
    }

    boolean isOldAndroidApi() {
        return Build.VERSION.SDK_INT < 26;
    }

    BackoffStrategy provideBackoffStrategy() {
        return backoffStrategyProvider.get();
    }

    long provideBaseBackoffDelayMs() {
        // The option must hold a Long; an Integer value, for example, makes this cast throw
        // ClassCastException.
        return (Long) ObjectUtils.requireNonNull(providePulseEnvironment().getConfigurationOption("network_backoff_base_delay"));
    }

    HandlerWrapper provideBusinessThreadHandler() {
        return threadsDiModule.provideBusinessThreadHandler();
    }

    /**
     * Connect, read and write timeouts are each 5 seconds, which is 5000 ms.
     */
    long provideConnectTimeoutMs() {
        return TimeUnit.SECONDS.toMillis(5);
    }

    DefaultHeadersInterceptor provideDefaultHeadersInterceptor() {
        return defaultHeadersInterceptorProvider.get();
    }

    public GsonConverterFactory provideGsonConverterFactory() {
        return gsonConverterFactoryProvider.get();
    }

    List<Interceptor> provideInterceptors() {
        List<Interceptor> interceptors = new LinkedList<>();
        // The default headers interceptor comes first, so the environment's interceptors and the
        // logger see the added headers.
        interceptors.add(provideDefaultHeadersInterceptor());
        interceptors.addAll(providePulseEnvironment().getInterceptors());
        if (shouldEnableHttpLogging()) {
            try {
                // Wrap this logging interceptor initialization in case the class is not found.
                final HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
                // BODY level logs the headers and bodies of both requests and responses.
                httpLoggingInterceptor.level(HttpLoggingInterceptor.Level.BODY);
                interceptors.add(httpLoggingInterceptor);
            } catch (Throwable e) {
                // If creating the logger fails, the list is returned without it; the inner catch
                // keeps a failure of Log itself from escaping.
                try {
                    Log.e("PULSE", "Failed to enable HTTP logging", e);
                } catch (Exception ex) {
                    // Logging unavailable
                }
            }
        }
        return interceptors;
    }

    List<Interceptor> provideNetworkInterceptors() {
        // The environment's list is copied into a new LinkedList before the builder loops over it.
        return new LinkedList<>(providePulseEnvironment().getNetworkInterceptors());
    }

    public NetworkTaskManager provideNetworkTaskManager() {
        return networkTaskManagerProvider.get();
    }

    public OkHttpClient provideOkHttpClient() {
        return okHttpClientProvider.get();
    }

    PulseEnvironment providePulseEnvironment() {
        return pulseEnvironmentDiModule.providePulseEnvironment();
    }

    long provideReadTimeoutMs() {
        return TimeUnit.SECONDS.toMillis(5);
    }

    String provideUserAgent() {
        return providePulseEnvironment().getDeviceProperties().getUserAgent();
    }

    long provideWriteTimeoutMs() {
        return TimeUnit.SECONDS.toMillis(5);
    }

    boolean shouldAddJitter() {
        final Object jitterEnabled =
                providePulseEnvironment().getConfigurationOption("network_backoff_add_jitter");
        return Boolean.TRUE.equals(jitterEnabled);
    }

    boolean shouldEnableHttpLogging() {
        final Object httpLoggingEnabled =
                providePulseEnvironment().getConfigurationOption("enable_http_logging");
        return Boolean.TRUE.equals(httpLoggingEnabled);
    }
}
