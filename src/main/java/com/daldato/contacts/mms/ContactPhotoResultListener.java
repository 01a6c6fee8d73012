/*
 * Reads the completion result as an Integer count. Only when the count is positive does it load
 * the configuration stored under the helper's match key, passing the count to a
 * GroupCreateCallback.
 */
package com.daldato.contacts.mms;

import com.daldato.contacts.matchv2.ContactsConfig;
import com.daldato.contacts.matchv2.OnCompleteListener;

class ContactPhotoResultListener implements OnCompleteListener {
	final GroupNameConfirmListener helper;

	ContactPhotoResultListener(GroupNameConfirmListener helper) {
		this.helper = helper;
	}

	@Override
	public void onComplete(OnCompleteListener source, Object result, boolean success) {
		int count = ((Integer) result).intValue();
		if (count > 0)
			ContactsConfig.loadByKey(this.helper.activity.getApplicationContext(), this.helper.matchKey,
					new GroupCreateCallback(this, count));
	}
}
