/*
 * Background task that reads id, name and group from cursor columns 0, 1 and 2 into a
 * MatchNameArray. Given a bucket, it copies the bucket and appends only the rows past its size, up
 * to limit; without one, it starts a fresh array from kind and flags. The listener receives the
 * finished array plus a map seeded from groupMap and updated by rowHandler for each row.
 */
package com.daldato.contacts.matchv2;

import android.database.Cursor;

import java.util.HashMap;

final class NameArrayTask extends Task {
	final com.daldato.contacts.matchv2.core.MatchNameArray bucket;
	final Cursor cursor;
	final int limit;
        final int kind;
        final int flags;
	final HashMap groupMap;
	final RowHandler rowHandler;
	final ArrayBuildListener listener;
	
	NameArrayTask(com.daldato.contacts.matchv2.core.MatchNameArray bucket, Cursor cursor,
			int limit, int kind, int flags, HashMap groupMap, RowHandler rowHandler, ArrayBuildListener listener) {
		super();
		this.bucket = bucket;
		this.cursor = cursor;
		this.limit = limit;
                this.kind = kind;
                this.flags = flags;
		this.groupMap = groupMap;
		this.rowHandler = rowHandler;
		this.listener = listener;
	}

	protected Object compute() {
                System.out.println("name array build task----------------!!!!!!!!!!");
		int elemSize = bucket != null ? bucket.size() : 0;
		int pos = 0;
		int count = 0;
		if (cursor != null) count = cursor.getCount();
		count = limit < count ? limit : count;
		// If the bucket already holds at least min(limit, row count) names, there is nothing to
		// add: the task returns null and the listener is never called. For example, with limit 50,
		// 40 rows and a bucket of 40, the result is null.
		if (count <= elemSize && bucket != null) return null;
                    com.daldato.contacts.matchv2.core.MatchNameArray names = 
				bucket != null ?
						com.daldato.contacts.matchv2.core.MatchNameArray.copy(bucket) :
						com.daldato.contacts.matchv2.core.MatchNameArray.make(kind, flags);
		HashMap map = new HashMap();
		if (groupMap != null) map.putAll(groupMap);
		if (elemSize < count) {
			cursor.moveToPosition(pos = elemSize);
			while (pos < count) {
				int id = cursor.getInt(0);
				String name = cursor.getString(1);
				int group = cursor.getInt(2);
				if (rowHandler != null)
					rowHandler.onRowRead(cursor, pos, id, name, group, map);
				names.addName(name, id, group);
				cursor.moveToNext();
				pos++;
			}
		}
		names.end();
		if (listener != null)
			listener.onArrayBuild(this, names, map);
		return names;
	}
}
