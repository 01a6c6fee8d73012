/*
 * Static helpers that each pass a context, a message id and a buffer to one ContactActions method,
 * and getText returns that method's text. Each helper goes to the ContactActions method named in
 * its body, so check that target before changing a call. highlightMatches builds colored text from
 * a flag string with one flag per character.
 */
package com.daldato.contacts.matchv2;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

public class Messages {

    /**
     * Protected, so only subclasses or classes in this package can create an instance.
     */
    protected Messages() {
    }

    public static void showInfo(Context ctx, int msgid, int msgbuf) {
    	ContactActions.performPrimaryAction(ctx, msgid, msgbuf);
    }

    public static void showWarning(Context ctx, int msgid, int msgbuf) {
    	ContactActions.performSecondaryAction(ctx, msgid, msgbuf);
    }

    public static void showError(Context ctx, int msgid, int msgbuf) {
    	ContactActions.performEditAction(ctx, msgid, msgbuf);
    }

    public static void showSuccess(Context ctx, int msgid, int msgbuf) {
    	ContactActions.showDeleteDialog(ctx, msgid, msgbuf);
    }

    public static void showWithArgs(Context ctx, int msgid, int[] msgbuf) {
    	ContactActions.saveContacts(ctx, msgid, msgbuf);
    }

    public static void showNotice(Context ctx, int msgid, int msgbuf) {
    	ContactActions.showCallChooser(ctx, msgid, msgbuf);
    }

    public static void showDialog(Context ctx, int msgid, int msgbuf) {
    	ContactActions.showSmsChooser(ctx, msgid, msgbuf);
    }

    public static void showTip(Context ctx, int msgid, int msgbuf) {
    	ContactActions.sendSms(ctx, msgid, msgbuf);
    }

    public static String getText(Context ctx, int msgid, int msgbuf) {
    	return ContactActions.getSmsBody(ctx, msgid, msgbuf);
    }

    public static SpannableString highlightMatches(String origText, String matchFlag, int color) {
        SpannableString spanText;
        if (TextUtils.isEmpty(origText)) {
            spanText = new SpannableString("");
        } else if (TextUtils.isEmpty(matchFlag) || matchFlag.length() != origText.length()) {
            spanText = new SpannableString(origText);
        } else {
            spanText = new SpannableString(origText);
            // With origText "Anna" and matchFlag "1001", characters 0 and 3 are colored.
            for (int i = 0; i < matchFlag.length(); i++ ) {
                if (matchFlag.charAt(i) == '1') {
                    // Each flagged character gets its own span object, and the exclusive bounds
                    // keep text inserted at its edges uncolored.
                    spanText.setSpan(new ForegroundColorSpan(color), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spanText;
    }
}
