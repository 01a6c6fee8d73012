/*
 * Windowless activity that asks UpdateManager for an update check with no listener and finishes
 * within onCreate. Stats calls are shifted: the constructor reports onStart, onCreate reports
 * onResume, onDestroy reports onPause and finalize reports onStop.
 */
package com.daldato.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.daldato.appupdate.AppUpdateListener;
import com.daldato.appupdate.UpdateManager;

/**
 * 触发升级检查后立即关闭
 */
public class UpdateActivity extends Activity {
    private UpdateManager updateManager;

    public UpdateActivity() {
        ActivityStatsTracker.getInstance().onStart(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStatsTracker.getInstance().onResume(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        updateManager = UpdateManager.getInstance(getApplicationContext());
        // The null listener is cast to AppUpdateListener to select that checkUpdate overload.
        updateManager.checkUpdate((AppUpdateListener) null);
        finish();
    }

    @Override
    protected void onDestroy() {
        ActivityStatsTracker.getInstance().onPause(this);
        super.onDestroy();
    }

    @Override
    protected void finalize() throws Throwable {
        ActivityStatsTracker.getInstance().onStop(this);
        super.finalize();
    }
}
