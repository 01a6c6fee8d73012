/*
 * On message 1, takes the adapter carried in obj and shows its item count in the HTML-formatted
 * hint title. It then installs the adapter as the activity's recommend adapter, refreshes it and
 * sets it on the grid, and dismisses the loading dialog if it is still showing.
 */
package com.daldato.contacts.header;

import android.os.Handler;
import android.os.Message;
import android.text.Html;

import com.daldato.contacts.R;

class RecommendHandler extends Handler {
	final HeaderPhotoRecommendActivity activity;

	RecommendHandler(HeaderPhotoRecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			HeaderPhotoRecommendAdapter adapter = (HeaderPhotoRecommendAdapter) msg.obj;
			activity.hintText.setText(Html
					.fromHtml(activity.getString(
							R.string.recommend_photo_to_contact_title,
							adapter.getCount())));
			activity.recommendAdapter = adapter;

			activity.recommendAdapter.refresh();
			activity.gridView.setAdapter(activity.recommendAdapter);
			if (activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			break;
		}
	}

}
