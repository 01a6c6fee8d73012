package com.daldato.contacts.matchv2.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatchResultTest {
    /** 张三 (two numbers), Anna Brown, 李四 (no number) and a second 张三 with the first one's number. */
    private PhoneMatchArray contacts() {
        MatchNameArray names = MatchNameArray.make(0, 0);
        names.addName("张三", 1, 5);
        names.addName("Anna Brown", 2, 0);
        names.addName("李四", 3, 0);
        names.addName("张三", 4, 0);
        PhoneMatchArray phones = PhoneMatchArray.create(names);
        names.release();
        phones.addPhone("13800138000", 1, 11);
        phones.addPhone("010-62345678", 1, 12);
        phones.addPhone("+86 139 1600 1234", 2, 21);
        phones.addPhone("13800138000", 4, 41);
        phones.end();
        return phones;
    }

    private MatchResult result(String filter, boolean digits, boolean byPhone, boolean merge) {
        PhoneMatchArray array = contacts();
        MatchResult r = MatchResult.create(filter, digits ? 1 : 0, 1, filter == null ? 1 : 2, byPhone ? 1 : 0, 0);
        MatchGroupBuilder groups = MatchGroupBuilder.create();
        array.appendToResult(r, groups, 0);
        groups.release();
        array.release();
        r.end();
        r.setChecked(merge);
        return r;
    }

    private String query(String filter, boolean digits, boolean byPhone, boolean merge) {
        MatchResult r = result(filter, digits, byPhone, merge);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < r.getSize(); i++) {
            sb.append(r.getDisplayName(i)).append(' ').append(r.getPhone(i)).append(' ').append(r.getDisplayNameDetail(i))
                    .append(' ').append(r.getPhoneDetail(i)).append(' ').append(r.getDisplayAdditionDetail(i))
                    .append(' ').append(r.getMergeCount(i)).append(';');
        }
        if (filter == null) {
            Bundle index = r.getIndexBundle();
            sb.append(String.join(",", index.getStringArray("address_book_index_titles")));
            assertArrayEquals(new int[] {1, merge ? 2 : 3}, index.getIntArray("address_book_index_counts"));
        }
        r.release();
        return sb.toString();
    }

    @Test
    public void pinyinMatchesByInitialsFullSpellingAndT9() {
        // "94" is z-h on the keypad: a prefix of zhang, so both 张三 rows of each contact match.
        assertEquals("张三 010-62345678 10 000000000000 110000000 1;张三 13800138000 10 00000000000 110000000 1;"
                + "张三 13800138000 10 00000000000 110000000 1;", query("94", true, true, false));
        assertEquals("张三 13800138000 11 00000000000 111110100 1;张三 13800138000 11 00000000000 111110100 1;",
                query("zhangs", false, false, false));
        assertEquals("Anna Brown +86 139 1600 1234 1000010000 00000000000000000  1;", query("ab", false, false, false));
    }

    @Test
    public void digitsMatchNumbersAndLetterKeys() {
        assertEquals("张三 010-62345678 00 000011100000 000000000 1;", query("623", true, true, false));
        assertEquals("Anna Brown +86 139 1600 1234 0111000000 00000000000000000  1;", query("662", true, false, false));
        assertEquals("", query("5555", true, true, false));
    }

    @Test
    public void unfilteredListIsAlphabeticalWithSectionsAndMergesRepeats() {
        String rows = "Anna Brown +86 139 1600 1234 0000000000 00000000000000000  1;"
                + "张三 010-62345678 00 000000000000 000000000 1;";
        assertEquals(rows + "张三 13800138000 00 00000000000 000000000 1;张三 13800138000 00 00000000000 000000000 1;A,Z",
                query(null, false, true, false));
        // Merged, the second 张三 with the same number folds into the first; 李四 has no number to list.
        assertEquals(rows + "张三 13800138000 00 00000000000 000000000 2;A,Z", query(null, false, true, true));
    }

    @Test
    public void checkedRowsComeBackAsIdentifiesNumbersAndAResult() {
        MatchResult all = result(null, false, false, true);
        MatchCheckArray checks = new MatchCheckArray();
        checks.addResult(all, 0);
        checks.addNameId(0, 4);
        assertEquals(2, checks.getCheckedSize(all));
        assertArrayEquals(new int[] {2, 4}, checks.getCheckedNameIds(all.getObjectId()));
        assertArrayEquals(new String[] {"+86 139 1600 1234", "13800138000"}, checks.getCheckedNumbers(all.getObjectId()));
        MatchResult picked = checks.getResult(all.getObjectId());
        assertEquals("Anna Brown", picked.getDisplayName(0));
        assertEquals(2, picked.getSize());
    }
}
