/*
 * Receives the result of an asynchronous contact query. For token 1000 it hands the cursor to a
 * new PhotoQueryThread, so the rows are processed off this handler's thread. A null cursor is only
 * logged.
 */
package com.daldato.contacts.header;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.util.Log;

/**
 * QueryHandler for the contact information from contact provider
 *
 */
final class PhotoQueryHandler extends AsyncQueryHandler {
	final HeaderPhotoRecommendActivity activity;

	public PhotoQueryHandler(HeaderPhotoRecommendActivity activity,
			ContentResolver cr) {
		super(cr);

		this.activity = activity;
	}

	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		if (cursor == null) {
			Log.e("HeaderPhotoRecommendActivity", "cursor is null");
			return;
		}
		switch (token) {
		case 1000:
			PhotoQueryThread thread = new PhotoQueryThread(this, cursor);
			thread.start();
			break;

		default:
			break;
		}
	}

}
