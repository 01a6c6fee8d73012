package com.daldato.contacts.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.daldato.contacts.DialtactsActivity;
import com.daldato.contacts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.ShadowPostedAsyncQueryHandler;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostedAsyncQueryHandler.class)
public class FavContactsDrawerViewTest {

    /** On the dialer a tap on the call log's header bar opens the drawer, with the hint while there are no favourites; back closes it. */
    @Test
    public void drawerOpensWithHintAndCloses() throws InterruptedException {
        StandIns.install();
        DialtactsActivity dialtacts = Robolectric.buildActivity(DialtactsActivity.class, new Intent(Intent.ACTION_DIAL)
                .setClass(RuntimeEnvironment.getApplication(), DialtactsActivity.class)).setup().get();
        settle();
        Activity dialer = dialtacts.getLocalActivityManager().getCurrentActivity();
        FavContactsDrawerView drawer = (FavContactsDrawerView) dialer.findViewById(R.id.container);
        View handle = dialer.findViewById(R.id.call_log_header_bar);
        int[] at = new int[2];
        handle.getLocationInWindow(at);
        float x = at[0] + handle.getWidth() - 1, y = at[1] + handle.getHeight() / 2f;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            dialtacts.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        settle();
        assertTrue(drawer.isOpen());
        assertEquals(View.VISIBLE, dialer.findViewById(R.id.fav_hint).getVisibility());

        dialtacts.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertFalse(drawer.isOpen());
        assertEquals(View.GONE, dialer.findViewById(R.id.fav_hidden).getVisibility());
    }

    /** The drawer animates by wall-clock time, so real time has to pass between frames. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
