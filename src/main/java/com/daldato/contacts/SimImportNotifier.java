/*
 * Reacts to SIM import progress by showing a hint dialog saying the SIM has no contacts when the
 * finish state is 0; every other state is ignored.
 */
package com.daldato.contacts;

import android.content.Context;

import com.daldato.contacts.model.ProgressReporter;
import com.daldato.contacts.widget.AlertDialog;

final class SimImportNotifier extends ProgressReporter {
    final Context context;

    SimImportNotifier(Context context) {
        this.context = context;
    }

    @Override
    protected void handleProgress(int finishState, int current, int total) {
        switch (finishState) {
        case 0:
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.title_hint);
            builder.setMessage(R.string.have_no_sim_contact_hint);
            builder.setPositiveButton(R.string.ok, null);
            builder.show();
            break;
        }
    }
}
