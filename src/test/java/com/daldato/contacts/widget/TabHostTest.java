package com.daldato.contacts.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabHostTest {

    public static class Page extends Activity {
    }

    public static class Tabs extends TabActivity {
        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            TabHost host = new TabHost(this, null);
            host.setId(android.R.id.tabhost);
            MultiWindowContainer content = new MultiWindowContainer(this, null);
            content.setId(android.R.id.tabcontent);
            TabWidget widget = new TabWidget(this, null);
            widget.setId(android.R.id.tabs);
            host.addView(content);
            host.addView(widget);
            setContentView(host);
        }
    }

    /** A tap on another tab's indicator switches to it; a tap on the current one is reported. */
    @Test
    public void indicatorsSwitchTabsAndReportCurrentTabClick() {
        ActivityInfo page = new ActivityInfo();
        page.name = Page.class.getName();
        page.packageName = RuntimeEnvironment.getApplication().getPackageName();
        page.applicationInfo = RuntimeEnvironment.getApplication().getApplicationInfo();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(page);
        Tabs activity = Robolectric.buildActivity(Tabs.class).setup().get();
        TabHost host = activity.getTabHost();
        final List<String> events = new ArrayList<>();
        host.setOnTabChangedListener(tag -> events.add("changed " + tag));
        host.setOnCurrentTabClickListener(tag -> events.add("again " + tag));
        View dialer = new View(activity), contacts = new View(activity);
        host.addTab(dialer, "dialer", new Intent(activity, Page.class));
        host.addTab(contacts, "contacts", new Intent(activity, Page.class));
        host.setCurrentTab(0);

        contacts.performClick();
        contacts.performClick();

        assertEquals("[changed dialer, changed contacts, again contacts]", events.toString());
        assertEquals("contacts", host.getCurrentTabTag());
        assertTrue(contacts.isSelected());
        assertFalse(dialer.isSelected());
        assertNotNull(activity.getLocalActivityManager().getActivity("contacts"));
    }
}
