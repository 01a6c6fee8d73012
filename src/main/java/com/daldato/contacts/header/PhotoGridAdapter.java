/*
 * Binds a list of PhotoItem objects to grid cells and asks the activity's photo loader for each
 * cell's image. Each new cell gets a HeaderPhotoMainViews holder stored as its view tag. getView
 * reads that tag back on recycled cells, and ItemClickListener reads it on taps. getView resets
 * the holder for the item, starts its loading animation and calls requestLoad, which shows a
 * cached image right away or queues the cell.
 */
package com.daldato.contacts.header;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.contacts.R;

import java.util.ArrayList;

/**
 *分类头像加载的Adapter
 *
 */
class PhotoGridAdapter extends BaseAdapter {
	final HeaderPhotoMainActivity activity;

	private Context context;
	/**
	 * Untyped list; every element must be a PhotoItem, because getItem casts it.
	 */
	private ArrayList items = new ArrayList();
	private int layoutResId;
	private LayoutInflater inflater;

	PhotoGridAdapter(HeaderPhotoMainActivity activity,Context context, int layoutResId) {
		this.activity = activity;
		this.context = context;
		this.layoutResId = layoutResId;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setItems(ArrayList items) {
		// The caller's list is kept as given, so later changes to it appear on the next redraw.
		this.items = items;

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public PhotoItem getItem(int position) {
		return (PhotoItem) items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across setItems.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View itemView = view;

		// Only freshly inflated cells need a holder; recycled cells already carry one in their
		// tag.
		if (itemView == null) {
			itemView = inflater.inflate(layoutResId, parent, false);
			bindViews(itemView);
		}

		HeaderPhotoMainViews views = (HeaderPhotoMainViews) itemView.getTag();

		PhotoItem item = getItem(position);
		views.resetViews(item);
		views.startLoadingAnimation(item);

		if (item.type == PhotoItem.TYPE_RECOMMEND) {
			views.recommendText.setText(item.key);
		}
		views.startLoadingAnimation(item);
		// Called on every bind. Because the loader keys requests by holder, a recycled cell's old
		// request is replaced by this item's.
		activity.photoLoader.requestLoad(views, item);


		return itemView;
	}

	private void bindViews(View itemView) {
		HeaderPhotoMainViews views = new HeaderPhotoMainViews(activity);

		//图片Layout
		views.normalPhoto = (ImageView) itemView.findViewById(R.id.photo_view);
		views.loadingImage = (ImageView) itemView.findViewById(R.id.check_view);
		views.normalLayout = itemView.findViewById(R.id.photo_view_layout);
		views.normalLoading = (ImageView) itemView.findViewById(R.id.normal_load_anim_view);
		views.normalText = (TextView) itemView.findViewById(R.id.load_text_hint);

		//推荐Layout
		views.recommendLayout = itemView.findViewById(R.id.class_photo_view_layout);
		views.recommendPhoto = (ImageView) itemView.findViewById(R.id.class_photo_view);
		views.recommendLoading = (ImageView) itemView.findViewById(R.id.class_load_anim_view);
		views.recommendText = (TextView) itemView.findViewById(R.id.class_name);

		itemView.setTag(views);

	}


}
