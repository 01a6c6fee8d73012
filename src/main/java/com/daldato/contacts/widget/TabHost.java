/*
 * Wires a row of indicator views to a MultiWindowContainer of activity windows. setup must run
 * before addTab or any tab switch, because it looks up both children and gives the container the
 * activity manager. Each addTab appends an indicator and a window together, so an indicator's
 * position equals its tab index. Indicator clicks and finished flings both switch tabs through
 * setCurrentTab, which moves the window, marks the selected indicator and notifies the change
 * listener.
 */
package com.daldato.contacts.widget;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Tabs whose contents are activity windows. The indicators go into the TabWidget child
 * (android.R.id.tabs) and the windows into the MultiWindowContainer child (android.R.id.tabcontent),
 * which also pages between them on a sideways drag. Clicking the current tab's indicator again is
 * reported to the OnCurrentTabClickListener.
 */
public class TabHost extends FrameLayout implements View.OnClickListener,
        MultiWindowContainer.OnFlingEndListener {

    public interface OnCurrentTabClickListener {
        void onCurrentTabClick(String tabId);
    }

    private TabWidget tabWidget;

    private MultiWindowContainer tabContent;

    /**
     * Stays -1 until the first successful setCurrentTab, so until then getCurrentTabTag returns
     * null.
     */
    private int currentTab = -1;

    private android.widget.TabHost.OnTabChangeListener tabChangeListener;

    private OnCurrentTabClickListener currentTabClickListener;

    public TabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(LocalActivityManager activityGroup) {
        tabWidget = (TabWidget) findViewById(android.R.id.tabs);
        tabContent = (MultiWindowContainer) findViewById(android.R.id.tabcontent);
        tabContent.setLocalActivityManager(activityGroup);
        tabContent.setOnFlingEndListener(this);
    }

    public TabWidget getTabWidget() {
        return tabWidget;
    }

    public void addTab(View indicator, String tag, Intent content) {
        indicator.setOnClickListener(this);
        tabWidget.addView(indicator);
        tabContent.addTab(tag, content);
    }

    public void setOnTabChangedListener(android.widget.TabHost.OnTabChangeListener listener) {
        tabChangeListener = listener;
    }

    public void setOnCurrentTabClickListener(OnCurrentTabClickListener listener) {
        currentTabClickListener = listener;
    }

    public String getCurrentTabTag() {
        return currentTab < 0 ? null : tabContent.getTabTag(currentTab);
    }

    public void setCurrentTab(int index) {
        // Out-of-range indexes and the current index are ignored, so re-selecting fires no change
        // event; e.g. with 3 tabs, an index of 3 or -1 returns at once.
        if (index < 0 || index >= tabContent.getTabCount() || index == currentTab) {
            return;
        }
        tabContent.setCurrentTab(index);
        currentTab = index;
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            tabWidget.getChildAt(i).setSelected(i == index);
        }
        if (tabChangeListener != null) {
            tabChangeListener.onTabChanged(getCurrentTabTag());
        }
    }

    @Override
    public void onClick(View indicator) {
        // This position is the tab index because addTab adds the indicator and its window
        // together.
        int index = tabWidget.indexOfChild(indicator);
        // With no current-tab listener, a click on the current tab falls to setCurrentTab, which
        // ignores it as unchanged.
        if (index == currentTab && currentTabClickListener != null) {
            currentTabClickListener.onCurrentTabClick(getCurrentTabTag());
        } else {
            setCurrentTab(index);
        }
    }

    @Override
    public void onFlingEnd(int index) {
        setCurrentTab(index);
    }
}
