/*
 * Static front for match settings and contact lookups: two boolean preferences backed by
 * SettingsUtils, three content URIs under the match provider authority, and thin wrappers that
 * forward to the ContactMatchManager singleton. Each setter writes its preference and then calls
 * refreshNames(false), so the manager rebuilds names under the new setting.
 */
package com.daldato.contacts.matchv2;

import android.content.Context;
import android.net.Uri;

import com.daldato.contacts.util.SettingsUtils;

import java.util.ArrayList;

public final class ContactsConfig extends Messages {

    public static final Uri CONTENTS_URI = Uri.withAppendedPath(
            MatchProvider2.AUTHORITY_URI, "contacts");

    public static final Uri GROUPS_URI = Uri.withAppendedPath(
            MatchProvider2.AUTHORITY_URI, "contacts_group");

    public static final Uri TODO_URI = Uri.withAppendedPath(
            MatchProvider2.AUTHORITY_URI, "contacts_todo");

    private ContactsConfig() {
    }
    
    /**
     * Defaults to true when the preference has never been written.
     */
    public static boolean isHideRepeatContacts(Context context) {
        return SettingsUtils.getBooleanPref(context,  "hide_repeat_contacts", true);
    }
    
    public static void setHideRepeatContacts(Context context, boolean newValue) {
        SettingsUtils.setBooleanPref(context, "hide_repeat_contacts", newValue);
        ContactMatchManager.getInstance(context).refreshNames(false);
    }
    
    /**
     * Defaults to false when unset.
     */
    public static boolean isOnlyShowPhoneContacts(Context context) {
        return SettingsUtils.getBooleanPref(context,  "only_show_phone_contacts", false);
    }
    
    public static void setOnlyShowPhoneContacts(Context context, boolean newValue) {
        SettingsUtils.setBooleanPref(context, "only_show_phone_contacts", newValue);
        ContactMatchManager.getInstance(context).refreshNames(false);
    }

    /**
     * Forwards to ContactActions.copyToCards, so it copies the row to a card rather than opening a
     * screen.
     */
    public static void openContact(Context context, int identifyId, int closeId) {
        ContactActions.copyToCards(context, identifyId, closeId);
    }

    public static int findContactId(Context context, String displayKey) {
        return ContactMatchManager.getInstance(context).getContactId(displayKey);
    }

    public static String getDisplayKey(Context context, String rawKey) {
        return ContactMatchManager.getInstance(context).getContactName(rawKey);
    }

    /**
     * Returns the manager's group id for the key, not a count computed here.
     */
    public static int getCountForKey(Context context, String displayKey) {
        return ContactMatchManager.getInstance(context).getGroupId(displayKey);
    }

    /**
     * The manager does the load and reports to listener. loadByKeys passes the whole list in one
     * call.
     */
    public static void loadByKey(Context context, String displayKey, OnCompleteListener listener) {
        ContactMatchManager.getInstance(context).loadContactName(displayKey, listener);
    }

    public static void loadByKeys(Context context, ArrayList displayKeys, OnCompleteListener listener) {
        ContactMatchManager.getInstance(context).loadContactsFromList(displayKeys, listener);
    }

}
