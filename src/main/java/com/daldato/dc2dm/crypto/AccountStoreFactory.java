/*
 * Hands out one shared AccountStore, which is built when the class loads.
 */
package com.daldato.dc2dm.crypto;

public final class AccountStoreFactory {
    private static final AccountStore INSTANCE = new AccountStore();

    private AccountStoreFactory() {
    }

    public static AccountStore getInstance() {
        return INSTANCE;
    }
}
