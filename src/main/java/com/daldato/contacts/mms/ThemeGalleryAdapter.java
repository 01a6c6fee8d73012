/*
 * Feeds a gallery of theme previews that appears endless. getCount reports Integer.MAX_VALUE
 * whenever themes exist, and every position maps back to a theme by position modulo the theme
 * count. The theme id list is read once from ThemeManager at construction, so later changes need a
 * new adapter. getVirtualCount gives a starting position mid-range that lands on the
 * conversation's current theme.
 */
package com.daldato.contacts.mms;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daldato.contacts.R;

import java.util.ArrayList;

class ThemeGalleryAdapter extends BaseAdapter {
    final ComposeMessageActivity activity;
    private Context context;
    private int count;
    private ArrayList themeIds;
    private int layoutResId;
    private LayoutInflater inflater;
    
    public ThemeGalleryAdapter(final ComposeMessageActivity activity, final Context context, final int layoutResId) {
        super();
        this.activity = activity;
        this.context = context;
        this.themeIds = ThemeManager.getInstance(activity).getThemeIds();
        if (this.themeIds == null) {
            this.count = 0;
        }
        else {
            this.count = this.themeIds.size();
        }
        this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        this.layoutResId = layoutResId;
    }
    
    private void initViewHolder(final View view) {
        // The holder caches the three views looked up once per inflated row, so reused rows skip
        // findViewById.
        final ThemeController tag = new ThemeController(this.activity);
        tag.backgroundImage = (ImageView)view.findViewById(R.id.theme_view);
        tag.headerLayout = (RelativeLayout)view.findViewById(R.id.theme_item_parent_layout);
        tag.contentLayout = (RelativeLayout)view.findViewById(R.id.theme_shadow_view);
        view.setTag(tag);
    }
    
    public int getCount() {
        int itemCount;
        // Zero when there are no themes, so the gallery asks for no views and getView's null
        // branch is not reached by normal adapter use.
        if (this.getRealCount() <= 0) {
            itemCount = 0;
        }
        else {
            itemCount = Integer.MAX_VALUE;
        }
        return itemCount;
    }
    
    public Integer getItem(final int position) {
        Integer index;
        if (this.getRealCount() > 0) {
            // Example: with 3 themes, position 7 gives index 1.
            index = position % this.count;
        }
        else {
            index = -1;
        }
        return index;
    }
    
    public long getItemId(final int position) {
        long index;
        if (this.getRealCount() > 0) {
            index = position % this.count;
        }
        else {
            index = -1L;
        }
        return index;
    }
    
    public int getRealCount() {
        return this.count;
    }
    
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        if (this.getRealCount() <= 0) {
            view = null;
        }
        else {
            if (convertView == null) {
                convertView = this.inflater.inflate(this.layoutResId, parent, false);
                this.initViewHolder(convertView);
            }
            final ThemeController holder = (ThemeController)convertView.getTag();
            // The bitmap is looked up by the theme id at the wrapped position, and
            // applyDefaultTheme then runs on the holder for every bind, reused rows included.
            holder.backgroundImage.setBackgroundDrawable(new BitmapDrawable(ThemeManager.getInstance(this.context).getThemeBitmap(((Long)this.themeIds.get(position % this.getRealCount())).longValue())));
            holder.applyDefaultTheme();
            view = convertView;
        }
        return view;
    }
    
    // Start in the middle of the endless list, aligned to a full cycle of themes
    public int getVirtualCount() {
        // Example: with 4 themes, 1073741823 % 4 is 3, so the base is 1073741820, a multiple of 4;
        // a current theme at index 2 gives 1073741822, which getItem maps back to 2. An unknown id
        // gives -1 and lands on the last theme. Needs at least one theme in the activity's
        // adapter, or the modulo divides by zero.
        return this.indexOfThemeId(ThemeManager.getInstance(this.context).getThreadThemeId(this.activity.conversation.getThreadId())) + 1073741823 - 1073741823 % this.activity.themeAdapter.getRealCount();
    }
    
    /**
     * Uses lastIndexOf, so a repeated id returns its later position; returns -1 when the id is
     * absent or no ids were loaded.
     */
    public int indexOfThemeId(final long themeId) {
        int lastIndex;
        if (this.themeIds != null && this.themeIds.contains(Long.valueOf(themeId))) {
            lastIndex = this.themeIds.lastIndexOf(Long.valueOf(themeId));
        }
        else {
            lastIndex = -1;
        }
        return lastIndex;
    }
    
    public void setHasData(final boolean hasData) {
    }
    
    /**
     * Wraps any position the same way getItem does, and needs at least one theme.
     */
    public long getThemeIdAt(final int i) {
        return (Long)this.themeIds.get(i % this.getRealCount());
    }
}
