/*
 * Wires a LiveDataManager from the environment, the identity DAO and the IdentificationManager,
 * each obtained from the module passed in. It hands the manager out through
 * provideLiveDataManager, which reads the shared liveDataManagerProvider.
 */
package com.oblera.pulse.tracker.internal.identity.livedata;

import com.oblera.pulse.tracker.environment.PulseEnvironment;
import com.oblera.pulse.tracker.internal.PulseEnvironmentDiModule;
import com.oblera.pulse.tracker.internal.di.Provider;
import com.oblera.pulse.tracker.internal.di.SingletonProvider;
import com.oblera.pulse.tracker.internal.identity.manager.IdentificationDiModule;
import com.oblera.pulse.tracker.internal.identity.manager.IdentificationManager;
import com.oblera.pulse.tracker.internal.repository.IdentityDao;
import com.oblera.pulse.tracker.internal.repository.RepositoryDiModule;

public class LiveDataDiModule {

	final PulseEnvironmentDiModule pulseEnvironmentDiModule;
	final RepositoryDiModule repositoryDiModule;
	final IdentificationDiModule identificationDiModule;

	public LiveDataDiModule(
			PulseEnvironmentDiModule pulseEnvironmentDiModule,
			RepositoryDiModule repositoryDiModule,
			IdentificationDiModule identificationDiModule) {
		this.pulseEnvironmentDiModule = pulseEnvironmentDiModule;
		this.repositoryDiModule = repositoryDiModule;
		this.identificationDiModule = identificationDiModule;
	}

	IdentificationManager provideIdentificationManager() {
		return identificationDiModule.provideIdentificationManager();
	}

	IdentityDao provideIdentityDao() {
		return repositoryDiModule.provideIdentityDao();
	}

	PulseEnvironment providePulseEnvironment() {
		return pulseEnvironmentDiModule.providePulseEnvironment();
	}

	// <Providers>

	final Provider<LiveDataManager> liveDataManagerProvider = new SingletonProvider<LiveDataManager>() {
		@Override
		protected LiveDataManager create() {
			// Building the manager starts work at once. Its constructor reads the last ready
			// identity from the DAO and registers on the IdentificationManager. So the first
			// provideLiveDataManager call starts this, and it also makes identificationDiModule
			// create its own manager.
			return new LiveDataManager(
					providePulseEnvironment(),
					provideIdentityDao(),
					provideIdentificationManager()
			);
		}
	};

	// </Providers>

	// <Methods connecting the Provider to the end user; those methods provide objects whose implementation is singleton>

	public LiveDataManager provideLiveDataManager() {
		// Every call returns what the singleton provider holds, so all callers share one manager
		// and one listener registration.
		return this.liveDataManagerProvider.get();
	}

	// </Methods connecting the Provider to the end user; those methods provide objects whose implementation is singleton>

}
