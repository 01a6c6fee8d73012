/*
 * Static helpers that accept null: a null task counts as not running, and a null dialog as not
 * showing, so dismiss does nothing on it.
 */
package com.daldato.account.util;

import android.app.Dialog;
import android.os.AsyncTask;

/**
 * Null-safe checks on tasks and dialogs.
 */
public class DialogUtils {

    /**
     * A pending or finished task also gives false; only RUNNING counts.
     */
    public static boolean isRunning(AsyncTask task) {
        return task != null && task.getStatus() == AsyncTask.Status.RUNNING;
    }

    public static boolean isShowing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    public static void dismiss(Dialog dialog) {
        if (isShowing(dialog)) {
            dialog.dismiss();
        }
    }
}
