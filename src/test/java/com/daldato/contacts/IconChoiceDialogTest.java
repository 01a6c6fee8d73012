package com.daldato.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.daldato.contacts.widget.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IconChoiceDialogTest {

    /** The default-page dialog's icon list: a tapped row is checked and kept in the decor view's tag. */
    @Test
    public void iconListReportsChosenRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("page")
                .setSingleChoiceItems(new String[] {"dial", "contacts", "sms"},
                        new int[] {R.drawable.alpha_bar_normal, R.drawable.alpha_bar_pressed,
                                R.drawable.window_divider}, 0, new AlertDialogTagListener())
                .setNegativeButton(R.string.cancel, null).create();
        dialog.show();
        ListView list = dialog.getListView();
        TextView row = (TextView) list.getAdapter().getView(1, null, list);
        assertNotNull(row.getCompoundDrawables()[0]);

        list.performItemClick(null, 2, 2);

        assertEquals(2, dialog.getWindow().getDecorView().getTag());
        assertTrue(list.isItemChecked(2));
        assertTrue(dialog.isShowing());
    }
}
