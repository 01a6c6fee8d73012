/*
 * Checks that AlphabetIndexer maps list positions to sections and sections to positions, including
 * sections that have no rows.
 */
package com.daldato.contacts.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AlphabetIndexerTest {

    @Test
    public void positionsMapToTheirSectionsAcrossEmptySections() {
        // The match engine's index bundle: "#", "A", "B", "C", with "#" and "B" empty.
        AlphabetIndexer indexer = new AlphabetIndexer(new String[] {"#", " A ", "B", null},
                new int[] {0, 2, 0, 3});

        // Section titles are trimmed, and a null title becomes a single space.
        assertEquals("A", indexer.getSections()[1]);
        assertEquals(" ", indexer.getSections()[3]);
        // An empty section starts where the next non-empty one starts, so "B" and "C" both begin
        // at row 2.
        assertEquals(2, indexer.getPositionForSection(2));
        assertEquals(2, indexer.getPositionForSection(3));
        // A position always maps to a section that has rows, never to an empty one.
        assertEquals(1, indexer.getSectionForPosition(0));
        assertEquals(1, indexer.getSectionForPosition(1));
        assertEquals(3, indexer.getSectionForPosition(2));
        assertEquals(3, indexer.getSectionForPosition(4));
        // Position 5 is past the last row and section 4 does not exist, so both give -1.
        assertEquals(-1, indexer.getSectionForPosition(5));
        assertEquals(-1, indexer.getPositionForSection(4));
    }
}
