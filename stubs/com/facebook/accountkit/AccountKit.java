// Stand-in for Facebook Account Kit (a sign-in service, not rebuilt): the current account is the
// phone number last verified on AccountKitActivity.
package com.facebook.accountkit;

public class AccountKit {

    private static Account currentAccount;

    public static void getCurrentAccount(AccountKitCallback<Account> callback) {
        if (currentAccount == null) {
            callback.onError(new AccountKitError("No verified account"));
        } else {
            callback.onSuccess(currentAccount);
        }
    }

    public static void logIn(String phoneNumber) {
        currentAccount = new Account(String.valueOf(phoneNumber.hashCode()), phoneNumber);
    }
}
