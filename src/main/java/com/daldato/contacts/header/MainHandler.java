/*
 * Runs on the activity's thread after the photo list loads. On message 0 it dismisses the progress
 * dialog and fills the grid from the repository's class list. When that list is null, it hides the
 * grid and shows the failure text instead. It then passes arg1 to showUpdateResult.
 */
package com.daldato.contacts.header;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.daldato.contacts.R;

class MainHandler extends Handler {
	final HeaderPhotoMainActivity activity;

	MainHandler(HeaderPhotoMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.progressDialog.dismiss();
			if (activity.photoRepo.getClassList() != null) {
				activity.photoAdapter.setItems(activity.photoRepo.getClassList());
				activity.emptyLayout.setVisibility(View.GONE);
			} else {
				activity.photoGrid.setVisibility(View.GONE);
				activity.emptyLayout.setVisibility(View.VISIBLE);
				activity.emptyText.setText(activity.getString(R.string.header_photo_loaded_failed));
			}
			activity.showUpdateResult(msg.arg1);
			break;
		}
	}
}
