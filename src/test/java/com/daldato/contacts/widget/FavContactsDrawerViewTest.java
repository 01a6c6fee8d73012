package com.daldato.contacts.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.MatrixCursor;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.daldato.contacts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FavContactsDrawerViewTest {

    /** With no favourites the opened drawer shows the hint; closing hides the panel again. */
    @Test
    public void drawerOpensWithHintAndCloses() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.handle, "@id/fav_handle")
                .addAttribute(R.attr.hidden, "@id/fav_hidden")
                .addAttribute(R.attr.content, "@id/fav_content")
                .addAttribute(R.attr.hint, "@id/fav_hint").build();
        FavContactsDrawerView drawer = new FavContactsDrawerView(activity, attrs);
        LayoutInflater.from(activity).inflate(R.layout.fav_contacts_panel, drawer);
        FrameLayout content = new FrameLayout(activity);
        content.setId(R.id.fav_content);
        View handle = new View(activity);
        handle.setId(R.id.fav_handle);
        content.addView(handle);
        drawer.addView(content);
        drawer.onFinishInflate();
        activity.setContentView(drawer);
        drawer.changeCursor(new MatrixCursor(new String[] {"_identify", "display_name",
                "photo_id", "has_phone_number", "result_id"}));

        drawer.open();
        settle();
        assertTrue(drawer.isOpen());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fav_hint).getVisibility());

        drawer.close();
        settle();
        assertFalse(drawer.isOpen());
        assertEquals(View.GONE, activity.findViewById(R.id.fav_hidden).getVisibility());
    }

    /** The drawer animates by wall-clock time, so real time has to pass between frames. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
