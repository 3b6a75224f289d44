/*
 * Mirrors the most recent ready identity from the database into the LiveData objects the
 * environment exposes. It reads once at construction and again each time the IdentificationManager
 * reports that identification finished. A missing identity becomes cleared values with tracking
 * off.
 */
package com.oblera.pulse.tracker.internal.identity.livedata;

import androidx.lifecycle.MutableLiveData;

import com.oblera.pulse.tracker.environment.PulseEnvironment;
import com.oblera.pulse.tracker.internal.identity.manager.IdentificationManager;
import com.oblera.pulse.tracker.internal.repository.Identity;
import com.oblera.pulse.tracker.internal.repository.IdentityDao;
import com.oblera.pulse.tracker.internal.utils.AssertionUtils;

public class LiveDataManager {

	private final PulseEnvironment pulseEnvironment;
	private final IdentityDao identityDao;

	LiveDataManager(
			PulseEnvironment pulseEnvironment,
			IdentityDao identityDao,
			IdentificationManager identificationManager) {
		this.pulseEnvironment = pulseEnvironment;
		this.identityDao = identityDao;

		// Reading before registering means observers get values from the stored identity even if
		// no identification ever completes.
		this.fetchIdentityAndUpdateLiveData();
		
		identificationManager.addListener(new IdentificationManager.Listener() {
			@Override
			public void onIdentificationDone() {
				fetchIdentityAndUpdateLiveData();
			}
		});
	}

	/**
	 * The environment must hand out MutableLiveData instances, because any other LiveData subtype
	 * makes this cast throw ClassCastException.
	 */
	private MutableLiveData<Boolean> getDoTrackingLiveData() {
		return (MutableLiveData<Boolean>) pulseEnvironment.getDoTrackingLiveData();
	}

	private MutableLiveData<String> getEnvironmentIdLiveData() {
		return (MutableLiveData<String>) pulseEnvironment.getEnvironmentIdLiveData();
	}

	private MutableLiveData<String> getJweTokenLiveData() {
		return (MutableLiveData<String>) pulseEnvironment.getJweTokenLiveData();
	}

	private MutableLiveData<String> getUserIdLiveData() {
		return (MutableLiveData<String>) pulseEnvironment.getUserIdLiveData();
	}

	private Identity retrieveFromDatabase() {
		final Identity identity = this.identityDao.getLastReady();

		if (identity != null) {
			AssertionUtils.assertTrue("Queried for a ready identity but got a not ready one.", identity.isReady());
		}

		return identity;
	}

	private void updateLiveData(Identity identity) {
		// postValue may be called from any thread and delivers on the main thread. With no ready
		// identity, all three strings are posted as null and tracking as false.
		if (identity == null) {
			getEnvironmentIdLiveData().postValue(null);
			getJweTokenLiveData().postValue(null);
			getUserIdLiveData().postValue(null);
			getDoTrackingLiveData().postValue(false);
			return;
		}
		
		getEnvironmentIdLiveData().postValue(identity.environmentId);
		getJweTokenLiveData().postValue(identity.jweToken);
		getUserIdLiveData().postValue(identity.userId);
		getDoTrackingLiveData().postValue(identity.isTrackingAllowed());
	}

	void fetchIdentityAndUpdateLiveData() {
		final Identity identity = retrieveFromDatabase();

		updateLiveData(identity);
	}
}
