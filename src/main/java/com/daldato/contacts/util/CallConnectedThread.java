/*
 * Background thread that reads the radio log through a "logcat -v time -b radio" process and sends
 * message 3001 to the handler when it judges that an outgoing call has connected. Across lines it
 * keeps the dialing timestamp, whether ALERTING was seen, and whether it is waiting for ACTIVE. It
 * runs until the log stream ends or any exception is thrown, and the finally block then closes the
 * reader and destroys the process.
 */
package com.daldato.contacts.util;

import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CallConnectedThread extends Thread {

    private static final String TAG = "CallConnectedThread";

    private Handler handler = null;

    public CallConnectedThread(Handler h) {
        super();
        handler = h;
    }

    @Override
    public void run() {
        InputStream is = null;
        InputStreamReader ir = null;
        BufferedReader bri = null;
        Process process = null;
        SimpleDateFormat dateFmt = new SimpleDateFormat("MM-dd HH:mm:ss");
        try {
            process = Runtime.getRuntime().exec("logcat -v time -b radio");
            is = process.getInputStream();
            ir = new InputStreamReader(is);
            bri = new BufferedReader(ir);
            long dialingTime = 0;
            boolean alerted = false;
            boolean waitingActive = false;
            while (true) {
                String buf = bri.readLine();
                if (buf == null) break;
                if (buf.contains("GET_CURRENT_CALLS") && buf.contains("DIALING")) {
                    // 记录第一次拨号的时间
                    if (!alerted || dialingTime == 0) {
                        dialingTime = System.currentTimeMillis();
                        alerted = false;
                    }
                } else if (buf.contains("GET_CURRENT_CALLS") && buf.contains("ALERTING") && !waitingActive) {
                    // 看看是否需要计算第一次拨号到连接的时间
                    long diffTime = System.currentTimeMillis() - dialingTime;
                    alerted = true;
                    // ALERTING 3000 ms after dialing sets waitingActive. At 800 ms or at 25000 ms
                    // it stays false. While waitingActive is true, further ALERTING lines skip
                    // this branch.
                    if (diffTime > 1500 && diffTime < 20000) {
                        waitingActive = true;
                    }
                } else if (buf.contains("GET_CURRENT_CALLS") && buf.contains("ACTIVE")) {
                    // 行首为 "MM-dd HH:mm:ss.SSS"，取小数点前的部分
                    String[] spbuf = buf.split("\\.");
                    if (spbuf.length >= 1) {
                        // ACTIVE 行的时间与当前时间相差两秒以上则忽略
                        Date timeCurrent = new Date();
                        // A line prefix that does not match the pattern throws ParseException,
                        // which the outer catch turns into the end of the thread.
                        Date timeNow = dateFmt.parse(spbuf[0]);
                        if (timeNow != null) {
                            // 因为时间的格式是从mm-dd hh:mm:ss开始没有year,所以就用的是当前的year，如果改变了下面实际的对比就错了。
                            timeNow.setYear(timeCurrent.getYear());
                            Log.e("Diff", String.valueOf(Math.abs(timeCurrent.getTime()
                                    - timeNow.getTime())));
                            // Only an ACTIVE line stamped within 2 seconds of the current time
                            // notifies. A line stamped 10:00:00 read at 10:00:01.5 passes, but
                            // older lines from the log buffer do not.
                            if ((2 * 1000) > Math.abs(timeCurrent.getTime() - timeNow.getTime())
                                    && handler != null) {
                                // 通知通话已接通
                                handler.sendEmptyMessage(3001);
                                waitingActive = false;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, parse failures included, ends the loop; the thread does not restart
            // itself.
            Log.e(TAG, "interrupted");
        } finally {
            // Closing the reader and destroying the logcat process on every exit path keeps the
            // child process from outliving the thread.
            if (bri != null) {
                try {
                    bri.close();
                } catch (IOException ignored) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }

    }

}
