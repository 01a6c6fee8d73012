/*
 * Keeps the activity's title and two indicator lights in step with the pager. Page 0 shows the
 * backup-and-restore title with the left light on; every other page shows the data-records title
 * with the right light on. Only onPageSelected acts, and the scroll callbacks are empty.
 */
package com.daldato.sync.backup;

import android.support.v4.view.ViewPager;

import com.daldato.contacts.R;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final BackupMainActivity activity;

    PageChangeListener(BackupMainActivity activity) {
        this.activity =activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            activity.titleView.setText(R.string.contacts_backup_and_restore);
            activity.leftLight.setImageResource(R.drawable.backup_navigation_ligths_on);
            activity.rightLight.setImageResource(R.drawable.backup_navigation_ligths_off);
        } else {
            activity.titleView.setText(R.string.contacts_data_records);
            activity.leftLight.setImageResource(R.drawable.backup_navigation_ligths_off);
            activity.rightLight.setImageResource(R.drawable.backup_navigation_ligths_on);
        }
    }
}
