package com.oblera.pulse.tracker.internal.identity.manager;

import com.oblera.pulse.tracker.internal.network.NetworkTaskManager;
import com.oblera.pulse.tracker.internal.network.Task;
import com.oblera.pulse.tracker.internal.repository.Identity;
import com.oblera.pulse.tracker.internal.utils.AssertionUtils;

/**
 * This class covers everything necessary to send an identification request to CIS.
 * <p>
 * It should be started using {@link #start(Identity)}. {@link Callback#onIdentityObtainedFromCis(Identity)} should be used to retrieve
 * the resulting, merged identity and thus finish the whole process.
 */
class NetworkTask implements Task {

    interface Callback {
        void onIdentityObtainedFromCis(Identity identity);
    }

    private Identity input;

    private final MergeHelper mergeHelper;
    private final NetworkTaskManager networkTaskManager;
    private final CisServiceWrapper cisServiceWrapper;
    private final Callback callback;

    NetworkTask(MergeHelper mergeHelper, NetworkTaskManager networkTaskManager, CisServiceWrapper cisServiceWrapper, Callback callback) {
        this.mergeHelper = mergeHelper;
        this.networkTaskManager = networkTaskManager;
        this.cisServiceWrapper = cisServiceWrapper;
        this.callback = callback;
    }

    @Override
    public int executeWithConnection() {
        AssertionUtils.assertNotNull(input);
        Identity response = cisServiceWrapper.fetchIdentity(input);

        if (response == null || !response.isReady()) {
            // Failed to contact CIS or to finish identification. Retry later
            return 2;
        }

        Identity result = mergeHelper.mergeWithCisResponse(input, response);
        input = null;

        callback.onIdentityObtainedFromCis(result);
        return 1;
    }

    public void start(Identity nextIdentity) {
        AssertionUtils.assertNull(input);
        input = nextIdentity;
        networkTaskManager.enqueue(this);
    }
}
