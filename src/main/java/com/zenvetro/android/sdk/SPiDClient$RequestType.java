package com.zenvetro.android.sdk;

enum SPiDClient$RequestType {
    /** A code request. */
    CODE("code"),

    /** A session request. */
    SESSION("session");

    /**
     * The request type identifier.
     */
    private String type;

    SPiDClient$RequestType(final String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Returns the lowercase identifier, so CODE gives "code", not the constant name.
        return type;
    }
}
