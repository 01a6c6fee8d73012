/*
 * Dialog button handler that erases the device call log through the content resolver of the
 * fragment's activity.
 */
package com.daldato.contacts;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.provider.CallLog;

class ClearCallLogClickListener implements DialogInterface.OnClickListener {
    final TwelveKeyDialerFragment fragment;

    ClearCallLogClickListener( TwelveKeyDialerFragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public void onClick( DialogInterface dialog, int which ) {
        // delete
        ContentResolver resolver = fragment.getActivity().getContentResolver();
        // Null selection and arguments match every row, so all call log entries are deleted; the
        // fragment must still be attached for getActivity() to be non-null.
        resolver.delete(CallLog.Calls.CONTENT_URI, null, null);
    }
}
