/*
 * Static helpers to check, add and remove hidden accounts. Adding or removing also calls
 * refreshNames(false) on the manager singleton, so contact observers are notified and pending name
 * requests can resume.
 */
package com.daldato.contacts.matchv2;

import android.content.Context;
import android.net.Uri;

public final class HiddenAccountUtils {

    /**
     * Accounts path under MatchProvider2's authority URI.
     */
    public static final Uri ACCOUNTS_URI = Uri.withAppendedPath(
            MatchProvider2.AUTHORITY_URI, "accounts");

    private HiddenAccountUtils() {
    }

    /**
     * Reads the store afresh on every call. buildHideFilter calls this up to twice per stored
     * account for each lookup.
     */
    public static boolean isHiddenAccount(String account) {
        boolean hideAccountContains = HiddenAccountStore.getInstance().containsAccount(
                account);
        System.out.println("hideAccountContains contains:"
                +(account == null ? "isNull" : account)
                + ":"
                + hideAccountContains);
        return hideAccountContains;
    }

    public static void addHiddenAccount(Context context, String account) {
        System.out.println("hideAccountContains add:"
                + (account == null ? "isNull" : account));
        HiddenAccountStore.getInstance().addAccount(account);
        ContactMatchManager.getInstance(context).refreshNames(false);
    }

    public static void removeHiddenAccount(Context context, String account) {
        System.out.println("hideAccountContains remove:"
                + (account == null ? "isNull" : account));
        HiddenAccountStore.getInstance().removeAccount(account);
        ContactMatchManager.getInstance(context).refreshNames(false);
    }
}
