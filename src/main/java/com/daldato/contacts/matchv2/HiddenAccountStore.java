/*
 * Persists the set of hidden account names in a file-backed model under key hide_account. Each
 * operation reads the stored list into a HashSet. Writes change the set, store it back as a list
 * and save, so duplicates collapse and order is not kept.
 */
package com.daldato.contacts.matchv2;

import com.daldato.contacts.ContactsApp;
import com.daldato.contacts.model.FileDataModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class HiddenAccountStore extends FileDataModel {
    protected HiddenAccountStore(String fileName) {
        super(fileName);
    }

    protected boolean containsAccount(String account) {
        HashSet accounts = readAccounts();
        return accounts.contains(account);
    }

    protected void addAccount(String account) {
        HashSet accounts = readAccounts();
        accounts.add(account);
        writeAccounts(accounts);
    }

    protected void removeAccount(String account) {
        HashSet accounts = readAccounts();
        accounts.remove(account);
        writeAccounts(accounts);
    }

    /**
     * A missing value yields an empty set. The stored object is cast to ArrayList without a check.
     */
    private HashSet readAccounts() {
        ArrayList<String> list = (ArrayList<String>) getValue("hide_account");
        HashSet ret = new HashSet();
        if (list != null) {
            for (String name : list) {
                ret.add(name);
            }
        }
        return ret;
    }

    private void writeAccounts(HashSet accounts) {
        ArrayList out = new ArrayList();
        for (Iterator it = accounts.iterator(); it.hasNext();) {
            String name = (String) it.next();
            out.add(name);
        }
        putValue("hide_account", out);
        save();
    }

    /**
     * Builds a new instance over the same data-directory file on every call, so nothing is cached
     * between calls.
     */
    protected static HiddenAccountStore getInstance() {
        return new HiddenAccountStore(
                ContactsApp.getInstance().getApplicationInfo().dataDir + "/extend/hide_account_data.bin");
    }
}
