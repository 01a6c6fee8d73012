package com.daldato.contacts.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldato.contacts.R;
import com.daldato.contacts.model.ProgressReporter;
import com.daldato.contacts.model.ResultListener;

/**
 * A determinate progress dialog. It also acts as a ResultListener, so a ProgressReporter can drive
 * its progress and close it.
 */
public class ProgressDialog extends AlertDialog implements ResultListener {
    /**
     * Creates a ProgressDialog with a determinate progress bar and a
     * highlighted progress number. Indeterminate progress is not supported.
     * 
     * @param context
     * @param title
     * @param message
     * @param indeterminate
     * @param cancelable
     * @param listener
     */
    public static ProgressDialog newProgressDialog(Context context, CharSequence title, CharSequence message,
            boolean indeterminate, boolean cancelable, final DialogInterface.OnCancelListener listener) {
        // Indeterminate mode is rejected outright instead of being ignored.
        if (indeterminate) {
            throw new IllegalStateException("couldn't instance a custom indeterminate progress!");
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        if (message != null) {
            dialog.setMessage(message);
        }
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(listener);
        // The cancel button forwards to the same listener as a cancel, so both routes run it. A
        // null listener is tolerated here.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(listener != null) {
                            listener.onCancel(dialog);
                        }
                    }
                });
        return dialog;
    }

    /**
     * Creates and shows a ProgressDialog with a determinate progress bar and a
     * highlighted progress number.
     * 
     * @param context
     * @param title
     * @param message
     * @param indeterminate
     * @param cancelable
     * @param listener
     */
    public static ProgressDialog showProgressDialog(Context context, CharSequence title, CharSequence message,
            boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener listener) {
        ProgressDialog dialog = ProgressDialog.newProgressDialog(context, title, message, indeterminate, cancelable, listener);
        dialog.show();
        return dialog;
    }

    ProgressBar progressBar;
    TextView progressNumber;
    String progressFormat;
    private Handler handler;
    private Context context;

    protected ProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    private OnDefaultProgressEndListener endListener;

    public static ProgressDialog newCallbackProgressDialog(Context context, String title, final ProgressReporter reporter) {
        // Cancelling the dialog cancels the reporter. The dialog is created as not cancelable.
        ProgressDialog dialog = newProgressDialog(context, title, null, false, false, new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                reporter.cancel();
            }
        });
        // From here the reporter pushes progress and completion into this dialog.
        reporter.setListener(dialog);
        return dialog;
    }

    public static ProgressDialog showCallbackProgressDialog(Context context, String title, final ProgressReporter reporter) {
        ProgressDialog dialog = newCallbackProgressDialog(context, title, reporter);
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // The handler is bound to the thread that runs onCreate. All text updates are funnelled
        // through it.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Values are read when the message is handled, not when it was sent. Several
                // queued refreshes all show the latest state.
                int progress = progressBar.getProgress();
                int max = progressBar.getMax();
                String format = progressFormat;
                progressNumber.setText(buildProgressText(format, progress, max));
            }

        };

        View view = inflater.inflate(R.layout.alert_dialog_progress, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        progressNumber = (TextView) view.findViewById(R.id.progress_number);

        progressFormat = "%d/%d";

        setView(view);

        super.onCreate(savedInstanceState);
    }

    /**
     * Sets the current progress.
     * 
     * @param value the current progress, a value between 0 and {@link #getMax()}
     */
    public void setProgress(int value) {
        // This works only after onCreate, because progressBar and handler are null before then.
        if (value != getProgress()) {
            progressBar.setProgress(value);
            refreshText();
        }
    }

    /**
     * Returns the current progress
     * 
     * @return the current progress, a value between 0 and {@link #getMax()}
     */
    public int getProgress() {
        return progressBar.getProgress();
    }

    /**
     * Gets the upper range of this progress indicator.
     */
    public int getMax() {
        return progressBar.getMax();
    }

    /**
     * Sets the maximum allowed progress value.
     * 
     * @param max the new maximum value
     */
    public void setMax(int max) {
        // Like setProgress, this needs onCreate to have run. Only a real change queues a text
        // refresh.
        if (max != getMax()) {
            progressBar.setMax(max);
            refreshText();
        }
    }

    /**
     * Change the format of the small text showing current and maximum units of progress. The default is "%d/%d". Set to null to show no text. The first "%d" is replaced by the progress and the second by the maximum.
     * 
     * @param format A format string.
     */
    public void setProgressFormat(String format) {
        // TextUtils.equals is null-safe, so switching to or from a null format is detected.
        if (!TextUtils.equals(progressFormat, format)) {
            progressFormat = format;
            refreshText();
        }
    }

    private void refreshText() {
        handler.sendEmptyMessage(0);
    }

    /**
     * Build up a highlighted SpannableString for progress % field.
     */
    private SpannableString buildProgressText(String format, int progress, int max) {
        // With a null format, or fewer than two "%d", the text is the format as given, and null
        // shows as "". Only the progress number is highlighted. For example, "%d/%d" with 3 and 10
        // gives "3/10" with "3" coloured over [0, 1). Any third "%d" stays literal.
        SpannableString text = null;
        int index = -1;
        if (format == null
                || (index = format.indexOf("%d")) == -1
                || format.indexOf("%d", index + 2) == -1) {
            text = new SpannableString(format == null ? "" : format);
        } else {
            String part1 = format.substring(0, index);
            String part2 = format.substring(index + 2, format.indexOf("%d", index + 2));
            String part3 = format.substring(format.indexOf("%d", index + 2) + 2);

            String number1 = String.valueOf(progress);
            int highlightLength = number1.length();
            String number2 = String.valueOf(max);

            int highlightColor = context.getResources().getColor(R.color.highlight_color);
            text = new SpannableString(part1 + number1 + part2 + number2 + part3);
            text.setSpan(new ForegroundColorSpan(highlightColor), index, index + highlightLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    @Override
    public void onProgress(int progress, int max, String format) {
        // Each setter queues its own refresh when its value changes, so one call can post up to
        // three messages.
        setProgress(progress);
        setMax(max);
        setProgressFormat(format);
    }

    @Override
    public void onComplete(boolean cancelled, boolean success) {
        // Dismiss failures are swallowed so that the end listener below is still notified.
        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
            // in case of dismiss throws exception, catch it
            e.printStackTrace();
        }
        
        if(endListener != null) {
            endListener.onProgressEnd(success, cancelled);
        }
    }
    
    public void setEndListener(OnDefaultProgressEndListener listener) {
        this.endListener = listener;
    }

    public interface OnDefaultProgressEndListener {
        /**
         * Called when the process done.
         * @param success
         * @param cancelled
         */
        void onProgressEnd(boolean success, boolean cancelled);
    }
}
