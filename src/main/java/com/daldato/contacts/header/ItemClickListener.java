/*
 * Handles taps on the photo grid. A recommend item is stored as the activity's pending photo set
 * and switches the activity to mode 2. Any other item that has finished loading toggles selection,
 * clearing it when the tapped view is already selected.
 */
package com.daldato.contacts.header;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final HeaderPhotoMainActivity activity;

	ItemClickListener(HeaderPhotoMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView sender, View view, int position,
			long id) {
		PhotoItem item = (PhotoItem) sender.getAdapter().getItem(position);
		HeaderPhotoMainViews views = (HeaderPhotoMainViews) view.getTag();
		if (item.type == PhotoItem.TYPE_RECOMMEND) {
			// 点击进入推荐页面
			activity.pendingPhotoSet = item;
			activity.switchMode(2);
		} else {
			if (item.isDone()) {
				if (activity.selectedView == view) {
					// 本来视图就是选中视图，反向取消
					activity.clearSelection();
				} else {
					activity.selectPhoto(item, view);
				}
			}
		}
	}
}
