/*
 * Replaces placeholder values in an event's "device" object with values from the current identity,
 * editing the JsonObject in place. The jweIds member is replaced by the identity's jweToken, and
 * environmentId by the organization-formatted identity.environmentId. A value counts as a
 * placeholder when it equals either placeholder constant or JSON null. For environmentId it also
 * counts when it equals what formatEnvironmentId produces for this organization with an empty id
 * or with the text "null".
 */
package com.oblera.pulse.tracker.internal.event.dispatcher;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.oblera.pulse.tracker.environment.PulseEnvironment;
import com.oblera.pulse.tracker.internal.repository.Identity;
import com.oblera.pulse.tracker.internal.utils.AssertionUtils;
import com.oblera.pulse.tracker.internal.utils.ObleraUtils;

class DeviceUpdater {

    //region Constants
    private static final String DEVICE_ATTR = "device";

    private static final String ENVIRONMENT_ID_ATTR = "environmentId";

    private static final String JWE_IDS_ATTR = "jweIds";

    private static final JsonElement PLACEHOLDER_1 = new JsonPrimitive("0");

    private static final JsonElement PLACEHOLDER_2 = new JsonPrimitive("");
    //endregion

    //region Fields
    private final String organization;

    /**
     * Computed once in the constructor, together with organization; all three stay fixed for this
     * instance's lifetime.
     */
    private final JsonElement organizationEmptyId;

    private final JsonElement organizationNullId;
    //endregion

    DeviceUpdater(PulseEnvironment environment) {
        this.organization = environment.getOrganization();
        this.organizationEmptyId = new JsonPrimitive(ObleraUtils.formatEnvironmentId(organization, ""));
        this.organizationNullId = new JsonPrimitive(ObleraUtils.formatEnvironmentId(organization, "null"));
    }

    private void updateEnvironmentId(JsonObject device, Identity identity) {
        // A missing member is left missing; only an existing placeholder is overwritten.
        if (!device.has(ENVIRONMENT_ID_ATTR)) {
            return;
        }
        JsonElement environmentId = device.get(ENVIRONMENT_ID_ATTR);
        if (PLACEHOLDER_1.equals(environmentId)
                || PLACEHOLDER_2.equals(environmentId)
                || JsonNull.INSTANCE.equals(environmentId)
                || organizationEmptyId.equals(environmentId)
                || organizationNullId.equals(environmentId)) {
            AssertionUtils.assertNotNull("Identity.environmentId is null when updating device field.", identity.environmentId);
            // The stored value is formatted with the same organization used for the placeholder
            // comparisons above.
            device.addProperty(ENVIRONMENT_ID_ATTR, ObleraUtils.formatEnvironmentId(organization, identity.environmentId));
        }
    }

    private void updateJweToken(JsonObject device, Identity identity) {
        if (!device.has(JWE_IDS_ATTR)) {
            return;
        }
        JsonElement jweToken = device.get(JWE_IDS_ATTR);
        if (PLACEHOLDER_1.equals(jweToken)
                || PLACEHOLDER_2.equals(jweToken)
                || JsonNull.INSTANCE.equals(jweToken)) {
            AssertionUtils.assertNotNull("Identity.jweToken is null when updating device field.", identity.jweToken);
            // The token is stored as given, without the organization formatting applied to
            // environmentId.
            device.addProperty(JWE_IDS_ATTR, identity.jweToken);
        }
    }

    public void update(JsonObject object, Identity identity) {
        if (!object.has(DEVICE_ATTR)) {
            return;
        }
        JsonElement device = object.get(DEVICE_ATTR);
        if (JsonNull.INSTANCE.equals(device) || !device.isJsonObject()) {
            return;
        }
        JsonObject deviceObject = device.getAsJsonObject();
        // The two helpers touch different members, so their order does not change the result.
        updateJweToken(deviceObject, identity);
        updateEnvironmentId(deviceObject, identity);
    }
}
