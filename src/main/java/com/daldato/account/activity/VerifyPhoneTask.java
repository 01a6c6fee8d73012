/*
 * Checks a phone number and waits for a verification SMS. doInBackground validates the number
 * against a pattern, fetches a code from AccountApi and sends it to the number. It then counts
 * down one second at a time while searching the SMS inbox for a message containing that code,
 * publishing the seconds left to the submit button. The countdown lives in the activity's
 * countdown field and the timeout runnable in its handler, both shared with this task.
 * onPostExecute opens FastRegisterActivity on success or shows an error, and stops SMS observing
 * in either case.
 */
package com.daldato.account.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.api.ApiException;
import com.daldato.account.api.AccountApi;
import com.daldato.contacts.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class VerifyPhoneTask extends AsyncTask<Object, Integer, PhoneCheckResult> {
    VerifyPhoneTask(VerifyPhoneActivity activity) {
        this.activity = activity;
    }

    final VerifyPhoneActivity activity;

    private String verifyCode;
    private long sentTime;
    private String phoneNumber;
    private Context context;

    @Override
    protected PhoneCheckResult doInBackground(Object... params) {
        // Stays FAIL_UNKONWN unless a branch below sets another value, so an expired countdown, an
        // interrupt or an unexpected exception all end as this result.
        PhoneCheckResult result = PhoneCheckResult.FAIL_UNKONWN;
        try {
            phoneNumber = (String) params[0];
            // params[0] must be the phone number and params[1] a Context; a wrong type throws
            // ClassCastException, which is caught below as a general failure.
            context = (Context) params[1];

            if (!isValidPhoneNumber(phoneNumber)) {
                result = PhoneCheckResult.FAIL_INVALID_PHONE;
            } else {
                // timeoutTask is active while the code is fetched and sent, and is removed once
                // both calls return.
                activity.handler.post(activity.timeoutTask);
                verifyCode = AccountApi.getInstance(context).getVerifyCode();
                // The send time is taken just before sending, so the inbox query only considers
                // messages dated at or after this moment.
                sentTime = System.currentTimeMillis();
                AccountApi.getInstance(context).sendVerifyCode(phoneNumber, verifyCode);
                activity.handler.removeCallbacks(activity.timeoutTask);

                // Poll the SMS inbox every five seconds for up to 60 seconds.
                while (!Thread.currentThread().isInterrupted() && activity.countdown < 60) {
                    ++activity.countdown;

                    // Starting from countdown 0, the inbox is checked when it reaches 5, 10 and so
                    // on up to 60, twelve times; every step publishes 60 minus countdown, so at 15
                    // the button shows 45.
                    if (activity.countdown % 5 == 0) {
                        if (hasVerifyCodeInSms()) {
                            result = PhoneCheckResult.OK;
                            return result;
                        }
                    }
                    publishProgress(60 - activity.countdown);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Restoring the interrupt flag makes the loop condition false, ending the
                        // wait early with the unknown failure.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        } catch (ApiException e) {
            // Code 562 from the server is treated the same as a number rejected by the local
            // pattern.
            if (e.getErrorCode() == 562) {
                result = PhoneCheckResult.FAIL_INVALID_PHONE;
            } else {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(PhoneCheckResult result) {
        handleVerifyResult(result);
    }

    @Override
    protected void onProgressUpdate(Integer... countdown) {
        updateCountdown(countdown);
    }

    @Override
    protected void onPreExecute() {
    }

    public boolean isValidPhoneNumber(String phone) {
        // A number matches either an optional 0, then 1, one of 3, 4, 5 or 8, and nine more digits
        // ("13812345678"), or an optional 0 followed by 10, by 21 to 23, or by three digits
        // starting 3 to 9, and then a 7 or 8 digit number not starting with 0 ("01012345678").
        Pattern pattern = Pattern.compile("^((0?1[3458]\\d{9})|((0(10|2[1-3]|[3-9]\\d{2}))?[1-9]\\d{6,7}))$");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    protected void handleVerifyResult(PhoneCheckResult result) {
        if (result == PhoneCheckResult.OK) {
            final Intent intent = new Intent();
            intent.setClass(activity, FastRegisterActivity.class);
            // The extra is re-read from the input field and trimmed, rather than taken from the
            // phoneNumber field passed to the task.
            intent.putExtra("phone_number", activity.phoneInput.getText().toString().trim());
            final Animation anim = AnimationUtils.loadAnimation(activity, R.anim.fade);
            anim.setAnimationListener(new LaunchAfterFadeListener(this, intent));
            anim.setFillEnabled(true);
            anim.setFillAfter(true);
            activity.findViewById(R.id.parent_view).startAnimation(anim);
        } else if (result == PhoneCheckResult.FAIL_INVALID_PHONE) {
            // Failure branches remove timeoutTask again, since an exception from either API call
            // skips the removal in doInBackground.
            activity.handler.removeCallbacks(activity.timeoutTask);
            activity.phoneStatusButton.setText(R.string.error_invalid_bind_phone);
            activity.phoneStatusButton.setVisibility(View.VISIBLE);
        } else {
            // Any result other than OK or FAIL_INVALID_PHONE, such as an expired countdown, is
            // reported with the timeout toast.
            activity.handler.removeCallbacks(activity.timeoutTask);
            Toast.makeText(activity, R.string.verify_time_out_content_hint, Toast.LENGTH_LONG)
                    .show();
        }
        // Runs for every result, so SMS observing stops whether or not the code was found.
        activity.stopSmsObserving();
    }

    protected void updateCountdown(Integer... countdown) {
        // For a published value of 45, the button reads the button_submit string followed by "
        // (45)".
        String text = activity.getString(R.string.button_submit) + " (" + countdown[0] + ")";
        activity.okButton.setText(text);
    }

    private boolean hasVerifyCodeInSms() {
        // Returns false without querying while the activity's sending flag is off.
        if (!activity.sending) {
            return false;
        }
        Cursor cur = null;
        try {
            Uri uri = Uri.parse("content://sms/inbox");
            // Selects only the body column of inbox messages dated at or after sentTime, newest
            // first; the first body containing the code returns true.
            cur = context.getContentResolver().query(uri, new String[]{"body"}, "date >= ?",
                    new String[]{String.valueOf(sentTime)}, "date desc");
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                while (!cur.isAfterLast()) {
                    String body = cur.getString(0);

                    Log.i(TAG, "checking verify response message");
                    if (body != null && body.contains(verifyCode)) {
                        return true;
                    }
                    cur.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed here, including on the early return from inside the loop.
            if (cur != null) {
                cur.close();
            }
        }
        return false;
    }

    private static final String TAG = "InputPhoneActivity";
}
