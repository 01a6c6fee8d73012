/*
 * Alert dialog with its own layout, in which the title, message, button, list, custom-view and
 * progress areas start hidden and are revealed by the setter that fills them. Every setter finds
 * its views with findViewById, so the content view must already be set, as SyncAlertDialogBuilder
 * does before any setter runs. Button listeners travel as view tags and list listeners as the
 * ListView tag, and onClick and onItemClick read them back to dispatch. selectedItems is shared
 * with CheckListAdapter, so item clicks change it and then ask the adapter to redraw.
 */
package com.daldato.sync.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldato.contacts.R;

import java.util.HashMap;

public class SyncAlertDialog extends AlertDialog implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private int progressPercent = 0;

    /**
     * Guards disableOkButton and enableOkButton so each restyle happens only when the state
     * actually changes.
     */
    private boolean okDisabled = false;

    /**
     * Maps list position (Integer) to item text; null for plain item lists and custom adapters,
     * non-null for single- and multi-choice lists, where it is also the adapter's source of
     * checked state.
     */
    public HashMap selectedItems;

    /**
     * When true, either button dismisses the dialog after its listener has run.
     */
    private boolean autoDismiss = true;

    private Button okButton;

    private Button cancelButton;

    private ImageView progressImage;

    private TextView progressText;

    protected SyncAlertDialog(Context context) {
        super(context);
    }

    @Override
    public void setTitle(CharSequence title) {
        RelativeLayout l = (RelativeLayout) findViewById(R.id.dlg_title_layout);
        l.setVisibility(View.VISIBLE);

        TextView tv = (TextView) findViewById(R.id.dlg_title);
        tv.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getString(titleId));
    }

    /**
     * Unlike setTitle, this also applies the unhappy color and icon; nothing here resets them, so
     * a later setTitle keeps that styling.
     */
    public void showErrorTitle(int titleId) {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.dlg_title_layout);
        layout.setVisibility(View.VISIBLE);

        TextView tv = (TextView) findViewById(R.id.dlg_title);
        tv.setText(getContext().getString(titleId));

        ColorStateList colorStateList = getContext().getResources()
                .getColorStateList(R.color.dlg_title_color_unhappy);
        tv.setTextColor(colorStateList);

        ImageView image = (ImageView) findViewById(R.id.dlg_title_icon);
        image.setBackgroundResource(R.drawable.dlg_title_unhappy);
        image.setVisibility(View.VISIBLE);
    }

    @Override
    public void setButton(int whichButton, CharSequence text,
            DialogInterface.OnClickListener listener) {
        findViewById(R.id.dlg_content).setVisibility(View.VISIBLE);
        findViewById(R.id.dlg_btn).setVisibility(View.VISIBLE);

        // Both buttons are looked up on every call, so okButton is non-null after any setButton
        // call, even one for the negative button.
        okButton = (Button) findViewById(R.id.ok);
        cancelButton = (Button) findViewById(R.id.cancel);

        // The divider appears only once both buttons are visible, so whichever button is set
        // second turns it on. Other button kinds match no case and only reveal the button bar.
        View divider = findViewById(R.id.ok_empty);

        switch (whichButton) {
            case BUTTON_POSITIVE:
                okButton.setVisibility(View.VISIBLE);
                okButton.setText(text);
                // The listener is stored on the button's tag and onClick reads it back, so this
                // dialog is the only click listener the button needs.
                okButton.setTag(listener);
                okButton.setOnClickListener(this);

                if (cancelButton.getVisibility() == View.VISIBLE) {
                    divider.setVisibility(View.VISIBLE);
                }
                break;

            case BUTTON_NEGATIVE:
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText(text);
                cancelButton.setTag(listener);
                cancelButton.setOnClickListener(this);

                if (okButton.getVisibility() == View.VISIBLE) {
                    divider.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    public void disableOkButton() {
        // Before any setButton call there is no button to style, so this returns without recording
        // the disabled state.
        if (okButton == null) {
            return;
        }

        if (!okDisabled) {
            okDisabled = true;

            ColorStateList colorStateList = getContext().getResources()
                    .getColorStateList(R.color.dialog_button_text_disable);
            okButton.setTextColor(colorStateList);

            okButton.setShadowLayer(0, 0, 1, getContext().getResources()
                    .getColor(R.color.dialog_button_text_shadow_disable));
            // Turning off clickable keeps taps from reaching onClick while the button is disabled.
            okButton.setClickable(false);
        }
    }

    public void enableOkButton() {
        if (okButton == null) {
            return;
        }

        if (okDisabled) {
            okDisabled = false;

            ColorStateList colorStateList = getContext().getResources().getColorStateList(
                    R.color.white);
            okButton.setTextColor(colorStateList);

            okButton.setShadowLayer(1, 0, 1, getContext().getResources()
                    .getColor(R.color.dialog_button_text_shadow));
            okButton.setClickable(true);
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        findViewById(R.id.dlg_content).setVisibility(View.VISIBLE);

        TextView tv = (TextView) findViewById(R.id.dlg_message);
        tv.setVisibility(View.VISIBLE);
        tv.setText(message);
    }

    @Override
    public ListView getListView() {
        // Revealing the list is a side effect; the builder's list setters call this before
        // installing an adapter.
        findViewById(R.id.dlg_content).setVisibility(View.VISIBLE);

        ListView lv = (ListView) findViewById(R.id.dlg_list);
        lv.setVisibility(View.VISIBLE);

        return lv;
    }

    public void showProgress(CharSequence message) {
        findViewById(R.id.dlg_content).setVisibility(View.VISIBLE);
        findViewById(R.id.dlg_progress_layout).setVisibility(View.VISIBLE);

        // These fields stay null until showProgress runs, so setProgressPercent and
        // setProgressText must be called after it.
        progressImage = (ImageView) findViewById(R.id.dlg_progress);
        progressText = (TextView) findViewById(R.id.dlg_progress_textview);
        progressText.setText(message);
    }

    public void setProgressPercent(int percent) {
        this.progressPercent = percent;
        layoutProgressBar();
    }

    public void setProgressText(CharSequence text) {
        progressText.setText(text);
    }

    public void showCircleProgress(CharSequence message) {
        findViewById(R.id.dlg_content).setVisibility(View.VISIBLE);

        View layout = findViewById(R.id.dlg_progress_circle_layout);
        layout.setVisibility(View.VISIBLE);

        ImageView iv = (ImageView) findViewById(R.id.dlg_progress_circle_image);
        Animation fra = AnimationUtils.loadAnimation(getContext(), R.anim.anim_rotate_endless);
        iv.startAnimation(fra);

        TextView tv = (TextView) findViewById(R.id.dlg_progress_circle_text);
        tv.setText(message);
    }

    private void layoutProgressBar() {
        // Uses the parent's declared layout width and height, so the track needs fixed pixel
        // sizes; MATCH_PARENT or WRAP_CONTENT would give negative values here.
        int parentWidth = ((View) progressImage.getParent()).getLayoutParams().width;
        int parentHeight = ((View) progressImage.getParent()).getLayoutParams().height;
        // Multiplying before dividing keeps precision: a 300px track at 40% gives a right edge of
        // 300*40/100 = 120, where dividing 40/100 first would give 0.
        progressImage.layout(0, 0, (parentWidth * progressPercent / 100), parentHeight);
    }

    public void setAutoDismiss(boolean enable) {
        autoDismiss = enable;
    }

    @Override
    public void setView(View view) {
        setView(view, 0, 0, 0, 0);
    }

    @Override
    public void setView(View view, int left, int top, int right, int bottom) {
        findViewById(R.id.dlg_content).setVisibility(View.VISIBLE);

        ViewGroup layout = (ViewGroup) findViewById(R.id.dlg_view);
        layout.removeAllViews();
        layout.addView(view);
        layout.setVisibility(View.VISIBLE);
        layout.setPadding(left, top, right, bottom);

        if (hasTextEditor(view)) {
            // Clear FLAG_ALT_FOCUSABLE_IM so a text editor in the dialog can use the IME
            getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    private static boolean hasTextEditor(View view) {
        // Depth-first search: children are visited from last to first, and the first view that
        // reports itself a text editor ends the walk with true.
        if (view.onCheckIsTextEditor()) {
            return true;
        } else if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int i = vg.getChildCount();
            while (i > 0) {
                i--;
                View v = vg.getChildAt(i);
                if (hasTextEditor(v)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        DialogInterface.OnClickListener listener = null;
        switch (v.getId()) {
            case R.id.ok:
                // The tag is whatever setButton stored; if it is null, the click only dismisses,
                // and only when autoDismiss is set.
                listener = (OnClickListener) v.getTag();
                if (listener != null) {
                    listener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                }
                if (autoDismiss) {
                    dismiss();
                }
                break;

            case R.id.cancel:
                listener = (OnClickListener) v.getTag();
                if (listener != null) {
                    listener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                }
                if (autoDismiss) {
                    dismiss();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The ListView tag shows which setter built the list: an OnClickListener for setItems,
        // setAdapter or single choice, an OnMultiChoiceClickListener for multi choice.
        ListView lv = (ListView) parent;
        Object listener = lv.getTag();
        // Rows are expected to contain an item_text view, as CheckListAdapter rows do.
        TextView tv = (TextView) view.findViewById(R.id.item_text);

        if (listener != null) {
            if (listener instanceof DialogInterface.OnClickListener) {
                // Single choice keeps at most one entry: the map is cleared and refilled with the
                // clicked row, then the adapter redraws so only that row shows as checked. Plain
                // item lists have a null map and only forward the click.
                if (selectedItems != null) {
                    selectedItems.clear();

                    selectedItems.put(position, tv.getText());
                    ((BaseAdapter) lv.getAdapter()).notifyDataSetChanged();
                }

                ((DialogInterface.OnClickListener) listener).onClick(this, position);

            } else if (listener instanceof DialogInterface.OnMultiChoiceClickListener) {
                // Multi choice toggles the row: unchecking the last selected row disables OK, and
                // checking a row re-enables OK if it was disabled. The listener receives the row's
                // new checked state.
                boolean selected = false;

                if (selectedItems.containsKey(position)) {
                    selectedItems.remove(position);
                    if (selectedItems.isEmpty()) {
                        disableOkButton();
                    }
                } else {
                    selected = true;
                    selectedItems.put(position, tv.getText());

                    if (okDisabled) {
                        enableOkButton();
                    }
                }

                ((BaseAdapter) lv.getAdapter()).notifyDataSetChanged();

                ((DialogInterface.OnMultiChoiceClickListener) listener).onClick(this, position,
                        selected);
            }
        }
    }
}
