/*
 * Turns battery broadcasts into the settings screen's low-power advice: it writes the "low-power"
 * flag into the activity's adviceFlags, enables the two backup advice buttons when power is
 * adequate, and asks the activity to redraw through reloadStatus.
 */
package com.daldato.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Battery Status Change Receiver
 */
class BatteryStatusReceiver extends BroadcastReceiver {
    final ContactsSettingsActivity activity;

    BatteryStatusReceiver(ContactsSettingsActivity context) {
        this.activity = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Other actions are ignored; the action is dereferenced directly, so the intent must carry
        // one.
        if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
            int state = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            // 充电状态正常, enable button
            if (state == BatteryManager.BATTERY_STATUS_CHARGING) {
                activity.adviceFlags.put("low-power", false);
                activity.backupAdviceLeftButton.setEnabled(true);
                activity.backupAdviceRightButton.setEnabled(true);
                activity.reloadStatus();
            } else {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // Level is scaled to a 0-100 percent with integer division, e.g. level 45 of scale
                // 200 gives 22; a missing level or scale gives 0, which counts as low power below.
                int levelPercent = (level >= 0 && scale > 0 ? (level * 100) / scale : 0);

                // Under 10 percent only the flag is set, and the buttons keep whatever enabled
                // state they already had.
                if (levelPercent < 10) {
                    activity.adviceFlags.put("low-power", true);
                } else {
                    activity.adviceFlags.put("low-power", false);
                    activity.backupAdviceLeftButton.setEnabled(true);
                    activity.backupAdviceRightButton.setEnabled(true);
                }
                activity.reloadStatus();
            }
        }
    }
}
