/*
 * Lists all stats gathered by ActivityStatsTracker in a ListView built in code and filled by
 * CcdfAdapter. The activity also reports its own lifecycle to the same tracker.
 */
package com.daldato.contacts;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

public class CCDFActivity extends ListActivity {

    public CCDFActivity() {
        ActivityStatsTracker.getInstance().onStart(this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActivityStatsTracker.getInstance().onResume(this);
        ListView listView = new ListView(this);
        // ListActivity looks up its list by android.R.id.list, so this id must be set before
        // setContentView.
        listView.setId(android.R.id.list);
        this.setContentView(listView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        adapter = new CcdfAdapter(this, this, 0,
                ActivityStatsTracker.getInstance().getAllStats());
        this.setListAdapter(adapter);
    }

    @Override
    protected void finalize() throws Throwable {
        ActivityStatsTracker.getInstance().onStop(this);
        super.finalize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStatsTracker.getInstance().onPause(this);
    }

    private CcdfAdapter adapter;
}
