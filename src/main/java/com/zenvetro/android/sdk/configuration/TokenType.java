/*
 * Each constant carries a fixed lowercase identifier that toString returns in place of the
 * constant name; for example, GOOGLE_PLUS gives "googleplus".
 */
package com.zenvetro.android.sdk.configuration;

public enum TokenType {
    FACEBOOK("facebook"), GOOGLE_PLUS("googleplus");

    private final String tokenTypeString;

    TokenType(String tokenTypeString) {
        this.tokenTypeString = tokenTypeString;
    }

    @Override
    public String toString() {
        return this.tokenTypeString;
    }

}
