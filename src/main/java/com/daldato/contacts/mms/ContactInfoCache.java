/*
 * Keeps one shared ContactInfo per address and fills it from the contacts provider. Entries sit in
 * lists in a map. Email and alias addresses are keyed by the address itself, and phone numbers by
 * up to five trailing digits. getContactInfoSync finds or creates an entry and, if invalidateAll
 * has marked it, starts a ContactLoadTask either inline or through the task queue.
 * refreshContactInfo looks the address up again, copies any changed fields into the shared entry
 * and notifies listeners. Each entry's own monitor guards its fields and the valid/photoLoaded
 * handshake.
 */
package com.daldato.contacts.mms;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;

import com.daldato.contacts.R;

import java.io.IOException;
import java.io.InputStream;
import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

class ContactInfoCache {
	/**
	 * Five-character scratch buffer for building phone keys; only touched inside
	 * getOrCreateContactInfo's synchronized block.
	 */
	static CharBuffer digitBuffer;
	private static final Uri dataUri = ContactsContract.Data.CONTENT_URI;
	private static final String[] phoneProjection;
	private static final Uri emailUri;
	private static final String[] emailProjection;
	private final TaskQueue taskQueue;
	/**
	 * Maps a key to an ArrayList of entries. Several numbers can share a trailing-digit key, so
	 * the list is searched for the matching number.
	 */
	private final HashMap cacheByKey;
	private final Context context;

	ContactInfoCache(Context context) {
		this.taskQueue = new TaskQueue();
		this.cacheByKey = new HashMap();
		this.context = context;
	}

	public void post(Runnable runnable) {
		this.taskQueue.addTask(runnable);
	}

	public ContactInfo getContactInfoSync(String number, boolean blocking) {
		// A null or empty number becomes "" so the equals call below cannot throw.
		if (TextUtils.isEmpty(number))
			number = "";
		ContactInfo info = getOrCreateContactInfo(PhoneNumberUtils.stripSeparators(number));
		// The entry may have been matched by number comparison and hold another format. When
		// either number is special, the entry takes this stripped form.
		if ((!(number.equals(info.getNumber())))
				&& ((MessageUtils.isSpecialNumber(number)) || (MessageUtils.isSpecialNumber(info.getNumber())))) {
			info.setNumber(PhoneNumberUtils.stripSeparators(number));
		}
		Runnable r = null;
		synchronized (info) {
			// In blocking mode, waits while a load is in progress, until refreshContactInfo clears
			// photoLoaded and calls notifyAll. An interrupt is swallowed and the wait resumes.
			while ((blocking) && (info.photoLoaded)) {
				try {
					info.wait();
				} catch (InterruptedException e) {
				}
			}
			// Only an entry that invalidateAll marked and that is not already loading gets a task.
			// Flipping both flags under the lock lets just one caller start the load per
			// invalidation.
			if ((info.valid) && (!(info.photoLoaded))) {
				info.valid = (false);
				r = new ContactLoadTask(this, info);
				info.photoLoaded = (true);
			}
		}
		// The task runs outside the lock, inline when blocking, otherwise queued. In the queued
		// case the entry is returned at once and may not be filled yet.
		if (r != null)
			if (blocking)
				r.run();
			else
				post(r);
		return info;
	}

	/**
	 * A null lookup result counts as no change, so the entry keeps its data. Otherwise any
	 * difference in name, sort name, contact id or photo bytes counts as a change.
	 */
	private boolean isContactChanged(ContactInfo current, ContactInfo latest) {
		if (latest == null)
			return (false);
		if (!(ContactInfo.nullToEmpty(current.name)
				.equals(ContactInfo.nullToEmpty(latest.name))))
			return (true);
		if (!(ContactInfo.nullToEmpty(current.sortName)
				.equals(ContactInfo.nullToEmpty(latest.sortName))))
			return (true);
		if (current.contactId != latest.contactId)
			return (true);
		return !Arrays.equals(current.photoBytes, latest.photoBytes);
	}

	void refreshContactInfo(ContactInfo contact) {
		if (contact == null)
			return;
		// The finally block clears photoLoaded and wakes waiters even when the lookup throws or
		// finds nothing, so blocked getContactInfoSync callers always resume.
		try {
		ContactInfo info = getContactInfo(contact.number);
		synchronized (contact) {
			if (isContactChanged(contact, info)) {
				// Fields are copied into the existing shared object rather than replacing it, so
				// every holder of this entry sees the update.
				contact.number = (info.number);
				contact.sortName = (info.sortName);
				contact.contactId = (info.contactId);
				contact.photoBytes = (info.photoBytes);
				contact.avatar = (info.avatar);
				if (MessageUtils.isMyNumber(contact.number))
					contact.name = (this.context.getString(R.string.me));
				else
					contact.name = (info.name);
				contact.updateDisplayName();
				HashSet set;
				// The listener set is cloned under its lock and walked outside it, so callbacks
				// may change the set without breaking the loop.
				synchronized (ContactInfo.listeners) {
					set = (HashSet) ContactInfo.listeners.clone();
				}
				for (ThemeCallback cb : (HashSet<ThemeCallback>) set)
					cb.onThemeSelected(contact);
			}
		}
		} finally {
			synchronized (contact) {
				contact.photoLoaded = (false);
				contact.notifyAll();
			}
		}
	}

	public ContactInfo getContactInfo(String address) {
		if (MessageUtils.isEmailAddress(address))
			return lookupByEmail(address);
		return lookupByPhoneNumber(address);
	}

	private ContactInfo lookupByPhoneNumber(String number) {
		String stripped = PhoneNumberUtils.stripSeparators(number);
		ContactInfo info = new ContactInfo(stripped);
		if (TextUtils.isEmpty(stripped)) {
			Log.e("Contact", " getContactInfoForPhoneNumber number is null");
			return info;
		}
		// A number starting with 86 and longer than 11 characters gets a leading plus, e.g.
		// 861234567890 (12 characters) becomes +861234567890.
		if ((stripped.startsWith("86")) && (stripped.length() > (11)))
			stripped = "+" + stripped;
		// The single '+' in GLOB('+*') is replaced by the number's caller-ID min-match, so the
		// pattern becomes a prefix match on that value.
		String selection = "PHONE_NUMBERS_EQUAL(data1,?) AND mimetype=\'vnd.android.cursor.item/phone_v2\' AND raw_contact_id IN (SELECT raw_contact_id  FROM phone_lookup WHERE normalized_number GLOB(\'+*\'))"
				.replace("+",
						PhoneNumberUtils.toCallerIDMinMatch(stripped));
		String[] whereArgs = { stripped };
		// On API 14 and up, the default query is replaced when the number normalizes to a
		// non-empty value with a non-empty min-match.
		if (Build.VERSION.SDK_INT >= 14) {
			String normalized = ContactInfo.normalizeNumber(stripped);
			String minMatch = PhoneNumberUtils.toCallerIDMinMatch(normalized);
			if (!TextUtils.isEmpty(normalized) && !TextUtils.isEmpty(minMatch)) {
				String length = String.valueOf(normalized.length());
				if (TextUtils.isEmpty(null)) {
					whereArgs = new String[] { minMatch, length, normalized, length };
					// Selects stored normalized numbers that are a suffix of ours. For a
					// 10-character normalized number, a stored entry of length 7 matches if
					// characters 4 to 10 equal it. Arguments bind as min_match, length,
					// normalized, length.
					selection = " Data._ID IN  (SELECT DISTINCT lookup.data_id  FROM  (SELECT data_id, normalized_number, length(normalized_number) as len  FROM phone_lookup  WHERE min_match = ?) AS lookup  WHERE  (lookup.len <= ? AND  substr(?, ? - lookup.len + 1) = lookup.normalized_number))";
				} else {
					whereArgs = new String[] { minMatch, null, length, normalized, length };
					selection = "PHONE_NUMBERS_EQUAL(data1,?) AND mimetype=\'vnd.android.cursor.item/phone_v2\' AND raw_contact_id IN (SELECT raw_contact_id  FROM phone_lookup WHERE normalized_number GLOB(\'+*\'))";
				}
			}
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(dataUri, phoneProjection, selection, whereArgs, null);
			if (cursor == null)
				return info;
			// Only the first matching row is used. On failure, null is returned.
			if (cursor.moveToFirst()) {
				byte[] photoBytes;
				// Fields are written under the entry's lock, and the photo is read between the two
				// locked blocks so the stream read does not hold it.
				synchronized (info) {
					info.sortName = (cursor.getString(1));
					info.name = (cursor.getString(2));
					info.contactId = (cursor.getLong(3));
				}
				photoBytes = loadPhoto(info);
				synchronized (info) {
					info.photoBytes = (photoBytes);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return info;
	}

	/**
	 * Returns null without reading when contactId is 0 or an avatar is already set, or when the
	 * contact has no photo stream. Otherwise one read fills an array sized by available().
	 */
	private byte[] loadPhoto(ContactInfo contact) {
		byte[] arrayOfByte = null;
		if ((contact.contactId == (0L)) || (contact.avatar != null))
			return (arrayOfByte);
		Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.contactId);
		InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(this.context.getContentResolver(), uri);
		if (is != null)
			try {
				arrayOfByte = new byte[is.available()];
				is.read(arrayOfByte, 0, arrayOfByte.length);
			} catch (IOException e) {
				// a failed read returns whatever was allocated so far
			} finally {
				if (is != null)
					try {
						is.close();
					} catch (IOException e) {
					}
			}
		return (arrayOfByte);
	}

	/**
	 * Matches email rows case-insensitively. The first row yielding a name (data4, then
	 * display_name) supplies the name and photo. contactId is set from every row examined, so with
	 * no named row it holds the last row's id.
	 */
	private ContactInfo lookupByEmail(String address) {
		ContactInfo info = new ContactInfo(address);
		Cursor cursor = this.context.getContentResolver().query(emailUri, emailProjection,
				"UPPER(data1)=UPPER(?) AND mimetype=\'vnd.android.cursor.item/email_v2\'", new String[] { address },
				null);
		if (cursor != null)
			try {
				while (cursor.moveToNext()) {
					boolean found;
					synchronized (info) {
						info.contactId = (cursor.getLong(2));
						String name = cursor.getString(0);
						if (TextUtils.isEmpty(name))
							name = cursor.getString(3);
						if (!(TextUtils.isEmpty(name))) {
							info.name = (name);
							found = true;
						} else {
							found = false;
						}
					}
					if (found) {
						byte[] arrayOfByte = loadPhoto(info);
						synchronized (info) {
							info.photoBytes = (arrayOfByte);
						}
						break;
					}
				}
			} finally {
				cursor.close();
			}
		return (info);
	}

	// collects up to the last five digits, in reverse order
	private String extractTrailingDigits(String number, CharBuffer buffer) {
		char k;
		int i = 0;
		buffer.clear();
		buffer.mark();
		for (int j = number.length(); --j >= 0;) {
			k = number.charAt(j);
			if (!(Character.isDigit(k)))
				continue;
			buffer.put(k);
			++i;
			if (i == 5)
				break;
		}
		// flip limits the buffer to the digits written, e.g. "555-1234" gives "43215". A string
		// with no digits is used unchanged as its own key.
		buffer.flip();
		if (i > 0)
			return buffer.toString();
		return (number);
	}

	public ContactInfo getOrCreateContactInfo(String number) {
		// Lookup and insert run under one lock, so concurrent callers with the same number get the
		// same entry. Email and alias addresses need an exact string match, while phone numbers in
		// a bucket match through PhoneNumberUtils.compare.
		synchronized (this) {
			boolean isNotNumber;
			if ((MessageUtils.isEmailAddress(number)) || (MessageUtils.isAliasAddress(number)))
				isNotNumber = true;
			else
				isNotNumber = false;
			String key;
			if (isNotNumber == true)
				key = number;
			else
				key = extractTrailingDigits(number, digitBuffer);
			ArrayList list = (ArrayList) this.cacheByKey.get(key);
			ContactInfo info;
			if (list != null) {
				int size = list.size();
				for (int i = 0; i < size; ++i) {
					info = (ContactInfo) list.get(i);
					if (isNotNumber) {
						if (number.equals(info.number))
							return info;
					} else if (PhoneNumberUtils.compare(number, info.number)) {
						return info;
					}
				}
			} else {
				list = new ArrayList();
				this.cacheByKey.put(key, list);
			}
			// With no match, a new entry is appended to the bucket, which is created empty above
			// when the key is new.
			info = new ContactInfo(number);
			list.add(info);
			return info;
		}
	}

	/**
	 * Sets valid on every cached entry, so the next getContactInfoSync for each one starts a
	 * reload.
	 */
	void invalidateAll() {
		synchronized (this) {
			Iterator values = this.cacheByKey.values().iterator();
			while (values.hasNext()) {
				Iterator secondValues = ((ArrayList) values.next()).iterator();
				while (secondValues.hasNext()) {
					ContactInfo cInfo = (ContactInfo) secondValues.next();
					synchronized (cInfo) {
						cInfo.valid = (true);
					}
				}
			}
		}
	}

	static {
		// Column order matters: phone lookups read sort name (data3) at index 1, display name at 2
		// and contact id at 3. Email lookups read data4 at 0, contact id at 2 and display name at
		// 3.
		phoneProjection = new String[] { "data1", "data3", "display_name", "contact_id", "contact_presence",
				"contact_status" };
		emailUri = ContactsContract.Data.CONTENT_URI;
		emailProjection = new String[] { "data4", "contact_presence", "contact_id", "display_name" };
		digitBuffer = CharBuffer.allocate(5);
	}
}
