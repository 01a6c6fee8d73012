/*
 * Static helpers for the compose screen: a discard confirmation, recipient lists turned into
 * numbers and separated number strings into recipients, an audio picker, bitmap thumbnails, and
 * image compression off the calling thread with a delayed progress dialog. Conversation uses
 * getAddresses and parseRecipients to compare recipients and to look up thread ids.
 */
package com.daldato.contacts.mms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.daldato.contacts.R;
import com.daldato.contacts.widget.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The compose screen's helpers, next to the shared MessageUtils ones.
 */
class ConversationUtils extends MessageUtils {
    /**
     * Longest side of a thumbnail, in pixels.
     */
    private static final int THUMBNAIL_SIZE = 96;

    /**
     * The negative button has no listener, so it only closes the dialog; the caller's listener
     * runs only on the positive button.
     */
    static void showExitConfirm(Context context, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setTitle(R.string.discard)
                .setMessage(R.string.cannot_send_message_reason)
                .setPositiveButton(R.string.button_ok, listener)
                .setNegativeButton(R.string.button_cancel, null).show();
    }

    /**
     * The recipients' numbers, with separators stripped when asked.
     */
    static List getAddresses(List recipients, boolean stripSeparators) {
        List numbers = new ArrayList();
        for (Object o : recipients) {
            // Every element must be a ContactInfo; any other type fails the cast.
            String number = ((ContactInfo) o).getNumber();
            numbers.add(stripSeparators ? PhoneNumberUtils.stripSeparators(number) : number);
        }
        return numbers;
    }

    /**
     * "123;456" or "123,456" gives the two recipients; empty parts are skipped.
     */
    static List parseRecipients(Context context, String numbers, boolean blocking, boolean trim) {
        List list = new ArrayList();
        if (TextUtils.isEmpty(numbers)) {
            return list;
        }
        // Splits at each semicolon or comma. With trim, " 123 ,,456" gives "123" and "456", and
        // the empty middle part is dropped; without trim, " 123 " keeps its spaces.
        for (String number : numbers.split("[;,]")) {
            if (trim) {
                number = number.trim();
            }
            if (!TextUtils.isEmpty(number)) {
                list.add(ContactInfo.getOrLoad(number, blocking));
            }
        }
        return list;
    }

    static void startPick(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Only audio content is offered; the pick comes back to the activity's onActivityResult
        // with requestCode.
        intent.setType("audio/*");
        activity.startActivityForResult(intent, requestCode);
    }

    static Bitmap prepareThumbnail(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Bitmaps already within 96 by 96 are returned as the same object, not copied.
        if (w <= THUMBNAIL_SIZE && h <= THUMBNAIL_SIZE) {
            return bitmap;
        }
        // Scaling by the longer side keeps the aspect ratio. 400 by 200 gives a scale of 0.24, so
        // 96 by 48. Math.max keeps a very thin side at least 1 pixel.
        float scale = (float) THUMBNAIL_SIZE / Math.max(w, h);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (w * scale)),
                Math.max(1, (int) (h * scale)), true);
    }

    /**
     * Compresses the image on a thread. The progress dialog shows only when that takes longer
     * than a second; the callback gets the result on the handler's thread.
     */
    static void loadImageAsync(Context context, Uri uri, Handler handler, ImageLoadCallback callback,
            boolean showToast) {
        ProgressDialog dialog = new ProgressDialog(context);
        Runnable showDialog = new ShowCompressDialogTask(dialog, context);
        // The dialog task is posted with a one-second delay before the compress thread starts.
        // ImageCompressTask receives this same Runnable and dialog along with the handler.
        handler.postDelayed(showDialog, 1000);
        new Thread(new ImageCompressTask(context, uri, dialog, handler, showDialog, callback,
                showToast), "ImageCompressTask").start();
    }
}
