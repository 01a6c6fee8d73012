/*
 * Shows a floating, draggable label with text looked up for a phone number in a system overlay
 * window, and hides it eight seconds after the last show. One shared instance holds the window,
 * its layout params and position; DragTouchListener moves the position, hideLabel saves it to
 * preferences, and the next first show reads it back. Each showLabel call restarts the hide timer,
 * which LabelHandler turns into a hideLabel call.
 */
package com.daldato.contacts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.daldato.contacts.util.FixedPhoneUtils;
import com.daldato.contacts.util.PrefsFileStore;

public class LocationLabelManager {

    /**
     * Created by the first getInstance call; later calls return it and ignore their context
     * argument.
     */
    private static LocationLabelManager instance;

    private Context context;

    private TextView labelView;
    
    private static final int LABEL_LIFETIME = 8000;
    
    /**
     * LabelHandler uses Handler's no-argument constructor, so message 1000 is delivered on the
     * Looper of the thread that first calls getInstance.
     */
    private Handler handler = new LabelHandler(this);
    
    /**
     * DragTouchListener reads and updates this, layoutParams, posX and posY while dragging, which
     * is why they are package-visible.
     */
    WindowManager windowManager;
    
    private TelephonyManager telephonyManager;
    
    WindowManager.LayoutParams layoutParams;
    
    /**
     * Current window offsets of the label; saved to preferences when it hides.
     */
    int posX, posY;

    private LocationLabelManager(Context ctx) {
        // The application context is kept, so the long-lived instance holds no activity.
        this.context = ctx.getApplicationContext();
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
    
    }

    public static LocationLabelManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocationLabelManager(context);
        }
        return instance;
    }

    public void showLabel(String phoneNumber) {
        
        try {
            // Each guard below ends the call silently: a SIM that is not ready, an empty number,
            // the preference turned off (it defaults to on) or no lookup text.
            boolean simReady = (TelephonyManager.SIM_STATE_READY == telephonyManager.getSimState());
            if (!simReady) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        
        final boolean isLocationLabelEnable = PrefsFileStore.getBoolean(context, 
                "pref_key_location_label_enable", true);
        if (!isLocationLabelEnable) {
            return;
        }
        
        
        String text = FixedPhoneUtils.lookupName(context, phoneNumber, true, true, true);
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // The window is added only once; while a label is showing, a new call just replaces its
        // text and keeps its position.
        if (labelView == null) {
            layoutParams = new WindowManager.LayoutParams();
            // A system-alert window without focus floats above other apps without taking key
            // input.
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.format = PixelFormat.RGBA_8888;
            
            posX = PrefsFileStore.getInt(context, "pref_key_location_label_x", 0);
            // Uses the offsets saved by the last hideLabel, or (0, -400) when none were saved.
            posY = PrefsFileStore.getInt(context, "pref_key_location_label_y", -400);
            layoutParams.x = posX;
            layoutParams.y = posY;
            
            labelView = new TextView(context);
            labelView.setText(text);
            labelView.setTextColor(Color.parseColor("#ffffff"));
            labelView.setTextSize(20f);
            labelView.setGravity(Gravity.CENTER_VERTICAL);
            labelView.setBackgroundResource(R.drawable.location_label_bg);
            labelView.setOnTouchListener(new DragTouchListener(this));
            windowManager.addView(labelView, layoutParams);

        } else {
            labelView.setText(text);
        }
        
        // Cancelling any pending hide first means each show restarts the full 8000 ms: a second
        // call 5 s after the first keeps the label up until 13 s.
        handler.removeMessages(1000);
        scheduleHide();
    }

    /**
     * Removes the window, cancels the timer and saves the last position. An exception from
     * removeView skips the other steps, including saving the position, but still drops the view.
     */
    public void hideLabel() {
        try {
            windowManager.removeView(labelView);
            handler.removeMessages(1000);
            labelView = null;
            PrefsFileStore.putInt(context, "pref_key_location_label_x", posX);
            PrefsFileStore.putInt(context, "pref_key_location_label_y", posY);
            
        } catch (Exception e) {
            labelView = null;
        }

    }
    
    /**
     * Posts message 1000 to LabelHandler, which calls hideLabel when it fires.
     */
    private void scheduleHide() {
        handler.sendMessageDelayed(Message.obtain(handler, 1000), LABEL_LIFETIME);
    }

}
