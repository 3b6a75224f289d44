/*
 * Moshi-mapped body of an authentication reply: each private field is filled from the JSON key
 * named in its @Json annotation and read through a getter, with no setters. A missing success key
 * leaves it false; missing text or map keys leave null.
 */
package com.velrotor.reader.base.authenticate;

import com.squareup.moshi.Json;

import java.util.Map;

/** The server's answer to an issue authentication. */
public class AuthenticateResponseKt {
    @Json(name = "success")
    private boolean success;
    @Json(name = "message")
    private String message;
    @Json(name = "error")
    private String error;
    @Json(name = "token")
    private String token;
    @Json(name = "user_data")
    private Map<String, String> userData;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getError() {
        return error;
    }

    public String getToken() {
        return token;
    }

    public Map<String, String> getUserData() {
        return userData;
    }
}
