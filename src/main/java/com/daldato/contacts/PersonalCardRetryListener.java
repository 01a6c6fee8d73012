package com.daldato.contacts;

import android.content.DialogInterface;

class PersonalCardRetryListener implements DialogInterface.OnClickListener {
    final PersonalCardFragment fragment;

    PersonalCardRetryListener(PersonalCardFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Any button in this dialog resumes shake detection.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.resumeShakeDetection();
    }
}
