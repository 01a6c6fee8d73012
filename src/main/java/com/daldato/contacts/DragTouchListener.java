/*
 * Lets the user drag the floating label: each move shifts the owner's shared posX and posY by the
 * finger's travel and pushes them into its layout params and window. The owner saves those
 * coordinates when the label hides.
 */
package com.daldato.contacts;

import android.view.MotionEvent;
import android.view.View;

class DragTouchListener implements View.OnTouchListener {

    /**
     * Raw screen coordinates of the last handled event; raw values are used because the view
     * itself moves under the finger.
     */
    private int lastX, lastY;
    
    final LocationLabelManager owner;
    
    DragTouchListener(LocationLabelManager mgr) {
        this.owner = mgr;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        try {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: lastX 100, new raw x 130 and posX 0 give posX 30, and lastX becomes
                    // 130 so the next move is measured from there.
                    int dx = (int) (event.getRawX() - lastX);
                    int dy = (int) (event.getRawY() - lastY);

                    owner.posX = owner.posX + dx;
                    owner.posY = owner.posY + dy;
                    owner.layoutParams.x = owner.posX;
                    owner.layoutParams.y = owner.posY;

                    owner.windowManager.updateViewLayout(v, owner.layoutParams);
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
            }
        } catch (Exception e) {
        }
        // Returning false leaves the event unconsumed.
        return false;
    }

}
