/*
 * Handles one identity at a time. It merges the request with the stored identity whose id is one
 * lower, then saves a ready result at once or passes a not-ready one to its NetworkTask to finish
 * through CIS. Both paths end in saveIdentityAndFinish, the only place here that calls
 * requestNewItem, so the next item is asked for only after the current one is stored.
 */
package com.oblera.pulse.tracker.internal.identity.manager;

import com.oblera.pulse.tracker.internal.components.DataProcessor;
import com.oblera.pulse.tracker.internal.repository.Identity;
import com.oblera.pulse.tracker.internal.repository.IdentityDao;
import com.oblera.pulse.tracker.internal.utils.AssertionUtils;

class Processor extends DataProcessor<Identity> {

    private final IdentityDao identityDao;
    private final MergeHelper mergeHelper;
    private final IdentificationManager.Listener callback;

    /**
     * A single task serves every request; start asserts that no input is pending, and the
     * save-then-request order keeps that true.
     */
    private final NetworkTask task;

    Processor(IdentityDao identityDao,
              MergeHelper mergeHelper,
              NetworkTaskFactory networkTaskFactory,
              IdentificationManager.Listener callback) {
        this.identityDao = identityDao;
        this.mergeHelper = mergeHelper;
        this.callback = callback;

        this.task = networkTaskFactory.create(new NetworkTask.Callback() {
            @Override
            public void onIdentityObtainedFromCis(Identity identity) {
                saveIdentityAndFinish(identity);
            }
        });
    }

    // Save the identity to DB, activate the identification listener and request the next item
    void saveIdentityAndFinish(Identity identity) {
        AssertionUtils.assertTrue("Identification finished but identity is still not ready.", identity.isReady());
        identityDao.update(identity);

        callback.onIdentificationDone();
        requestNewItem();
    }

    @Override
    protected void process(Identity requestIdentity) {
        // For id 0 the previous id is -1, so no lookup happens and the merge returns a not-ready
        // copy.
        long prevIdentityId = requestIdentity.id - 1;
        Identity prevIdentity = prevIdentityId >= 0 ? identityDao.get(prevIdentityId) : null;

        Identity mergedIdentity = mergeHelper.mergeWithPreviousReadyIdentity(prevIdentity, requestIdentity);

        if (mergedIdentity.isReady()) {
            saveIdentityAndFinish(mergedIdentity);
        } else {
            task.start(mergedIdentity);
        }
    }

}
