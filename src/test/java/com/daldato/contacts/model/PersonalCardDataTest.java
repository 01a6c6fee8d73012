/*
 * Round-trips a personal card through its file and then through the text form sent to another
 * phone. It checks that string values and a binary photo come back unchanged.
 */
package com.daldato.contacts.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonalCardDataTest {

    @Test
    public void cardSurvivesTheFileAndTheTextSentToAnotherPhone() {
        PersonalCardData card = new PersonalCardData();
        card.addKeyValue("name", "Anna");
        card.addKeyValue("phone", "5550100");
        // The photo bytes include one above 7F and a trailing zero, so the text form must carry
        // arbitrary bytes.
        card.addKeyValue(PersonalCardData.INSERT_KEY_PHOTO, new byte[] {(byte) 0x89, 'P', 'N', 'G', 0});
        card.writeToFile();

        // The card is read back from the file, then turned into text and parsed back, as another
        // phone would receive it.
        PersonalCardData received = PersonalCardData.makeFromString(
                PersonalCardData.readFromFile().convertToString());
        assertEquals("Anna", received.getKeyValues("name"));
        assertEquals("5550100", received.getKeyValues("phone"));
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G', 0},
                (byte[]) received.getKeyValues(PersonalCardData.INSERT_KEY_PHOTO));
    }
}
