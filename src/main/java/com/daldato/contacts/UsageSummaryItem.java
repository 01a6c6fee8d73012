package com.daldato.contacts;

/** A figure of the usage report and the text size (sp) it is shown at. */
class UsageSummaryItem {
    final UsageSummaryActivity activity;
    final String label;
    final int count;

    UsageSummaryItem(UsageSummaryActivity activity, String label, int count) {
        this.activity = activity;
        this.label = label;
        this.count = count;
    }
}
