/*
 * Serves the system account manager for one account type and records sign-ins. The static
 * addAccount writes a sign-in to both the app's own AccountManager and the system one, with the
 * token stored under the "com.daldato.account.auth" type. When the system asks to add an account
 * or to get a token, the answer is a bundle holding an Intent for a screen, not a result.
 * intentBundle puts the authenticator response into that Intent so the screen can reply later. The
 * other operations return null.
 */
package com.daldato.account.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.daldato.account.activity.LoginDialogActivity;
import com.daldato.account.activity.MainActivity;

/**
 * The authenticator of "com.daldato.account" accounts in Android's account manager, and the one
 * place a sign-in is recorded: addAccount keeps the session and the account with its token.
 */
public class AccountManagerHelper extends AbstractAccountAuthenticator {
    private final Context context;

    public AccountManagerHelper(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Records the app session first and then the system account. The token is set even when
     * addAccountExplicitly returns false, as it does for an account already present, so a repeated
     * sign-in still refreshes it.
     */
    public static boolean addAccount(Context context, String name, String token, Bundle userData) {
        com.daldato.account.AccountManager.getInstance(context).login(name, token);
        AccountManager am = AccountManager.get(context);
        Account account = new Account(name, "com.daldato.account");
        boolean added = am.addAccountExplicitly(account, null, userData);
        am.setAuthToken(account, "com.daldato.account.auth", token);
        return added;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
            String authTokenType, String[] requiredFeatures, Bundle options) {
        // No account is made here; the bundle tells the system to start MainActivity instead.
        return intentBundle(new Intent(context, MainActivity.class), response);
    }

    /** Asked when the account has no token: the password prompt signs it in again. */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
            String authTokenType, Bundle options) {
        Intent intent = new Intent(context, LoginDialogActivity.class);
        intent.putExtra("account_name", account.name);
        return intentBundle(intent, response);
    }

    private static Bundle intentBundle(Intent intent, AccountAuthenticatorResponse response) {
        // KEY_ACCOUNT_AUTHENTICATOR_RESPONSE is the framework's key for handing the response to
        // the launched activity.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
            String authTokenType, Bundle options) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        return null;
    }
}
