/*
 * Click handler on the login screen. With a network connection it fades parent_view and lets
 * LaunchAfterAnimationListener start VerifyPhoneActivity; without one it only shows a toast and
 * opens network settings.
 */
package com.daldato.account.activity;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.daldato.contacts.util.ConnectionUtils;
import com.daldato.contacts.R;

// Fades out the current screen and then opens the verify phone activity.
class LoginToVerifyPhoneListener implements View.OnClickListener {
    LoginToVerifyPhoneListener(LoginActivity activity) {
        this.activity = activity;
    }

    final LoginActivity activity;

    @Override
    public void onClick(View v) {
        if (ConnectionUtils.isNetworkAvailable(activity)) {
            final Intent intent = new Intent();
            intent.setClass(activity, VerifyPhoneActivity.class);
            final Animation anim = AnimationUtils.loadAnimation(activity, R.anim.fade);
            // The launch is left to the animation listener, so the activity starts only after the
            // fade completes.
            anim.setAnimationListener(new LaunchAfterAnimationListener(this, intent));
            anim.setFillEnabled(true);
            // Keeping the end state stops the faded view from snapping back to full opacity before
            // the next screen appears.
            anim.setFillAfter(true);
            activity.findViewById(R.id.parent_view).startAnimation(anim);
        } else {
            Toast.makeText(activity, R.string.error_no_connectivity, Toast.LENGTH_SHORT)
                    .show();
            ConnectionUtils.openNetworkSettings(activity);
        }
    }
}
