/*
 * Opens a picker of type labels for one field: the clicked view's tag must be the field's
 * ValuesDelta, whose mimetype selects the labels, and the chosen item goes to
 * CustomTypeClickListener along with this listener, the view and the label array.
 */
package com.daldato.contacts;

import android.view.View;

import com.daldato.contacts.model.EntityDelta;
import com.daldato.contacts.widget.AlertDialog;

class LabelClickListener implements View.OnClickListener {

    final EditContactActivity activity;

    LabelClickListener(EditContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        final String[] labels = activity.labelsFor(((EntityDelta.ValuesDelta) v.getTag()).getMimetype());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.choose_contact_item_type);
        builder.setItems(labels, new CustomTypeClickListener(this, v, labels));
        builder.create().show();
    }

}
