// Stand-in for the headset's account service (com.lorletix.os): answers from the accounts and auth
// tokens Android's AccountManager holds in this process. An account signed in with a credential (its
// password) and holding no token gets one made for each request from the account; nothing is checked
// against a server.
package com.lorletix.os;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.content.Context;
import java.util.Arrays;
import java.util.concurrent.Executor;

public class VrAccountManager {
    /** Receives the outcome of a token request. */
    public interface Callback {
        void onSuccess(String token);

        void onError(Exception error);
    }

    private final Context mContext;

    public VrAccountManager(Context context) {
        mContext = context;
    }

    public Account getDefaultAccount() {
        return getDefaultAccount("com.lorletix");
    }

    /** The first account of the type; null when there is none. */
    public Account getDefaultAccount(String accountType) {
        Account[] accounts = AccountManager.get(mContext).getAccountsByType(accountType);
        return accounts.length == 0 ? null : accounts[0];
    }

    /**
     * The account's value for tag, delivered on executor: the auth token ("" the access token, "dsat"
     * the device-scoped one) or the account's field (user_id, user_name, ...); null when unknown.
     */
    public void getToken(Account account, String tag, Callback callback, Executor executor) {
        AccountManager manager = AccountManager.get(mContext);
        if (!Arrays.asList(manager.getAccountsByType(account.type)).contains(account)) {
            executor.execute(() -> callback.onError(new AuthenticatorException("No account " + account.name)));
            return;
        }
        boolean token = tag.isEmpty() || tag.equals("dsat");
        String stored = token ? manager.peekAuthToken(account, tag) : manager.getUserData(account, tag);
        String value = token && stored == null && manager.getPassword(account) != null
                ? account.type + ":" + account.name + (tag.isEmpty() ? "" : ":" + tag) + ":" + System.currentTimeMillis()
                : stored;
        executor.execute(() -> callback.onSuccess(value));
    }

    /** Logged in: the account holds an access token or its sign-in credential. */
    public boolean isLoggedIn(Account account) throws AuthenticatorException {
        AccountManager manager = AccountManager.get(mContext);
        return manager.peekAuthToken(account, "") != null || manager.getPassword(account) != null;
    }
}
