// Stand-in for Facebook Account Kit (a sign-in service, not rebuilt): an answer callback.
package com.facebook.accountkit;

public interface AccountKitCallback<T> {
    void onSuccess(T result);

    void onError(AccountKitError error);
}
