/*
 * Stores favourite contacts in a file-backed model under the app data directory as three parallel
 * columns, _id, sort_key and deleted. loadEntries turns the columns into SortableRecord objects
 * and saveEntries writes them back and saves the file, so each change reads the whole list, edits
 * it in memory and rewrites all three columns. A record flagged deleted stays in the file but is
 * hidden from the visible lists and counts. refreshDeletedMarks resets those flags from group
 * membership in a MatchArray.
 */
package com.daldato.contacts.matchv2;

import android.content.Context;

import com.daldato.contacts.matchv2.core.MatchArray;
import com.daldato.contacts.model.FileDataModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class FavoritesModel extends FileDataModel {
    protected FavoritesModel(Context c, String path) {
	super(path);
    }

    /**
     * The path depends only on the app's data directory, so every Context of this app opens the
     * same file.
     */
    protected static FavoritesModel create(Context c) {
	String path = c.getApplicationInfo().dataDir + "/extend/contacts_favorites_data.bin";
	return new FavoritesModel(c, path);
    }

    private ArrayList loadEntries() {
	ArrayList list = new ArrayList();

	ArrayList usersList = (ArrayList) getValue("_id");
	// A missing or empty _id column gives an empty list; sort_key and deleted go through padColumn
	// with the _id count and a fallback of the current time or false, and are read at the same
	// indexes.
	if (usersList != null && usersList.size() > 0) {
	    ArrayList sortKeyList = (ArrayList) padColumn((ArrayList) getValue("sort_key"),
		    usersList.size(), System.currentTimeMillis());
	    ArrayList deletedList = (ArrayList) padColumn((ArrayList) getValue("deleted"),
		    usersList.size(), false);
	    for (int i = 0; i < usersList.size(); i++) {
		list.add(new SortableRecord(((Long) usersList.get(i))
			.longValue(), ((Long) sortKeyList.get(i)).longValue(),
			((Boolean) deletedList.get(i)).booleanValue()));
	    }
	}

	return list;
    }

    /**
     * Maps each record's contactId field (the "_id" value) to its deleted flag. When an id appears
     * twice, the later record wins.
     */
    protected HashMap getDeletedFlags() {
	HashMap map = new HashMap();
	ArrayList list = loadEntries();
	for (Iterator iterator = list.iterator(); iterator.hasNext();) {
	    SortableRecord record = (SortableRecord) iterator.next();
	    map.put(record.contactId, record.deleted);
	}
	return map;
    }

    /**
     * Ids of records whose deleted flag is false, in SortableRecord's sort order.
     */
    protected ArrayList getVisibleIds() {
	ArrayList list = new ArrayList();
	ArrayList records = loadEntries();
	Collections.sort(records);
	for (Iterator iterator = records.iterator(); iterator.hasNext();) {
	    SortableRecord record = (SortableRecord) iterator.next();
	    if (record.deleted == false)
		list.add(record.contactId);
	}
	return list;
    }

    private boolean saveEntries(ArrayList list) {
	// A null list writes nothing and returns false; otherwise all three columns are replaced, so
	// records left out of the list are gone from the file.
	if (list == null)
	    return false;

	ArrayList usersList = new ArrayList();
	ArrayList sortKeyList = new ArrayList();
	ArrayList deletedList = new ArrayList();
	for (Iterator iterator = list.iterator(); iterator.hasNext();) {
	    SortableRecord record = (SortableRecord) iterator.next();
	    usersList.add(record.contactId);
	    sortKeyList.add(record.priority);
	    deletedList.add(record.deleted);
	}

	putValue("_id", usersList);
	putValue("sort_key", sortKeyList);
	putValue("deleted", deletedList);

	save();

	return true;
    }

    /**
     * Counts records with deleted false. The add and refresh paths cap this count at 32.
     */
    protected int countVisible() {
	ArrayList records = loadEntries();
	int count = 0;
	for (Iterator iterator = records.iterator(); iterator.hasNext();) {
	    SortableRecord record = (SortableRecord) iterator.next();
	    if (record.deleted == false) {
		count++;
	    }
	}
	return count;
    }

    protected boolean addFavorite(long contactId) {
	return addFavorites(new long[] { contactId }) > 0;
    }

    protected int addFavorites(long[] contactIds) {
	if (null == contactIds) {
	    return 0;
	}

	for (long contactId : contactIds) {
	    System.out.println("fav real add:" + contactId);
	}

	// A full list returns 0 before the records are loaded again.
	int visibleCount = countVisible();
	if (visibleCount >= 32) {
	    return 0;
	}

	ArrayList records = loadEntries();
	HashMap marks = getDeletedFlags();
	int affected = 0;
	for (long contactId : contactIds) {
	    // Rechecked per id because each added or restored record raises visibleCount.
	    if (visibleCount >= 32) {
		break;
	    }
	    // Example: with 5 visible, 7 deleted and input {5, 7, 9}, 5 is skipped, 7 is restored with
	    // a fresh sort key and 9 is appended, so two become visible and the return value is 1.
	    if (marks.containsKey(contactId)
		    && ((Boolean) marks.get(contactId)).booleanValue() == false) {
		continue;
	    }
	    if (marks.containsKey(contactId)) {
		for (Iterator iterator = records.iterator(); iterator.hasNext();) {
		    SortableRecord record = (SortableRecord) iterator.next();
		    if (record.contactId == contactId && record.deleted) {
			record.priority = System.currentTimeMillis();
			record.deleted = false;
			visibleCount++;
		    }
		}
	    } else {
		records.add(new SortableRecord(contactId, System
			.currentTimeMillis(), false));
		visibleCount++;
		affected++;
	    }
	    // Marking the id visible sends a repeat of it later in the same input to the skip branch.
	    marks.put(contactId, false);
	}
	saveEntries(records);
	return affected;
    }

    protected int removeFavorites(long[] contactIds) {
	if (null == contactIds) {
	    return 0;
	}

	for (long contactId : contactIds) {
	    System.out.println("fav real remove:" + contactId);
	}

	ArrayList records = loadEntries();
	int affected = 0;
	for (long contactId : contactIds) {
	    // Walks backwards so removing index i does not shift records not yet checked; every record
	    // with the id is dropped and counted.
	    for (int i = records.size() - 1; i >= 0; i--) {
		SortableRecord record = (SortableRecord) records.get(i);
		if (record.contactId == contactId) {
		    records.remove(i);
		    affected++;
		}
	    }
	}
	saveEntries(records);
	return affected;
    }

    protected boolean removeFavorite(long contactId) {
	return removeFavorites(new long[] { contactId }) > 0;
    }

    /**
     * A record is made visible (deleted false) when the array has groups 1000000 and not 1000001,
     * within the cap. Otherwise it is set to true. Ids are narrowed to int for the lookup.
     */
    protected void refreshDeletedMarks(MatchArray array) {
	if (null == array) {
	    return;
	}

	int visibleCount = countVisible();
	ArrayList favs = loadEntries();
	for (Iterator iterator = favs.iterator(); iterator.hasNext();) {
	    SortableRecord record = (SortableRecord) iterator.next();
	    // Records are visited in file order, so near the cap earlier deleted records are restored
	    // first.
	    if (record.deleted) {
		if (array.containsGroupId((int) record.contactId, 1000000)
			&& !array
				.containsGroupId((int) record.contactId, 1000001)) {
		    if (visibleCount < 32) {
			System.out.println("mark deleted:" + record.contactId);
			record.deleted = false;
			visibleCount++;
		    }
		}
	    } else {
		if (!array.containsGroupId((int) record.contactId, 1000000)
			|| array
				.containsGroupId((int) record.contactId, 1000001)) {
		    System.out
			    .println("unmark deleted:" + record.contactId);
		    record.deleted = true;
		    visibleCount--;
		}
	    }
	}
	saveEntries(favs);
    }
}
