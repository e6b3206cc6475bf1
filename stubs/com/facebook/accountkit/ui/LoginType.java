// Stand-in for Facebook Account Kit (a sign-in service, not rebuilt): how the user verifies.
package com.facebook.accountkit.ui;

public enum LoginType {
    PHONE
}
