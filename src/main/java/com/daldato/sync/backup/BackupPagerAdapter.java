/*
 * Supplies exactly two pager pages. Position 0 is LocalAndServerDataFragment.getInstance(), which
 * is also stored in the static BackupMainActivity.dataFragment, and any other position is
 * BackupAndRestoreActivity.getInstance().
 */
package com.daldato.sync.backup;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

public class BackupPagerAdapter extends FragmentPagerAdapter {
    public BackupPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // 只有两项
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        Log.d("BackupMainActivity", " got new item .");
        Fragment fragment = null;

        if (position == 0) {
            BackupMainActivity.dataFragment = LocalAndServerDataFragment.getInstance();
            fragment = BackupMainActivity.dataFragment;
        } else {
            fragment = BackupAndRestoreActivity.getInstance();
        }

        return fragment;
    }
}
