/*
 * Static builders for background tasks that run a content query or turn a cursor into name or
 * match arrays. Only createLoadTask attaches a listener: a CursorCloser, which closes whatever
 * cursor reaches its onResult. The other builders only forward their arguments to the task
 * constructors.
 */
package com.daldato.contacts.matchv2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;

public class CursorFactory {	
	public final static Task createLoadTask(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Task task = new ContentQueryTask(context, uri, projection, selection, selectionArgs, sortOrder);
		task.addListener(new CursorCloser());
		return task;
	}

	/**
	 * nameDisplay and nameOrder become NameArrayTask's kind and flags, which that task passes to
	 * MatchNameArray.make when no bucket is given.
	 */
	public final static Task createNameTask(Cursor cursor, com.daldato.contacts.matchv2.core.MatchNameArray bucket, int limit,
			int nameDisplay, int nameOrder, HashMap groups, RowHandler rowHandler, ArrayBuildListener listener) {
		return new NameArrayTask(bucket, cursor, limit, nameDisplay, nameOrder, groups, rowHandler, listener);
	}
	
	public final static Task createSimTask(Cursor cursor,
			int phoneTypeFilter,
			com.daldato.contacts.matchv2.core.MatchArray matcher, RowHandler rowHandler, ArrayBuildListener listener) {
		return new CursorMatchTask(cursor,
				phoneTypeFilter, rowHandler, matcher, listener);
	}

	public final static Task createContactTask(Cursor cursor,
			com.daldato.contacts.matchv2.core.MatchArray matcher,
			int phoneTypeFilter,
			HashMap groups,
			RowHandler rowHandler, ArrayBuildListener callback) {
		return new ContactMatchTask(matcher,
				cursor,
				phoneTypeFilter,
				groups,
				rowHandler, callback);
	}	
}
