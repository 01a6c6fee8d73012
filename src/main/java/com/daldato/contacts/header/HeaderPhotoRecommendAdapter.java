/*
 * Shows ContactInfo items, each paired with a randomly drawn bundled photo. refresh draws one
 * index into photoRepo's bundled list per current item. photoIds must hold at least getCount()
 * entries, so refresh has to run again after items are added; at construction the adapter has no
 * items, so photoIds starts empty. getView tries the activity's bitmap cache first and otherwise
 * decodes the resource on the calling thread.
 */
package com.daldato.contacts.header;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.contacts.R;
import com.daldato.contacts.mms.ContactInfo;
import com.daldato.contacts.widget.ContactPhotoImageView;

import java.util.ArrayList;

class HeaderPhotoRecommendAdapter extends ArrayAdapter {
    final HeaderPhotoRecommendActivity activity;
    int layoutResId;
    private Context context;

    private LayoutInflater inflater;
    private ArrayList photoIds;

    public HeaderPhotoRecommendAdapter(HeaderPhotoRecommendActivity activity, Context context, int layoutResId) {
        super(context, layoutResId);
        this.activity = activity;
        this.context = context;
        this.layoutResId = layoutResId;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        refresh();
    }

    public void refresh() {
        // The values are positions in allPhotoItems, the same values loadAllPhotoBitmap accepts.
        photoIds = activity.photoRepo.randomIds(this.getCount());
        notifyDataSetChanged();
    }

    public int getPhotoId(int position) {
        return (Integer) photoIds.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A holder is bound only when a row is inflated; a recycled convertView keeps its holder
        // in the tag.
        if (v == null) {
            v = inflater.inflate(layoutResId, parent, false);
            bindViewHolder(v);
        }
        RecommendViewHolder holder = (RecommendViewHolder) v.getTag();
        ContactInfo contactInfo = (ContactInfo) getItem(position);
        holder.checkedView.setVisibility(View.GONE);
        holder.addNewStarred.setVisibility(View.GONE);

        holder.title.setText(contactInfo.getDisplayName());
        int photoId = (Integer) photoIds.get(position);
        holder.photoView.setTag(photoId);

        final boolean cached = activity.bindCachedBitmap(holder.photoView, photoId);
        // The range 0 to 31 matches the 32 bundled items; a cache hit skips decoding, and a newly
        // decoded bitmap is added to the cache.
        if (!cached && photoId >= 0 && photoId < 32) {
            // 同步加载
            Bitmap bitmap = activity.photoRepo.loadAllPhotoBitmap(photoId);
            holder.photoView.setImageBitmap(bitmap);
            activity.cacheBitmap(bitmap, photoId);
        }

        return v;
    }

    private void bindViewHolder(View view) {
        RecommendViewHolder holder = new RecommendViewHolder(activity);
        holder.photoView = (ContactPhotoImageView) view.findViewById(R.id.user_image);
        holder.title = (TextView) view.findViewById(R.id.user_text);
        holder.addNewStarred = view.findViewById(R.id.add_new_starred);
        holder.checkedView = (ImageView) view.findViewById(R.id.checked_view);
        view.setTag(holder);
    }
}
