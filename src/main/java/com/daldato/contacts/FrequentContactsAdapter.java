/*
 * Shows a list of ContactInfo as rows with each contact's name, photo and a star button whose
 * drawable follows the starred flag. Each row's child views are looked up once and kept in a
 * RowHolder tag for reuse.
 */
package com.daldato.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

class FrequentContactsAdapter extends ArrayAdapter<ContactInfo> {

	final UsageSummaryActivity activity;

	private int layoutResId;
	private LayoutInflater inflater;

	public FrequentContactsAdapter(UsageSummaryActivity activity,
			Context context, int resource, List<ContactInfo> objects) {
		super(context, resource, objects);
		this.activity = activity;
		this.layoutResId = resource;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowHolder holder;
		View row = null;

		// A new row has its views looked up and stored in the tag; a recycled row reuses that
		// holder.
		if (convertView == null) {
			holder = new RowHolder(this);

			row = this.inflater.inflate(this.layoutResId, parent, false);

			holder.icon = (ImageView) row.findViewById(R.id.user_image);
			holder.label = (TextView) row.findViewById(R.id.user_text);
			holder.removeButton = (ImageButton) row
					.findViewById(R.id.freq_contact_star);
			row.setTag(holder);
		} else {
			row = convertView;
			holder = (RowHolder) row.getTag();
		}

		ContactInfo contactInfo = getItem(position);
		holder.label.setText(contactInfo.name);
		if (contactInfo.starred) {
			holder.removeButton
					.setBackgroundResource(R.drawable.fav_contact_star_drawable);
		} else {
			holder.removeButton
					.setBackgroundResource(R.drawable.fav_contact_unstar_drawable);
		}
		// A new listener is set on every bind, so a recycled row's button acts on the contact it
		// now shows.
		holder.removeButton.setOnClickListener(new FavoriteClickListener(
				this.activity, contactInfo));

		// A missing photo falls back to the default image, which also replaces any bitmap left
		// from the row's earlier contact.
		if (contactInfo.photo != null) {
			holder.icon.setImageBitmap(contactInfo.photo);
		} else {
			holder.icon.setImageResource(R.drawable.starred_user_image_default);
		}

		return row;
	}
}
