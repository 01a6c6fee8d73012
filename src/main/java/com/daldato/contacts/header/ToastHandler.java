/*
 * Shows a short toast of the about string with the manager's stored context on TOAST_ABOUT; any
 * other message code is ignored.
 */
package com.daldato.contacts.header;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.daldato.contacts.R;

class ToastHandler extends Handler {
	final RecommendManager manager;

	ToastHandler(RecommendManager manager) {
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case RecommendManager.TOAST_ABOUT:
			Toast.makeText(manager.context,
					manager.context.getString(R.string.about),
					Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
