package com.daldato.contacts.model;

import android.widget.SectionIndexer;

import java.util.Arrays;

/**
 * A section indexer built from section titles and the number of items in
 * each section. Null titles become a single space, others are trimmed.
 */
public class AlphabetIndexer implements SectionIndexer {

    private final int count;
    private final String[] sections;
    private final int[] positions;

    /**
     * Start positions are running sums of the counts. Counts {3, 2, 4} give positions {0, 3, 5}
     * and a total count of 9.
     */
    public AlphabetIndexer(String[] sections, int[] counts) {
        if ((sections == null) || (counts == null)) {
            throw new NullPointerException();
        }

        if (sections.length != counts.length) {
            throw new IllegalArgumentException(
                "The sections and counts arrays must have the same length");
        }

        // The caller's sections array is kept and rewritten in place, not copied.
        this.sections = sections;
        positions = new int[counts.length];
        int position = 0;
        for (int i = 0; i < counts.length; i++) {
            if (sections[i] == null) {
                this.sections[i] = " ";
            } else {
                this.sections[i] = sections[i].trim();
            }

            positions[i] = position;
            position += counts[i];
        }
        count = position;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int section) {
        // Section indexes outside the array return -1.
        if (section < 0 || section >= sections.length) {
            return -1;
        }

        return positions[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Positions outside 0..count-1 return -1 before the search runs.
        if (position < 0 || position >= count) {
            return -1;
        }

        int index = Arrays.binarySearch(positions, position);

        /*
         * Consider this example: section positions are 0, 3, 5; the supplied
         * position is 4. The section corresponding to position 4 starts at
         * position 3, so the expected return value is 1. Binary search will not
         * find 4 in the list, so it will return -insertPosition - 1, which is
         * -3. Reverting to the desired result (1) is easy: use the
         * positive value, and subtract 2.
         */

        if (index < 0) {
            return -index - 2;
        }
        // Empty sections start where the next one does; the position belongs to the last of them.
        while (index + 1 < positions.length && positions[index + 1] == position) {
            index++;
        }
        return index;
    }
}
