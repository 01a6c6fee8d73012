/*
 * Holds the views of one recommend grid cell, a check mark, title, contact photo and add view,
 * together with the owning activity, so each is looked up once.
 */
package com.daldato.contacts.header;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.contacts.widget.ContactPhotoImageView;

/**
 * The view holder for the recommend photo grid item
 *
 */
class RecommendViewHolder {
	ImageView checkedView;
	TextView title;
	ContactPhotoImageView photoView;
	View addNewStarred;

	final HeaderPhotoRecommendActivity activity;

	RecommendViewHolder(HeaderPhotoRecommendActivity activity) {
		this.activity = activity;
	}


}
