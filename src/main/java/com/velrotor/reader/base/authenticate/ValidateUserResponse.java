/*
 * Moshi-mapped validation reply whose fields come from the JSON keys in their @Json annotations
 * and are read through getters. The boolean constructor builds a verdict without any server reply,
 * leaving message, user id and display name null.
 */
package com.velrotor.reader.base.authenticate;

import com.squareup.moshi.Json;

/** The server's answer to a user validation (or a provider's own verdict). */
public class ValidateUserResponse {
    @Json(name = "valid")
    private boolean valid;
    @Json(name = "message")
    private String message;
    @Json(name = "user_id")
    private String userId;
    @Json(name = "display_name")
    private String displayName;

    public ValidateUserResponse() {
    }

    public ValidateUserResponse(boolean valid) {
        this.valid = valid;
    }

    public boolean getValid() {
        return valid;
    }

    public String getMessage() {
        return message;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
