/*
 * Shows one contact cell of a favourites grid. The setters store the name, photo id, checked state
 * and grid position, and bindView pushes them into the inflated views. setPhotoId keeps the
 * previous id so that bindView loads the photo only when the id changed, while id 0 shows a
 * default image. Clicks on the cell go to a DeleteCheckClickListener built with this view, and
 * setters must be called before bindView for a change to appear.
 */
package com.daldato.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.daldato.contacts.model.ImageLoader;
import com.daldato.contacts.widget.ContactPhotoImageView;

class FavoriteContactItemView extends TableLayout {

	final FirstTimeAddFavActivity activity;

	private String displayName;

	private long photoId;

	private long previousPhotoId;

	boolean checked;

	int row;

	int column;

	private long contactId;

	private ImageLoader imageLoader;

	private View itemView;

	private TextView nameView;

	private ContactPhotoImageView photoView;

	private ImageView checkView;

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setPhotoId(long photoId) {
		// The old id is saved so bindView can skip an unchanged photo; setting 5 and then 5 again
		// leaves both ids at 5, and no load happens.
		previousPhotoId = this.photoId;
		this.photoId = photoId;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	/**
	 * Field initialisers run before the constructor body, so this listener already exists when
	 * initViews attaches it.
	 */
	private OnClickListener clickListener = new DeleteCheckClickListener(this);

	public FavoriteContactItemView(FirstTimeAddFavActivity activity, Context context) {
		super(context);
		this.activity = activity;
		initViews(context);
	}

	private void initViews(Context context) {
		imageLoader = new ImageLoader(context);
		// Inflated without a parent, then added as this table's only child.
		itemView = LayoutInflater.from(context).inflate(R.layout.first_time_add_fav_item, null);
		photoView = (ContactPhotoImageView) itemView.findViewById(R.id.contact_image);
		nameView = (TextView) itemView.findViewById(R.id.user_text);
		checkView = (ImageView) itemView.findViewById(R.id.check_view);
		itemView.setOnClickListener(clickListener);
		addView(itemView);
	}

	public void bindView() {
		nameView.setText(displayName);
		// Id 0 always shows the default image, even if a photo was loaded before.
		if (photoId == 0) {
			photoView.setImageResource(R.drawable.starred_user_image_default);
		} else if (photoId != previousPhotoId) {
			imageLoader.loadImage(photoView, photoId);
		}
		checkView.setImageResource(checked ? R.drawable.icon_delete_conv_check
				: R.drawable.icon_delete_conv_uncheck);
	}
}
