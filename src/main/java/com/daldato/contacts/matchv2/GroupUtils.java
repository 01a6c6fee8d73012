/*
 * Static helpers for contact groups. Membership, lookups and deletion go through the shared
 * ContactMatchManager for the given context. Create and rename write the system Groups table
 * directly, then notify observers of this provider's groups Uri and call the listener with the
 * group id. The three default groups, keyed by system_id Family, Friends and Coworkers, each have
 * a deleted preference, a name string and an icon resource.
 */
package com.daldato.contacts.matchv2;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;

import com.daldato.contacts.R;
import com.daldato.contacts.util.SettingsUtils;

public final class GroupUtils {
    public static final Uri GROUPS_URI = Uri.withAppendedPath(
	    MatchProvider2.AUTHORITY_URI, "groups");

    public static int version = 1;

    private GroupUtils() {
    }

    /**
     * Passes true as the membership flag; removeFromGroup passes false to the same manager call.
     */
    public static void addToGroup(Context context, int groupId,
	    int contactId, OnCompleteListener listener) {
	ContactMatchManager.getInstance(context).setContactGroup(contactId,
		groupId, true, listener);
    }

    public static void addAllToGroup(Context context, int groupId,
	    int[] contactIds, OnCompleteListener listener) {
	ContactMatchManager.getInstance(context).setContactsGroup(contactIds,
		groupId, true, listener);
    }

    public static void removeFromGroup(Context context,
	    int groupId, int contactId, OnCompleteListener listener) {
	ContactMatchManager.getInstance(context).setContactGroup(contactId,
		groupId, false, listener);
    }

    public static boolean isInGroup(Context context, int groupId,
	    int contactId) {
	return ContactMatchManager.getInstance(context).isContactInGroup(groupId,
		contactId);
    }

    public static String getGroupTitle(Context context,
	    int groupId) {
	return ContactMatchManager.getInstance(context).getGroupName(groupId);
    }

    public static void createGroup(Context context,
	    final String name, final OnCompleteListener listener) {
	// The row gets only a title, with no system_id, unlike the default groups the loader creates.
	ContentValues values = new ContentValues();
	values.put("title", name);
	Uri uri = context.getContentResolver().insert(
		ContactsContract.Groups.CONTENT_URI, values);

	// Observers registered on this provider's groups Uri learn of the change here, before the
	// listener runs.
	context.getContentResolver().notifyChange(GROUPS_URI, null);

	int groupId = (int) ContentUris.parseId(uri);
	if (listener != null) {
	    listener.onComplete(listener, groupId, true);
	}
    }

    public static void renameGroup(Context context,
	    int groupId, String name, OnCompleteListener listener) {
	ContentValues values = new ContentValues();
	values.put("title", name);
	// Matches by _id only; a groupId with no row updates nothing but still notifies and reports
	// success.
	context.getContentResolver().update(
		ContactsContract.Groups.CONTENT_URI, values, "_id=" + groupId,
		null);

	context.getContentResolver().notifyChange(GROUPS_URI, null);

	if (listener != null) {
	    listener.onComplete(listener, groupId, true);
	}
    }

    public static void deleteGroup(Context context,
	    int groupId, OnCompleteListener listener) {
	ContactMatchManager.getInstance(context).deleteGroup(groupId, listener);
    }

    /**
     * Any other system id, including null, is treated as not deleted.
     */
    protected static boolean isGroupDeleted(Context context, String sysId) {
	if ("Family".equals(sysId)) {
	    return SettingsUtils.getBooleanPref(context,
		    "key_family_deleted", false);
	} else if ("Friends".equals(sysId)) {
	    return SettingsUtils.getBooleanPref(context,
		    "key_friends_deleted", false);
	} else if ("Coworkers".equals(sysId)) {
	    return SettingsUtils.getBooleanPref(context,
		    "key_workers_deleted", false);
	}
	return false;
    }

    /**
     * Only sets flags to true; once set, GroupLoader's insertGroup skips that default group.
     */
    protected static void setGroupDeleted(Context context, String sysId) {
	if ("Family".equals(sysId)) {
	    SettingsUtils.setBooleanPref(context,
		    "key_family_deleted", true);
	} else if ("Friends".equals(sysId)) {
	    SettingsUtils.setBooleanPref(context,
		    "key_friends_deleted", true);
	} else if ("Coworkers".equals(sysId)) {
	    SettingsUtils.setBooleanPref(context,
		    "key_workers_deleted", true);
	}
    }

    /**
     * Returns 0 for any other id; GroupLoader calls this only with the three defaults.
     */
    protected static int getGroupNameResId(String sysId) {
	if ("Family".equals(sysId)) {
	    return R.string.group_name_family;
	} else if ("Friends".equals(sysId)) {
	    return R.string.group_name_friends;
	} else if ("Coworkers".equals(sysId)) {
	    return R.string.group_name_coworkers;
	}
	return 0;
    }

    /**
     * The same three-way lookup for the drawable, with 0 when nothing matches.
     */
    protected static int getGroupIconResId(String sysId) {
	if ("Family".equals(sysId)) {
	    return R.drawable.group_family;
	} else if ("Friends".equals(sysId)) {
	    return R.drawable.group_friend;
	} else if ("Coworkers".equals(sysId)) {
	    return R.drawable.group_colleague;
	}
	return 0;
    }
}
