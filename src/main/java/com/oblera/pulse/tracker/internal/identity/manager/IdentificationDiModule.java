/*
 * Builds the identification graph: a Retrofit client for the identify endpoint, the converter,
 * merge, network-task, processor and source factories, and the IdentificationManager that ties
 * them together. Collaborators from sibling modules are reached through thin provide methods,
 * while objects created here are held in SingletonProvider fields. Network services are not
 * cached. The CIS service wrapper is built afresh on each request through a Provider, and the
 * manager reads the URL the same way, so both see the URL current when they ask.
 */
package com.oblera.pulse.tracker.internal.identity.manager;

import com.oblera.pulse.tracker.environment.PulseEnvironment;
import com.oblera.pulse.tracker.internal.PulseEnvironmentDiModule;
import com.oblera.pulse.tracker.internal.config.ConfigurationDiModule;
import com.oblera.pulse.tracker.internal.config.ConfigurationManager;
import com.oblera.pulse.tracker.internal.di.Provider;
import com.oblera.pulse.tracker.internal.di.SingletonProvider;
import com.oblera.pulse.tracker.internal.identity.client.IdentityClient;
import com.oblera.pulse.tracker.internal.identity.client.IdentityClientDiModule;
import com.oblera.pulse.tracker.internal.network.NetworkDiModule;
import com.oblera.pulse.tracker.internal.network.NetworkTaskManager;
import com.oblera.pulse.tracker.internal.repository.Configuration;
import com.oblera.pulse.tracker.internal.repository.ConfigurationDao;
import com.oblera.pulse.tracker.internal.repository.IdentityDao;
import com.oblera.pulse.tracker.internal.repository.RepositoryDiModule;
import com.oblera.pulse.tracker.internal.threads.HandlerWrapper;
import com.oblera.pulse.tracker.internal.threads.ThreadsDiModule;
import com.oblera.pulse.tracker.internal.utils.TextUtils;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class IdentificationDiModule {

	final PulseEnvironmentDiModule pulseEnvironmentDiModule;
	final ThreadsDiModule threadsDiModule;
	final RepositoryDiModule repositoryDiModule;
	final ConfigurationDiModule configurationDiModule;
	final IdentityClientDiModule identityClientDiModule;
	final NetworkDiModule networkDiModule;

	public IdentificationDiModule(
			PulseEnvironmentDiModule pulseEnvironmentDiModule,
			ThreadsDiModule threadsDiModule,
			RepositoryDiModule repositoryDiModule,
			ConfigurationDiModule configurationDiModule,
			IdentityClientDiModule identityClientDiModule,
			NetworkDiModule networkDiModule) {
		this.threadsDiModule = threadsDiModule;
		this.pulseEnvironmentDiModule = pulseEnvironmentDiModule;
		this.repositoryDiModule = repositoryDiModule;
		this.configurationDiModule = configurationDiModule;
		this.identityClientDiModule = identityClientDiModule;
		this.networkDiModule = networkDiModule;
	}

	HandlerWrapper provideBusinessThreadHandler() {
		return threadsDiModule.provideBusinessThreadHandler();
	}

	CisService provideCisService() {
		// Each call builds a new Retrofit instance, so the base URL is whatever provideCisUrl
		// returns at that moment.
		Retrofit retrofit = new Retrofit.Builder()
				.client(provideOkHttpClient())
				.baseUrl(provideCisUrl())
				.addConverterFactory(provideConverterFactory())
				.addConverterFactory(provideGsonConverterFactory())
				.build();

		return retrofit.create(CisService.class);
	}

	CisServiceWrapper provideCisServiceWrapper() {
		return new CisServiceWrapper(provideCisService());
	}

	String provideCisUrl() {
		// An option set in the environment wins over the stored configuration even if it is empty,
		// since only null falls through. It must be a String, or the cast throws
		// ClassCastException.
		final String customUrlFromEnvironment = (String) providePulseEnvironment().getConfigurationOption("cis_url");

		if (customUrlFromEnvironment != null) {
			return customUrlFromEnvironment;
		}

		final Configuration fromDao = provideConfigurationDao().get();

		// With neither source set the result is empty, which IdentificationManager.setup treats as
		// a reason to stay idle.
		return fromDao != null && !TextUtils.isEmpty(fromDao.cis) ? fromDao.cis : "";
	}

	ConfigurationDao provideConfigurationDao() {
		return this.repositoryDiModule.provideConfigurationDao();
	}

	ConfigurationManager provideConfigurationManager() {
		return this.configurationDiModule.provideConfigurationManager();
	}

	ConverterFactory provideConverterFactory() {
		return this.converterFactoryProvider.get();
	}

	GsonConverterFactory provideGsonConverterFactory() {
		return this.networkDiModule.provideGsonConverterFactory();
	}

	IdentityClient provideIdentityClient() {
		return this.identityClientDiModule.provideIdentityClient();
	}

	IdentityDao provideIdentityDao() {
		return this.repositoryDiModule.provideIdentityDao();
	}

	MergeHelper provideMergeHelper() {
		return this.mergeHelperProvider.get();
	}

	NetworkTaskFactory provideNetworkTaskFactory() {
		return this.networkTaskFactoryProvider.get();
	}

	NetworkTaskManager provideNetworkTaskManager() {
		return networkDiModule.provideNetworkTaskManager();
	}

	OkHttpClient provideOkHttpClient() {
		return networkDiModule.provideOkHttpClient();
	}

	ProcessorFactory provideProcessorFactory() {
		return this.processorFactoryProvider.get();
	}

	PulseEnvironment providePulseEnvironment() {
		return this.pulseEnvironmentDiModule.providePulseEnvironment();
	}

	SourceFactory provideSourceFactory() {
		return this.sourceFactoryProvider.get();
	}

	// <Providers>

	final Provider<ConverterFactory> converterFactoryProvider = new SingletonProvider<ConverterFactory>() {
		@Override
		protected ConverterFactory create() {
			return new ConverterFactory(providePulseEnvironment());
		}
	};

	final Provider<MergeHelper> mergeHelperProvider = new SingletonProvider<MergeHelper>() {
		@Override
		protected MergeHelper create() {
			return new MergeHelper();
		}
	};

	final Provider<NetworkTaskFactory> networkTaskFactoryProvider = new SingletonProvider<NetworkTaskFactory>() {
		@Override
		protected NetworkTaskFactory create() {
			// The wrapper is handed over as a Provider so that each get builds a fresh
			// CisServiceWrapper, and with it a fresh Retrofit. The URL is therefore not fixed when
			// this factory is first created.
			return new NetworkTaskFactory(provideMergeHelper(), provideNetworkTaskManager(), new Provider<CisServiceWrapper>() {
				@Override
				public CisServiceWrapper get() {
					return provideCisServiceWrapper();
				}
			});
		}
	};

	final Provider<ProcessorFactory> processorFactoryProvider = new SingletonProvider<ProcessorFactory>() {
		@Override
		protected ProcessorFactory create() {
			// Shares the single MergeHelper with the NetworkTaskFactory, so both work on the same
			// instance.
			return new ProcessorFactory(provideIdentityDao(), provideMergeHelper(), provideNetworkTaskFactory());
		}
	};

	final Provider<SourceFactory> sourceFactoryProvider = new SingletonProvider<SourceFactory>() {
		@Override
		protected SourceFactory create() {
			// Sources receive the business-thread handler, the same IdentityDao that processors
			// get, and the identity client.
			return new SourceFactory(provideBusinessThreadHandler(), provideIdentityDao(), provideIdentityClient());
		}
	};

	// </Providers>

	// <Methods connecting the Provider to the end user; those methods provide objects whose implementation is singleton>

	final Provider<IdentificationManager> identificationManagerProvider = new SingletonProvider<IdentificationManager>() {
		@Override
		protected IdentificationManager create() {
			return new IdentificationManager(
					provideConfigurationManager(),
					new Provider<String>() {
						@Override
						public String get() {
							return provideCisUrl();
						}
					},
					provideProcessorFactory(),
					provideSourceFactory()
			);
		}
	};

	public IdentificationManager provideIdentificationManager() {
		// Creating the manager registers it with the ConfigurationManager, so the first call here
		// is what connects identification to configuration changes.
		return identificationManagerProvider.get();
	}

	// </Methods connecting the Provider to the end user; those methods provide objects whose implementation is singleton>

}
