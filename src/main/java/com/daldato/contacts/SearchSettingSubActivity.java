/*
 * Shows the search settings layout in a window without a title bar and has no further behavior of
 * its own.
 */
package com.daldato.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class SearchSettingSubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search_setting_layout);
    }
}
