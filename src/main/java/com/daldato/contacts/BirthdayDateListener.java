/*
 * Takes the date chosen in a DatePickerDialog, keeps it on the activity, and writes it as a
 * birthday event into activity.birthdayDelta, which must already be set when the date arrives.
 */
package com.daldato.contacts;

import android.app.DatePickerDialog;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.widget.DatePicker;

class BirthdayDateListener implements DatePickerDialog.OnDateSetListener {

    final EditContactActivity activity;

    BirthdayDateListener(EditContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        activity.pickerYear = year;
        activity.pickerMonth = monthOfYear;
        activity.pickerDay = dayOfMonth;
        activity.birthdayDelta.put(Event.TYPE, Event.TYPE_BIRTHDAY);
        // DatePicker months are zero-based, hence the +1, and no part is zero-padded: year 2020,
        // month 2, day 5 gives "2020-3-5".
        activity.birthdayDelta.put(Event.DATA, (activity.pickerYear + "-") + ((activity.pickerMonth + 1) + "-") + activity.pickerDay);
        activity.refreshFields();
    }

}
