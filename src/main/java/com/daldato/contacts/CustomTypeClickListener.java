/*
 * Handles a pick from a field's type list in the contact editor, using the pending field values
 * stored in the clicked view's tag. Picking row 0 when there is more than one option opens a
 * second dialog that asks for a custom label; its OK and Cancel buttons are handled by
 * CustomTypeInputOkListener and CustomTypeCancelListener. Any other pick writes a type straight
 * into the values, clears the label and has the editor redraw its fields.
 */
package com.daldato.contacts;

import android.content.DialogInterface;
import android.provider.ContactsContract.CommonDataKinds;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.daldato.contacts.model.EntityDelta.ValuesDelta;
import com.daldato.contacts.widget.AlertDialog;

class CustomTypeClickListener implements DialogInterface.OnClickListener {
    final View view;
    /**
     * Only the length of this array is read here, to tell a list that has a custom row from one
     * that does not.
     */
    final String[] options;

    final LabelClickListener owner;

    CustomTypeClickListener(LabelClickListener owner, View view,
            String[] options) {
        this.owner = owner;
        this.view = view;
        this.options = options;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ValuesDelta valuesDelta = (ValuesDelta) view.getTag();

        // If we have chosen "custom" then ask for a label
        if (which == 0 && options.length > 1) {

            final AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
            builder.setTitle(R.string.custom_type_title);
            int padding = owner.activity.getResources()
                    .getDimensionPixelOffset(
                            R.dimen.dialog_edit_default_padding);
            View customTypeLabelView = LayoutInflater.from(owner.activity)
                    .inflate(R.layout.custom_type_dialog_content, null);
            EditText editText = (EditText) customTypeLabelView
                    .findViewById(R.id.content_to_edit);
            builder.setPositiveButton(R.string.ok,
                    new CustomTypeInputOkListener(this, valuesDelta, editText));
            builder.setNegativeButton(R.string.cancel,
                    new CustomTypeCancelListener(this));
            AlertDialog customTypeDialog = builder.create();
            customTypeDialog.setView(customTypeLabelView, padding, padding, padding,
                    padding);
            Window window = customTypeDialog.getWindow();
            // Shows the keyboard with the dialog and resizes the window around it, so the label
            // box can be typed into at once.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            customTypeDialog.show();
        } else {
            // Otherwise update type
            if (CommonDataKinds.Event.CONTENT_ITEM_TYPE.equals(valuesDelta
                    .getMimetype())) {
                valuesDelta.put(CommonDataKinds.Event.TYPE, 3);
            } else if (CommonDataKinds.Website.CONTENT_ITEM_TYPE
                    .equals(valuesDelta.getMimetype())) {
                valuesDelta.put(CommonDataKinds.Website.TYPE, 1);
            } else if (CommonDataKinds.Im.CONTENT_ITEM_TYPE.equals(valuesDelta
                    .getMimetype())) {
                valuesDelta.put(CommonDataKinds.Im.PROTOCOL,
                        EditContactActivity.imProtocols[which]);
            } else {
                valuesDelta.put(CommonDataKinds.Phone.TYPE, which);
            }
            // Clears any earlier custom label so it does not stay next to a built-in type.
            valuesDelta.put(CommonDataKinds.Phone.LABEL, "");
            owner.activity.refreshFields();
        }

        dialog.dismiss();
    }
}
