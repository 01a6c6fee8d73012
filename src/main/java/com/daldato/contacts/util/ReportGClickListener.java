package com.daldato.contacts.util;

import android.view.View;

final class ReportGClickListener implements View.OnClickListener {
    final ReportListener reporter;

    ReportGClickListener(ReportListener reporter) {
        this.reporter = reporter;
    }

    /**
     * Reports choice "G", then dismisses the shared SimCardUtils dialog and clears the reference.
     */
    @Override
    public void onClick(View v) {
        reporter.report("G");
        if (SimCardUtils.dialog != null) {
            SimCardUtils.dialog.dismiss();
            SimCardUtils.dialog = null;
        }
    }
}
