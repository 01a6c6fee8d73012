package com.daldato.contacts.util;

import android.view.View;

final class ReportCClickListener implements View.OnClickListener {
    final ReportListener reporter;

    ReportCClickListener(ReportListener reporter) {
        this.reporter = reporter;
    }

    /**
     * Reports choice "C", then dismisses the shared SimCardUtils dialog and clears the reference.
     */
    @Override
    public void onClick(View v) {
        reporter.report("C");
        if (SimCardUtils.dialog != null) {
            SimCardUtils.dialog.dismiss();
            SimCardUtils.dialog = null;
        }
    }
}
