/*
 * Represents one stored identity change, including its kind of change, environment and user ids, a
 * token and two tracking preferences. It also stores a readiness flag, which is checked against
 * the presence of environment id and token whenever it is read. isTrackingAllowed combines the two
 * preferences: tracking is on only if at least one is known and neither denies. equals and
 * hashCode compare every field.
 */
package com.oblera.pulse.tracker.internal.repository;

import com.oblera.pulse.tracker.internal.utils.AssertionUtils;
import com.oblera.pulse.tracker.internal.utils.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * DB entity that represents identities.
 */
public class Identity {
    /**
     * Values for doTrackingApp and doTrackingCis. UNKNOWN is 0, so a zeroed value reads as
     * unknown.
     */
    public static final int UNKNOWN = 0;
    public static final int ALLOW = 1;
    public static final int DENY = 2;

    /**
     * Source-retained marker annotation for the tracking values; it carries nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DoTracking {}

    /**
     * Values for changeType; 0 stands for everything having changed.
     */
    public static final int CHANGED_ALL = 0;
    public static final int CHANGED_ENVIRONMENT_ID = 1;
    public static final int CHANGED_USER_ID = 2;
    public static final int CHANGED_TRACKING = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ChangeType {}

    static final String TABLE_NAME = "Identity";

    static final String COLUMN_ID = "_id";
    static final String COLUMN_CHANGE_TYPE = "change_type";
    static final String COLUMN_ENVIRONMENT_ID = "environment_id";
    static final String COLUMN_USER_ID = "user_id";
    static final String COLUMN_JWE_TOKEN = "jwe_token";
    static final String COLUMN_DO_TRACKING_APP = "do_tracking_app";
    static final String COLUMN_DO_TRACKING_CIS = "do_tracking_cis";
    static final String COLUMN_READY = "ready";

    public final long id;

    public final int changeType;

    public final String environmentId;

    public final String userId;

    public final String jweToken;

    public final int doTrackingApp;

    public final int doTrackingCis;

    /**
     * Package-private raw flag; code outside the package reads it through isReady(), which also
     * checks the invariant.
     */
    final boolean isReady;

    public Identity(
        long id, int changeType, String environmentId, String userId,
        String jweToken, int doTrackingApp, int doTrackingCis, boolean isReady
    ) {
        this.id = id;
        this.changeType = changeType;
        this.environmentId = environmentId;
        this.userId = userId;
        this.jweToken = jweToken;
        this.doTrackingApp = doTrackingApp;
        this.doTrackingCis = doTrackingCis;
        this.isReady = isReady;
    }

    /**
     * When the flag is set, both environmentId and jweToken are asserted to be non-empty. An unset
     * flag is returned with no check.
     */
    public boolean isReady() {
        if (this.isReady) {
            AssertionUtils.assertTrue("Ready Identity must have non-null environment ID and JWE token",
                !TextUtils.isEmpty(environmentId) && !TextUtils.isEmpty(jweToken)
            );
            return true;
        } else {
            return false;
        }
    }

    public boolean isTrackingAllowed() {
        // While both the app and the CIS tracking options are still unknown there is no reliable information
        // about the tracking state, so nothing is tracked. Either option denying tracking also disables it.
        boolean unknownTracking = (doTrackingApp == UNKNOWN) && (doTrackingCis == UNKNOWN);
        // Examples: app ALLOW with CIS UNKNOWN allows tracking; app ALLOW with CIS DENY does not;
        // both UNKNOWN does not.
        boolean doNotTrack = (doTrackingApp == DENY) || (doTrackingCis == DENY);
        return !unknownTracking && !doNotTrack;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Identity identity = (Identity) o;

        // Unlike the configuration row, id takes part in equality, so two identical changes stored
        // under different keys are not equal.
        if (id != identity.id) return false;
        if (changeType != identity.changeType) return false;
        if (doTrackingApp != identity.doTrackingApp) return false;
        if (doTrackingCis != identity.doTrackingCis) return false;
        if (isReady != identity.isReady) return false;
        if (environmentId != null ? !environmentId.equals(identity.environmentId) : identity.environmentId != null)
            return false;
        if (userId != null ? !userId.equals(identity.userId) : identity.userId != null) return false;
        return jweToken != null ? jweToken.equals(identity.jweToken) : identity.jweToken == null;
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals in the same order, folding the long id into an int
        // first.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + changeType;
        result = 31 * result + (environmentId != null ? environmentId.hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (jweToken != null ? jweToken.hashCode() : 0);
        result = 31 * result + doTrackingApp;
        result = 31 * result + doTrackingCis;
        result = 31 * result + (isReady ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Identity{" +
            "id=" + id +
            ", changeType=" + changeType +
            ", environmentId='" + environmentId + '\'' +
            ", userId='" + userId + '\'' +
            ", jweToken='" + jweToken + '\'' +
            ", doTrackingApp=" + doTrackingApp +
            ", doTrackingCis=" + doTrackingCis +
            ", isReady=" + isReady +
            '}';
    }
}
