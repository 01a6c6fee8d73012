/*
 * Walks the query cursor on its own thread and builds a Conversation for each row. It keeps the
 * first recipient whenever SimCardUtils approves that contact, passing column 2 read as an int. It
 * stops after 32 kept contacts or at the cursor's end, closes the cursor, and hands the list to
 * the activity from this background thread.
 */
package com.daldato.contacts.header;

import android.database.Cursor;

import com.daldato.contacts.mms.ContactInfo;
import com.daldato.contacts.mms.Conversation;
import com.daldato.contacts.util.SimCardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Thread to handle phone to contact query result
 *
 */
class PhotoQueryThread extends Thread {
	final PhotoQueryHandler owner;
	final Cursor cursor;

	PhotoQueryThread(PhotoQueryHandler owner, Cursor cursor) {
		this.owner = owner;
		this.cursor = cursor;
	}

	public void run() {
		ArrayList<ContactInfo> mContacts = new ArrayList<ContactInfo>();
		int count = 0;
		while (cursor.moveToNext()) {
			Conversation query = Conversation.from(owner.activity, cursor);
			List<ContactInfo> contacts = query.getRecipients();

			if (SimCardUtils.shouldPromptForContact(owner.activity, contacts.get(0),
					(int) cursor.getLong(2))) {
				mContacts.add(contacts.get(0));
				count++;
			}

			// at most 32 contacts are recommended
			if (count == 32) {
				break;
			}
		}
		cursor.close();
		owner.activity.onContactsLoaded(mContacts);
	}
}
