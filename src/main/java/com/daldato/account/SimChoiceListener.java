/*
 * Handles a click in the SIM dialog: it dismisses the dialog, stores the chosen slot on the
 * manager and starts the number request.
 */
package com.daldato.account;

import android.content.DialogInterface;

import com.daldato.account.sim.SimInfo;

class SimChoiceListener implements DialogInterface.OnClickListener {

    final BindPhoneManager manager;
    final SimInfo[] simInfos;
    final String code;

    SimChoiceListener(BindPhoneManager m, SimInfo[] s, String c) {
        manager = m;
        simInfos = s;
        code = c;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        di.dismiss();
        // which indexes the label array, built in the same order as simInfos, so it selects the
        // matching SIM; code is the name that was passed to getMoNumber.
        manager.sendSlotId = simInfos[which].slotId;
        manager.requestMoNumber(code);
    }
}
