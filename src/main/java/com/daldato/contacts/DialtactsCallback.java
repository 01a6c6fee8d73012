/*
 * Keeps a DialtactsActivity reference and offers drawer shown and hidden hooks that do nothing.
 */
package com.daldato.contacts;

class DialtactsCallback {
    final DialtactsActivity dialtactsActivity;

    DialtactsCallback(DialtactsActivity activity) {
        dialtactsActivity = activity;
    }

    public void onDrawerShown() {
    }

    public void onDrawerHidden() {
    }
}
