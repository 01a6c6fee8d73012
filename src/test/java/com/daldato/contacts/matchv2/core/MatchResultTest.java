/*
 * Builds a small contact set with MatchNameArray and PhoneMatchArray and checks matching, merging
 * and checked rows through MatchResult. The calls follow a fixed order: names are added, a
 * PhoneMatchArray is created from them, phones are added and end() is called. appendToResult then
 * fills a MatchResult, which is ended and given the merge flag. Each object is released once the
 * next stage has been built from it. query flattens every row to name, phone, three detail strings
 * and merge count, so each expected string pins all of them.
 */
package com.daldato.contacts.matchv2.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatchResultTest {
    /** 张三 (two numbers), Anna Brown, 李四 (no number) and a second 张三 with the first one's number. */
    private PhoneMatchArray contacts() {
        // Names carry ids 1 to 4, and the phones below refer to those ids; id 3 gets no phone.
        MatchNameArray names = MatchNameArray.make(0, 0);
        names.addName("张三", 1, 5);
        names.addName("Anna Brown", 2, 0);
        names.addName("李四", 3, 0);
        names.addName("张三", 4, 0);
        PhoneMatchArray phones = PhoneMatchArray.create(names);
        // The names are released once the phone array has been made from them; from here on only
        // the phone array is used.
        names.release();
        phones.addPhone("13800138000", 1, 11);
        phones.addPhone("010-62345678", 1, 12);
        phones.addPhone("+86 139 1600 1234", 2, 21);
        phones.addPhone("13800138000", 4, 41);
        phones.end();
        return phones;
    }

    private MatchResult result(String filter, boolean byPhone, boolean merge) {
        PhoneMatchArray array = contacts();
        // A null filter lists every contact; byPhone is passed as 1 or 0.
        MatchResult r = MatchResult.create(filter, 0, 1, filter == null ? 1 : 2, byPhone ? 1 : 0, 0);
        MatchGroupBuilder groups = MatchGroupBuilder.create();
        array.appendToResult(r, groups, 0);
        groups.release();
        array.release();
        r.end();
        // setChecked carries the merge flag; in mergedListFoldsRepeats the two 张三 entries sharing
        // 13800138000 fold into one row with merge count 2.
        r.setChecked(merge);
        return r;
    }

    private String query(String filter, boolean byPhone, boolean merge) {
        MatchResult r = result(filter, byPhone, merge);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < r.getSize(); i++) {
            // Fields are separated by single spaces and each row ends with ';'. An empty addition
            // detail therefore shows as a double space, as in the Anna Brown expectations.
            sb.append(r.getDisplayName(i)).append(' ').append(r.getPhone(i)).append(' ').append(r.getDisplayNameDetail(i))
                    .append(' ').append(r.getPhoneDetail(i)).append(' ').append(r.getDisplayAdditionDetail(i))
                    .append(' ').append(r.getMergeCount(i)).append(';');
        }
        r.release();
        return sb.toString();
    }

    @Test
    public void pinyinMatchesAFullSpellingFollowedByAnInitial() {
        // Without byPhone each matching name gives one row, so both 张三 contacts are listed, each
        // showing 13800138000.
        assertEquals("张三 13800138000 11 00000000000 111110100 1;张三 13800138000 11 00000000000 111110100 1;",
                query("zhangs", false, false));
    }

    @Test
    public void letterQueryWithASpaceMatchesFirstAndLastName() {
        assertEquals("Anna Brown +86 139 1600 1234 1111011111 00000000000000000  1;", query("anna brown", false, false));
    }

    @Test
    public void mergedListFoldsRepeats() {
        // The second 张三 with the same number folds into the first; 李四 has no number to list.
        assertEquals("Anna Brown +86 139 1600 1234 0000000000 00000000000000000  1;"
                + "张三 010-62345678 00 000000000000 000000000 1;张三 13800138000 00 00000000000 000000000 2;",
                query(null, true, true));
    }

    @Test
    public void checkedRowsComeBackAsIdentifiesNumbersAndAResult() {
        MatchResult all = result(null, false, true);
        MatchCheckArray checks = new MatchCheckArray();
        // Row 0 of the merged list is Anna Brown (id 2), and id 4 is the second 张三, so two entries
        // are checked and returned in id order with their numbers.
        checks.addResult(all, 0);
        checks.addNameId(0, 4);
        assertEquals(2, checks.getCheckedSize(all));
        assertArrayEquals(new int[] {2, 4}, checks.getCheckedNameIds(all.getObjectId()));
        assertArrayEquals(new String[] {"+86 139 1600 1234", "13800138000"}, checks.getCheckedNumbers(all.getObjectId()));
        // getResult builds a MatchResult from the checked entries only, with Anna Brown first.
        MatchResult picked = checks.getResult(all.getObjectId());
        assertEquals("Anna Brown", picked.getDisplayName(0));
        assertEquals(2, picked.getSize());
    }
}
