/*
 * Runs whichever button confirms the signature dialog. It copies the edited text into the
 * activity, stores it under the signature key, and sets the row's label from it.
 */
package com.daldato.contacts.mms;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.daldato.contacts.R;
import com.daldato.contacts.util.PrefsFileStore;

/**
 * Keeps the signature typed in the dialog and shows it in its row.
 */
class SignatureConfirmListener implements DialogInterface.OnClickListener {
    final MmsPreferenceActivity activity;

    SignatureConfirmListener(MmsPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.signatureContent = activity.signatureEdit.getText().toString();
        PrefsFileStore.putString(activity, MmsPreferenceActivity.KEY_MESSAGE_SIGNATURE_CONTENT,
                activity.signatureContent);
        // An empty signature shows the edit prompt instead of the current-signature label followed
        // by nothing.
        if (TextUtils.isEmpty(activity.signatureContent)) {
            activity.signatureText.setText(R.string.edit_message_signature);
        } else {
            activity.signatureText.setText(activity.getString(R.string.current_signature)
                    + activity.signatureContent);
        }
    }
}
