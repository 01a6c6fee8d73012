/*
 * Checks that values saved by FileDataModel at a given path can be read by a new FileDataModel on
 * the same path. Since nothing else passes data between the two instances, the second one's
 * constructor must read what save wrote.
 */
package com.daldato.contacts.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daldato.contacts.ContactsApp;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileDataModelTest {

    @Test
    public void savedValuesSurviveAReload() {
        // The favourites file's layout: parallel columns of contact ids and visibility flags.
        String path = ContactsApp.getInstance().getApplicationInfo().dataDir
                + "/extend/contacts_favorites_data.bin";
        FileDataModel model = new FileDataModel(path);
        // A missing key gives null, which also shows that no earlier file exists at this path.
        assertNull(model.getValue("_id"));
        model.putValue("_id", new ArrayList<Long>(Arrays.asList(7L, 9L)));
        model.putValue("deleted", new ArrayList<Boolean>(Arrays.asList(false, true)));
        // save reports success with true; the reload below depends on the file being written.
        assertTrue(model.save());

        FileDataModel reloaded = new FileDataModel(path);
        assertEquals(Arrays.asList(7L, 9L), reloaded.getValue("_id"));
        assertEquals(Arrays.asList(false, true), reloaded.getValue("deleted"));
    }
}
