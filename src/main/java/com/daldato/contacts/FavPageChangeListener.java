/*
 * Keeps the flow indicator of FirstTimeAddFavActivity in step with the pager: each page selection
 * sets the indicator's current index to the selected page, while scroll events are ignored.
 */
package com.daldato.contacts;

import android.support.v4.view.ViewPager;

class FavPageChangeListener implements ViewPager.OnPageChangeListener{
        final FirstTimeAddFavActivity activity;

        FavPageChangeListener(FirstTimeAddFavActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            activity.flowIndicator.setCurrentIndex(position);
        }
    }
