package com.oblera.pulse.tracker.internal.identity.manager;

import com.oblera.pulse.tracker.internal.repository.Identity;
import com.oblera.pulse.tracker.internal.utils.AssertionUtils;
import com.oblera.pulse.tracker.internal.utils.ObjectUtils;

/**
 * The {@code MergeHelper} class is responsible for merging propagation data with the data returned by the 
 * identification request sent to CIS. It accepts a new identity as propagated from the Propagator - (an 
 * Identity with a change type of new tracking, new user or new environment) - and merges
 * it with the previous Identity's data and/or the data retrieved from CIS.
 */
class MergeHelper {

    private Identity makeNotReadyCopy(Identity identity) {
        return new Identity(
                identity.id,
                identity.changeType,
                identity.environmentId,
                identity.userId,
                identity.jweToken,
                identity.doTrackingApp,
                identity.doTrackingCis,
                false);
    }

    private Identity mergeForNewEnvironmentId(Identity prev, Identity next) {
        return new Identity(
                next.id,
                1,
                null,
                prev.userId,
                null,
                prev.doTrackingApp,
                prev.doTrackingCis,
                false);
    }

    private Identity mergeForNewTracking(Identity prev, Identity next) {
        return new Identity(
                next.id,
                3,
                prev.environmentId,
                prev.userId,
                prev.jweToken,
                next.doTrackingApp,
                prev.doTrackingCis,
                prev.isReady());
    }

    private Identity mergeForNewUserId(Identity prev, Identity next) {
        // Ready only if the user id is actually the same as the previous one.
        boolean readyIfNoneWaiting = ObjectUtils.equals(next.userId, prev.userId);
        return new Identity(
                next.id,
                2,
                prev.environmentId,
                next.userId,
                prev.jweToken,
                prev.doTrackingApp,
                prev.doTrackingCis,
                readyIfNoneWaiting);
    }

    public Identity mergeWithCisResponse(Identity request, Identity response) {
        return new Identity(
                request.id,
                request.changeType,
                response.environmentId,
                request.userId,
                response.jweToken,
                request.doTrackingApp,
                response.doTrackingCis,
                response.isReady());
    }

    /**
     * Take a new identity as propagated from the Propagator and merge it with the previous identity's data.
     *
     * <p>
     * If there is no previous identity, or if the change type is 0 or unknown,
     * a not ready copy of the new identity is returned.
     *
     * @param prevIdentity the previous identity, or null if there is none.
     * @param nextIdentity a new identity, received from the Propagator.
     * @return merged identity.
     */
    public Identity mergeWithPreviousReadyIdentity(Identity prevIdentity, Identity nextIdentity) {
        if (prevIdentity == null || nextIdentity.changeType == 0) {
            return makeNotReadyCopy(nextIdentity);
        }

        AssertionUtils.assertTrue("Identities cannot be merged because the previous one is not ready: " + prevIdentity,
                prevIdentity.isReady());

        switch (nextIdentity.changeType) {
            case 1: // new environment
                return mergeForNewEnvironmentId(prevIdentity, nextIdentity);
            case 2: // new user
                return mergeForNewUserId(prevIdentity, nextIdentity);
            case 3: // new tracking
                return mergeForNewTracking(prevIdentity, nextIdentity);
            default:
                return makeNotReadyCopy(nextIdentity);
        }
    }

}
