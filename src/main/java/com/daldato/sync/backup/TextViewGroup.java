/*
 * Holds the title, count and size views of one data row; each load call starts a new
 * LoadDataThread on this group and returns without waiting.
 */
package com.daldato.sync.backup;

import android.widget.TextView;

class TextViewGroup {
    TextView mTitleView;
    TextView mCountView;
    TextView mSizeView;

    final LocalAndServerDataFragment mFragment;

    public TextViewGroup(LocalAndServerDataFragment fragment, TextView title, TextView count,
            TextView size) {
        super();
        mFragment = fragment;
        mTitleView = title;
        mCountView = count;
        mSizeView = size;
    }

    public void load() {
        Thread thread = new LoadDataThread(this);
        thread.start();
    }

}
