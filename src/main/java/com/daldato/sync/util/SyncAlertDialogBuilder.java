/*
 * Builder that fills a SyncAlertDialog's layout directly instead of collecting parameters: the
 * constructor creates the dialog, shows it and sets its content view, so every setter can find
 * views at once. Each setter forwards to the dialog and returns this for chaining. create() only
 * dismisses and hands back that same instance, so the caller shows it again to display the
 * finished dialog.
 */
package com.daldato.sync.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.daldato.contacts.R;

import java.util.HashMap;

public class SyncAlertDialogBuilder extends AlertDialog.Builder {
    SyncAlertDialog dialog;

    Context context;

    public SyncAlertDialogBuilder(Context context) {
        super(context);
        this.context = context;

        dialog = new SyncAlertDialog(context);
        // Show and set the layout so its views can be filled in before create()
        dialog.show();
        dialog.setContentView(R.layout.sync_alert_dialog);
    }

    @Override
    public SyncAlertDialog create() {
        // Calling create twice returns the same dialog, not a new one.
        dialog.dismiss();
        return dialog;
    }

    @Override
    public SyncAlertDialogBuilder setTitle(CharSequence title) {
        dialog.setTitle(title);

        return this;
    }

    @Override
    public SyncAlertDialogBuilder setTitle(int resId) {
        dialog.setTitle(resId);

        return this;
    }

    public SyncAlertDialogBuilder setErrorTitle(int resId) {
        dialog.showErrorTitle(resId);

        return this;
    }

    @Override
    public SyncAlertDialogBuilder setMessage(CharSequence message) {
        dialog.setMessage(message);

        return this;
    }

    @Override
    public SyncAlertDialogBuilder setMessage(int resId) {
        // Resource ids are turned into strings here through the builder's own context before being
        // passed to the dialog.
        dialog.setMessage(context.getString(resId));

        return this;
    }

    public SyncAlertDialogBuilder setProgressMessage(int resId) {
        dialog.showProgress(context.getString(resId));

        return this;
    }

    public SyncAlertDialogBuilder setCircleProgressMessage(int resId) {
        dialog.showCircleProgress(context.getString(resId));

        return this;
    }

    @Override
    public SyncAlertDialogBuilder setPositiveButton(CharSequence text,
            DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, listener);

        return this;
    }

    @Override
    public SyncAlertDialogBuilder setPositiveButton(int textId,
            DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(textId), listener);

        return this;
    }

    @Override
    public SyncAlertDialogBuilder setNegativeButton(CharSequence text,
            DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);

        return this;
    }

    @Override
    public SyncAlertDialogBuilder setNegativeButton(int textId,
            DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(textId), listener);

        return this;
    }

    @Override
    public SyncAlertDialogBuilder setOnCancelListener(
            DialogInterface.OnCancelListener onCancelListener) {
        dialog.setOnCancelListener(onCancelListener);

        return this;
    }

    @Override
    public SyncAlertDialogBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);

        return this;
    }

    @Override
    public SyncAlertDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem,
            DialogInterface.OnClickListener listener) {
        // getListView reveals the list area before the adapter is installed.
        ListView lv = dialog.getListView();

        // A fresh map for each call, shared by reference with the adapter so the dialog's click
        // updates show up as checks.
        dialog.selectedItems = new HashMap();
        // An out-of-range checkedItem, such as -1, starts with nothing checked. The stored value
        // is the text before the first colon, so "Work:3" stores "Work", matching what onItemClick
        // stores from the row's primary text.
        if (checkedItem >= 0 && checkedItem < items.length) {
            dialog.selectedItems.put(checkedItem, items[checkedItem].toString().split(":")[0]);
        }

        // Type 1 makes the adapter draw check icons for the single-choice rows.
        lv.setAdapter(new CheckListAdapter(context, 1, items,
                dialog.selectedItems));

        // The listener's type on the list tag is how onItemClick chooses single- or multi-choice
        // handling.
        lv.setTag(listener);
        lv.setOnItemClickListener(dialog);

        return this;
    }

    @Override
    public SyncAlertDialogBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
            DialogInterface.OnMultiChoiceClickListener listener) {
        ListView lv = dialog.getListView();

        dialog.selectedItems = new HashMap();
        // A null checkedItems array starts with nothing checked; otherwise each true index i is
        // stored under key i.
        for (int i = 0; checkedItems != null && i < checkedItems.length; i++) {
            if (checkedItems[i]) {
                dialog.selectedItems.put(i, items[i].toString().split(":")[0]);
            }
        }

        lv.setAdapter(new CheckListAdapter(context, 2, items,
                dialog.selectedItems));

        lv.setTag(listener);
        lv.setOnItemClickListener(dialog);

        return this;
    }

    @Override
    public SyncAlertDialogBuilder setView(View view) {
        dialog.setView(view);

        return this;
    }

    @Override
    public SyncAlertDialogBuilder setItems(CharSequence[] items,
            DialogInterface.OnClickListener listener) {
        ListView lv = dialog.getListView();

        // A null map makes onItemClick forward clicks without tracking a selection, and type 0
        // hides the check icons.
        dialog.selectedItems = null;

        lv.setAdapter(new CheckListAdapter(context, 0, items, null));
        lv.setTag(listener);
        lv.setOnItemClickListener(dialog);

        return this;
    }

    @Override
    public SyncAlertDialogBuilder setAdapter(ListAdapter adapter,
            DialogInterface.OnClickListener listener) {
        ListView lv = dialog.getListView();

        dialog.selectedItems = null;

        // A caller-supplied adapter draws its own rows; the dialog still passes clicks to the
        // listener through the list tag.
        lv.setAdapter(adapter);
        lv.setTag(listener);
        lv.setOnItemClickListener(dialog);

        return this;
    }
}
