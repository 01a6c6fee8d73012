/*
 * Handles the two action buttons of the backup screen. The backup path needs at least one of
 * contacts, SMS or calls checked and local data present before startBackup runs. The download path
 * needs a checked category, hasLocalChecked and network access, then shows the sync dialog. Each
 * failed check shows its own toast, or a no-network dialog.
 */
package com.daldato.sync.backup;

import android.view.View;
import android.widget.Toast;

import com.daldato.contacts.R;
import com.daldato.contacts.util.ConnectionUtils;

class ButtonClickListener implements View.OnClickListener {
    
    final LocalAndServerDataFragment mFragment;

    ButtonClickListener(LocalAndServerDataFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Only this id selects the backup path; every other clicked view is treated as download.
        if (view.getId() == R.id.backup_datas_button_left) {
             if (!mFragment.contactsChecked && !mFragment.smsChecked && !mFragment.callChecked) {
                 (Toast.makeText(mFragment.context,
                                    R.string.toast_backup_button_tips,
                                    Toast.LENGTH_SHORT))
                        .show();
             } else {
                 if (!mFragment.hasLocalData()) {
                     (Toast.makeText(mFragment.context,
                                        R.string.toast_backup_no_data_tips,
                                        Toast.LENGTH_SHORT))
                            .show();
                 } else {
                     mFragment.startBackup();
                 }
             }
         } else {
             if (!mFragment.contactsChecked && !mFragment.smsChecked && !mFragment.callChecked) {
                  (Toast.makeText(mFragment.context,
                                     R.string.toast_download_button_tips,
                                     Toast.LENGTH_SHORT))
                         .show();
             } else {
                 if (!mFragment.hasLocalChecked()) {
                     (Toast.makeText(
                             mFragment.context,
                             R.string.toast_download_no_data_tips,
                             Toast.LENGTH_SHORT)
                      ).show();
                  } else {
                      if (!ConnectionUtils.isNetworkAvailable(mFragment.context)) {
                          mFragment.showNetworkDialog(R.string.dlg_no_net_msg, true);
                      } else {
                          // A new sync dialog is made only when none is showing, so repeated taps
                          // don't stack dialogs.
                          if (mFragment.syncDialog == null || !mFragment.syncDialog.isShowing()) {
                              mFragment.syncDialog = mFragment.createSyncDialog();
                              mFragment.syncDialog.show();
                          }
                      }
                  }
             }
         }
    }

}
