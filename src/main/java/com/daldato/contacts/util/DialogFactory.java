/*
 * Builds the project's AlertDialog from string resource ids. The one-button and error variants
 * delegate to the two-button builder, passing -1 to omit a button. A dialog is created only while
 * the activity's window is active; otherwise null is returned, so callers must check before
 * showing it.
 */
package com.daldato.contacts.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.daldato.contacts.R;
import com.daldato.contacts.widget.AlertDialog;

public class DialogFactory {

    /**
     * 创建一个一个button的提示框
     */
    public static AlertDialog createOneButtonDialog(Activity context, int titleId, int msgId,
            int positiveButtonTextId, DialogInterface.OnClickListener listener) {
        return createDialogWithButtons(context, titleId, msgId, positiveButtonTextId, -1,
                listener, null);
    }

    /**
     * 创建一个带两个button的提示框
     */
    public static AlertDialog createDialogWithButtons(Activity context, int titleId, int msgId,
            int positiveButtonTextId, int nagetiveButtonTextId, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener nagetiveListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleId);
        builder.setMessage(msgId);
        // -1 is the sentinel for no button; any other id adds the button with its listener, which
        // may be null.
        if (positiveButtonTextId != -1) {
            builder.setPositiveButton(positiveButtonTextId, positiveListener);
        }
        if (nagetiveButtonTextId != -1) {
            builder.setNegativeButton(nagetiveButtonTextId, nagetiveListener);
        }
        return context.getWindow().isActive() ? builder.create() : null;
    }

    /**
     * 创建提示对话框
     */
    public static AlertDialog createErrorDialog(Activity context) {
        // The error dialog has a single OK button with a null listener.
        return createOneButtonDialog(context,
                R.string.title_hint,
                R.string.sdcard_error_hint, R.string.ok, null);
    }

}
