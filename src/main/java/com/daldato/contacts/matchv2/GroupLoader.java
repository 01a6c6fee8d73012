/*
 * Builds the in-memory list of contact groups when constructed. It reads every non-deleted row of
 * the system Groups table into CardEntry objects. Then it creates any of the three default groups,
 * Family, Friends and Coworkers, whose system_id was not seen. A default group is skipped if the
 * settings say it was deleted, and an insert made while the name loader runs is bracketed by long
 * and short cooldowns on the name sync state.
 */
package com.daldato.contacts.matchv2;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashSet;

class GroupLoader {
    final ContactMatchManager owner;
    protected ArrayList groups;

    public GroupLoader(final ContactMatchManager owner) {
	this.owner = owner;
	this.groups = new ArrayList();
	HashSet systemIds = new HashSet();
	Cursor cursor = null;
	try {
	    cursor = owner.context.getContentResolver().query(
		    ContactsContract.Groups.CONTENT_URI, new String[] { "_id",
			    "title", "system_id" }, "deleted=0", null, null);
	    if (cursor != null && cursor.moveToFirst()) {
		while (!cursor.isAfterLast()) {
		    int id = cursor.getInt(0);
		    String name = cursor.getString(1);
		    String systemId = cursor.getString(2);
		    groups
			    .add(new com.daldato.contacts.matchv2.CardEntry(
				    owner, id, name, systemId));
		    systemIds.add(systemId);
		    cursor.moveToNext();
		}
	    }
	} catch (Exception e) {
	    // A failed query is logged and construction continues, so with no system ids seen, the
	    // default groups can still be inserted.
	    e.printStackTrace();
	} finally {
	    if (cursor != null) {
		cursor.close();
	    }
	}
	if (systemIds.contains("Family") == false) {
	    CardEntry e = insertGroup("Family");
	    if (e != null) {
		groups.add(e);
	    }
	}
	if (systemIds.contains("Friends") == false) {
	    CardEntry e = insertGroup("Friends");
	    if (e != null) {
		groups.add(e);
	    }
	}
	if (systemIds.contains("Coworkers") == false) {
	    CardEntry e = insertGroup("Coworkers");
	    if (e != null) {
		groups.add(e);
	    }
	}
    }

    private CardEntry insertGroup(String defaultSystemId) {
	if (GroupUtils.isGroupDeleted(owner.context, defaultSystemId)) {
	    return null;
	}

	boolean isSysCall = owner.nameLoader.isRunning();
	if (isSysCall) {
	    owner.nameSyncState.startLongCooldown();
	}

	ContentValues values = new ContentValues();
	String title = owner.context.getString(GroupUtils
		.getGroupNameResId(defaultSystemId));
	values.put("title", title);
	values.put("system_id", defaultSystemId);
	Uri uri = owner.context.getContentResolver().insert(
		ContactsContract.Groups.CONTENT_URI, values);

	if (isSysCall) {
	    owner.nameSyncState.startShortCooldown();
	}

	// A failed insert returns null, and the caller then leaves that group out of the list.
	if (null == uri) {
	    return null;
	}

	// The new row id is parsed from the returned Uri and narrowed to int.
	int id = (int) ContentUris.parseId(uri);
	CardEntry entry = new CardEntry(owner, id, title, defaultSystemId);
	return entry;
    }
}
