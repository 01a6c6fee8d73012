package com.daldato.contacts.widget;

import android.app.ActivityGroup;

/**
 * An activity whose content holds a TabHost with the id android.R.id.tabhost. The tabs' activities
 * run in this group's LocalActivityManager.
 */
public class TabActivity extends ActivityGroup {

    private TabHost tabHost;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(getLocalActivityManager());
    }

    public TabHost getTabHost() {
        return tabHost;
    }

    public TabWidget getTabWidget() {
        return tabHost.getTabWidget();
    }
}
