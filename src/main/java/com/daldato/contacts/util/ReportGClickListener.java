package com.daldato.contacts.util;

import android.view.View;

final class ReportGClickListener implements View.OnClickListener {
    final ReportListener reporter;

    ReportGClickListener(ReportListener reporter) {
        this.reporter = reporter;
    }

    /**
     * Reports choice "G", then dismisses the shared UsageReporter dialog and clears the reference.
     */
    @Override
    public void onClick(View v) {
        reporter.report("G");
        if (UsageReporter.dialog != null) {
            UsageReporter.dialog.dismiss();
            UsageReporter.dialog = null;
        }
    }
}
