package com.daldato.contacts.util;

import android.content.Context;
import android.text.format.Time;

import com.daldato.contacts.R;
import com.daldato.contacts.mms.MessageUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Builds call-log time labels from the day difference between now and the call.
 */
public class CallLogTimeFormatter {
    /**
     * Format the call time, following these rules:
     *	1、If the last call is in today, show it as "10:59"
     *	2、If the last call is in yesterday, show it as "Yesterday 10:59"
     *	3、If the last call is in this year, show it as "11/10 10:59"
     *	4、If the last call is in an earlier year, show it as "2011/11/10"
     */
    public static String formatCallTime(Context context, long callTime) {
        String dateFormat;

        //Get the current day
        Time currentDay = new Time();
        currentDay.set(System.currentTimeMillis());

        //Get day of the call time.
        Time callDay = new Time();
        callDay.set(callTime);

        //Compare the given two time
        int days = Time.getJulianDay(currentDay.toMillis(false), currentDay.gmtoff) - Time.getJulianDay(callDay.toMillis(false), callDay.gmtoff);

        // Days are local Julian day numbers. A call earlier on the same day gives 0, and one on
        // the day before gives 1. A future call gives a negative value and falls to the dated
        // formats.
        if (days == 0) {
            //Case 1, it's call is in today, just show it as "10:59"
            dateFormat = new SimpleDateFormat("HH:mm").format(new Date(callTime));
        } else if (days == 1) {
            //Case 2, it's call is yesterday, show it as "Yesterday 10:59"
            String timeFormat = new SimpleDateFormat("HH:mm").format(new Date(callTime));
            String yesterdayTitle = context.getResources().getString(R.string.call_log_date_yesterday);
            dateFormat = yesterdayTitle + " " + timeFormat;
        } else {
            // The year check uses the local Time year fields, not the day count. For example, a
            // call 40 days ago across New Year shows the full date.
            if (currentDay.year == callDay.year) {
                //Case 3, show the call it as "11/10 10:59". Only show the "month/day time"
                dateFormat = new SimpleDateFormat("MM/dd HH:mm").format(new Date(callTime));
            } else {

                //Case 4, show the call it as "2011/11/10". Only show the "year/month/day"
                dateFormat = new SimpleDateFormat("yyyy/MM/dd").format(new Date(callTime));
            }
        }
        return dateFormat;
    }

    /**
     * Format the call date, following these rules:
     *		1、If the last call is in today, show the title as "Today"
     *		2、If the last call is in past, format it with MessageUtils.formatDate
     */
    public static String formatCallDate(Context context, long callTime) {
        String dateTitle;
        //Get the current day
        Time currentDay = new Time();
        currentDay.set(System.currentTimeMillis());

        //Get day of the call time.
        Time callDay = new Time();
        callDay.set(callTime);

        //Compare the given two time
        int days = Time.getJulianDay(currentDay.toMillis(false), currentDay.gmtoff) - Time.getJulianDay(callDay.toMillis(false), callDay.gmtoff);

        // Only the same day counts as "Today". Yesterday and earlier go to
        // MessageUtils.formatDate.
        if (days == 0) {
            //Case 1, it's call is in today, just show the title as "Today"
            dateTitle = context.getString(R.string.today);
        } else {
            //Case 2, it's call is in past, format it with MessageUtils.formatDate
            dateTitle = MessageUtils.formatDate(context, callTime);
        }
        return dateTitle;
    }

    /**
     * 判断给定的两个时间是否同一天
     */
    public static boolean isSameDay(Context context, long time1, long time2) {
        //Compare the given two time
        TimeZone zone = TimeZone.getDefault();
        int days = Time.getJulianDay(time1, zone.getOffset(time1) / 1000)
                - Time.getJulianDay(time2, zone.getOffset(time2) / 1000);
        // Compares the two times by local Julian day, the same rule formatCallTime uses.
        return days == 0;
    }
}
