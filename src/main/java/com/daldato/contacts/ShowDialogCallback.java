package com.daldato.contacts;

import com.daldato.c.motion.ShakeEvent;
import com.daldato.c.motion.ShakeListener;

/**
 * A shake on the settings screen stops the detector and shows the sensitivity test dialog, whose
 * button starts it again.
 */
class ShowDialogCallback implements ShakeListener {
    final PersonalCardSettingsActivity activity;

    ShowDialogCallback(PersonalCardSettingsActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onShake(ShakeEvent e) {
        activity.shakeDetector.stop();
        if (activity.isWindowActive()) {
            activity.vibrator.vibrate(100);
            activity.showDialog(1);
        }
    }
}
