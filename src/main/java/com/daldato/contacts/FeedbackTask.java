/*
 * Sends a feedback text in the background and reports the outcome with a toast. The first string
 * passed to execute() is the feedback; it goes to FeedbackSender with the application context of
 * the owning listener's activity.
 */
package com.daldato.contacts;

import android.os.AsyncTask;
import android.widget.Toast;

import com.daldato.common.feedback.FeedbackSender;

class FeedbackTask extends AsyncTask<String, Void, Boolean> {
    

    final DisplayNameDialogListener owner;
    
    FeedbackTask(DisplayNameDialogListener owner) {
        this.owner = owner;
    }
    
    @Override
    protected Boolean doInBackground(String... params) {
        return submitFeedback(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        showResult(result);
    }

    protected Boolean submitFeedback(String... rawData) {
        boolean feedbackResult = false;
        // Any exception, including the one from an empty params array, makes the result false
        // instead of ending the task.
        try {

            feedbackResult = FeedbackSender.send(owner.activity.getApplicationContext(), rawData[0]);
        } catch (Exception e) {
            e.printStackTrace();
            feedbackResult = false;
        }
        return feedbackResult;
    }

    /**
     * Called from onPostExecute on the UI thread, so the toasts can be shown directly.
     */
    protected void showResult(final Boolean result) {

        if (!result) {
            Toast.makeText(owner.activity, R.string.feedback_failed,
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(owner.activity,
                    owner.activity.getString(R.string.feedback_sucess),
                    Toast.LENGTH_SHORT).show();
        }

    }
}
