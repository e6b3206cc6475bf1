// Stand-in for Facebook Account Kit (a sign-in service, not rebuilt): an error.
package com.facebook.accountkit;

public class AccountKitError {

    private final String message;

    public AccountKitError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
