/*
 * Keeps the pager and the activity in step: each newly selected page stores its position as the
 * page index and selects the type gallery item at that same position.
 */
package com.daldato.contacts.mms;

import android.support.v4.view.ViewPager;

/**
 * A page swiped to selects its type in the gallery.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final BlessMessageActivity activity;

    PageChangeListener(BlessMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.pageIndex = position;
        activity.typeGallery.setSelection(position);
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
