/*
 * Shrinks the height of the host's view one step per run by the host's current delay value,
 * clamping at zero. After each step it lowers that step size and posts the host's runnable again,
 * so the shrinking repeats until the height reaches zero.
 */
package com.daldato.contacts.util;

import android.widget.RelativeLayout;

/**
 * 逐步缩小视图高度, 直至为0.
 *
 */
class HeightShrinkTask implements Runnable {
    final ViewAnimator host;
    HeightShrinkTask(ViewAnimator host){
        this.host=host;
    }
    @Override
    public void run() {
          // The cast requires the view to sit inside a RelativeLayout.
          RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) host.view.getLayoutParams();
          // A height of zero ends the cycle because nothing is posted again.
          if(lp.height==0){
              return;
          }
          int re=lp.height-host.delay;
          if(re<=0){
              lp.height=0;
          }else{
              lp.height=re;
          }
          host.view.setLayoutParams(lp);
          // The step drops by 2 per run until it is 5 or less, e.g. 10, 8, 6, 4 then stays 4, or
          // 9, 7, 5 then stays 5.
          if(host.delay>5){
              host. delay = host.delay-2;
          }
          host.handler.post(host.runnable);
    }
}
