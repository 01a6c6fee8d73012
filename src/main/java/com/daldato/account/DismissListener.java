/*
 * Dialog button listener that only dismisses the dialog; it keeps the manager but never calls it.
 */
package com.daldato.account;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final BindPhoneManager manager;

    DismissListener(BindPhoneManager m) {
        manager = m;
    }

    @Override
    public void onClick(DialogInterface di, int v) {
        di.dismiss();
    }

}
