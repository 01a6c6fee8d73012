/*
 * Builds a subclass of the platform alert dialog from values that a Builder collects: each setter
 * only stores a field and returns the builder, and create() applies them all to a new dialog in
 * one pass. When an adapter is set, create() makes a ListView, gives it the choice mode and
 * starting checks, and routes row clicks to the stored listeners. That list becomes the dialog's
 * content, or sits above the custom view in a vertical LinearLayout when both are set.
 */
package com.daldato.contacts.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The app's alert dialog. Its Builder takes android's AlertDialog calls, plus a single-choice list
 * with an icon on each row. A list and a custom view are shown together, the list first.
 */
public class AlertDialog extends android.app.AlertDialog {

    /**
     * Set only by Builder.create when an adapter was given, so getListView returns null for
     * dialogs without a list.
     */
    ListView listView;

    /**
     * Protected, so outside this package and its subclasses a dialog is made through Builder.
     */
    protected AlertDialog(Context context) {
        super(context);
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    public static class Builder {
        private final Context context;
        private CharSequence title, message, positiveText, negativeText;
        private int iconId;
        private View view;
        private DialogInterface.OnClickListener positiveListener, negativeListener, itemListener;
        private ListAdapter adapter;
        private DialogInterface.OnMultiChoiceClickListener multiListener;
        /**
         * NONE is also the signal for create's click handler to dismiss after a click; the single
         * and multi choice setters replace it.
         */
        private int choiceMode = ListView.CHOICE_MODE_NONE;
        /**
         * -1 means no row starts checked; create skips values below zero.
         */
        private int checkedItem = -1;
        /**
         * Stays null unless setMultiChoiceItems is called.
         */
        private boolean[] checkedItems;
        private boolean cancelable = true;
        private DialogInterface.OnCancelListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleId) {
            return setTitle(context.getText(titleId));
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(context.getText(messageId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * 0 means no icon, because create skips that value.
         */
        public Builder setIcon(int iconId) {
            this.iconId = iconId;
            return this;
        }

        /**
         * A null listener still adds the button, since create checks only the text; the platform
         * button then just closes the dialog.
         */
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            positiveText = context.getText(textId);
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            negativeText = context.getText(textId);
            negativeListener = listener;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        /** A click on a row reports its position and dismisses the dialog. */
        public Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            this.adapter = adapter;
            // Leaves choiceMode as it was, so a plain setAdapter or setItems list keeps NONE and
            // closes on click, while the single choice setters set the mode before calling here.
            itemListener = listener;
            return this;
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            return setAdapter(new ArrayAdapter<CharSequence>(context,
                    android.R.layout.simple_list_item_1, items), listener);
        }

        /** A click on a row checks it and reports its position; the dialog stays open. */
        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                DialogInterface.OnClickListener listener) {
            return setSingleChoiceItems(new ArrayAdapter<CharSequence>(context,
                    android.R.layout.simple_list_item_single_choice, items), checkedItem, listener);
        }

        /** Like setSingleChoiceItems, with the drawable iconIds[i] left of row i. */
        public Builder setSingleChoiceItems(String[] items, final int[] iconIds, int checkedItem,
                DialogInterface.OnClickListener listener) {
            // iconIds must have an entry for every row, or getView throws for the rows beyond it;
            // an entry of 0 gives that row no drawable.
            return setSingleChoiceItems(new ArrayAdapter<String>(context,
                    android.R.layout.simple_list_item_single_choice, items) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // The cast holds because the single choice row layout's root is a TextView.
                    TextView row = (TextView) super.getView(position, convertView, parent);
                    row.setCompoundDrawablesWithIntrinsicBounds(iconIds[position], 0, 0, 0);
                    return row;
                }
            }, checkedItem, listener);
        }

        private Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem,
                DialogInterface.OnClickListener listener) {
            choiceMode = ListView.CHOICE_MODE_SINGLE;
            this.checkedItem = checkedItem;
            return setAdapter(adapter, listener);
        }

        /** A click on a row toggles its check and reports it; the array is left to the listener. */
        public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
                DialogInterface.OnMultiChoiceClickListener listener) {
            // Clicks on these rows go to multiListener, which create's handler checks before
            // itemListener.
            adapter = new ArrayAdapter<CharSequence>(context,
                    android.R.layout.simple_list_item_multiple_choice, items);
            choiceMode = ListView.CHOICE_MODE_MULTIPLE;
            // Kept as given; create reads it once for the starting checks, so {true, false, true}
            // checks rows 0 and 2.
            this.checkedItems = checkedItems;
            multiListener = listener;
            return this;
        }

        public AlertDialog create() {
            final AlertDialog dialog = new AlertDialog(context);
            // Set even when null, so a builder without a title passes null through.
            dialog.setTitle(title);
            if (iconId != 0) {
                dialog.setIcon(iconId);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            dialog.setCancelable(cancelable);
            dialog.setOnCancelListener(cancelListener);
            // Starts as the custom view; replaced below when a list is present.
            View content = view;
            if (adapter != null) {
                dialog.listView = new ListView(context);
                dialog.listView.setAdapter(adapter);
                dialog.listView.setChoiceMode(choiceMode);
                if (checkedItem >= 0) {
                    dialog.listView.setItemChecked(checkedItem, true);
                }
                // The null check in the condition skips this for lists not made by
                // setMultiChoiceItems.
                for (int i = 0; checkedItems != null && i < checkedItems.length; i++) {
                    dialog.listView.setItemChecked(i, checkedItems[i]);
                }
                dialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                        // In multiple mode the ListView has already toggled the row before this
                        // callback, so isItemChecked gives the new state.
                        if (multiListener != null) {
                            multiListener.onClick(dialog, position,
                                    dialog.listView.isItemChecked(position));
                        } else if (itemListener != null) {
                            itemListener.onClick(dialog, position);
                        }
                        // Only plain lists close here; single and multi choice dialogs stay open,
                        // so a row click just moves or toggles the check.
                        if (choiceMode == ListView.CHOICE_MODE_NONE) {
                            dialog.dismiss();
                        }
                    }
                });
                content = dialog.listView;
                if (view != null) {
                    LinearLayout both = new LinearLayout(context);
                    both.setOrientation(LinearLayout.VERTICAL);
                    both.addView(dialog.listView);
                    both.addView(view);
                    content = both;
                }
            }
            // Null when there is neither a custom view nor a list, leaving only title, message and
            // buttons.
            if (content != null) {
                dialog.setView(content);
            }
            return dialog;
        }

        /**
         * Builds with create() and shows it, returning the shown dialog so callers can keep or
         * dismiss it.
         */
        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
