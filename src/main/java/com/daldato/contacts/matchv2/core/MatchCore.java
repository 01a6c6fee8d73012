/*
 * Keeps every object it hands out in one static map under increasing int ids, and builds contact
 * search on top of that map. Names are split into tokens with pinyin readings. An Array holds
 * names, or phones that point at a name array's names. A Result walks an Array in Result.append,
 * matching each name and number against its query and turning them into Rows; Result.end then
 * sorts the rows and groups neighbours with equal merge keys. at and indexByIdentify read those
 * groups, so end must run after the last append. A Check records checked rows across results and
 * packs them into new results, id lists and number lists, each put back into the map.
 */
package com.daldato.contacts.matchv2.core;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The match engine behind CoreJNI's entry points: name and phone arrays, group filters, results,
 * check arrays and the int/string arrays and int maps they hand out, all kept under int ids.
 * Names match by their words or, for Chinese characters, by their pinyin (each word or syllable
 * matched by a prefix: full spelling, initials or a mix), as letters or as T9 digits; numbers match
 * by a run of digits. CoreJNI serialises every call, so nothing here locks.
 */
final class MatchCore {
    /**
     * Registry of every handed-out object; the accessors below look an id up here and cast the
     * value.
     */
    private static final HashMap<Integer, Object> objects = new HashMap<Integer, Object>();
    /**
     * Ids start at 1 and only count up, so a removed id is never handed out again and 0 is never a
     * valid id.
     */
    private static int nextId = 1;
    /**
     * Table number that marks call-log names; mergeKey and the sort in end treat rows of this
     * table differently.
     */
    private static final int CALLS = 200000000;
    /**
     * Score given to rows without a hit, so they sort after the hit scores 0 to 3.
     */
    private static final int NO_MATCH = 99;
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        // Readings come without tone marks and with ü spelled as v, so they can be compared letter
        // by letter with a typed query.
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Example: the first call returns 1 and the next returns 2, whatever was removed in between.
     */
    static int put(Object o) {
        objects.put(nextId, o);
        return nextId++;
    }

    static boolean exists(int id) {
        return objects.containsKey(id);
    }

    /**
     * Only drops the registry entry; the id is not reused.
     */
    static void remove(int id) {
        objects.remove(id);
    }

    /**
     * Like the accessors below, this casts blindly: an unknown id gives null, and an object of
     * another kind throws ClassCastException.
     */
    static Array array(int id) {
        return (Array) objects.get(id);
    }

    static Result result(int id) {
        return (Result) objects.get(id);
    }

    static Check check(int id) {
        return (Check) objects.get(id);
    }

    static List list(int id) {
        return (List) objects.get(id);
    }

    static ArrayList<int[]> group(int id) {
        return (ArrayList<int[]>) objects.get(id);
    }

    static HashMap<Integer, Integer> map(int id) {
        return (HashMap<Integer, Integer>) objects.get(id);
    }

    /**
     * Only works for ids holding a List or a HashMap; any other stored object reaches the HashMap
     * cast.
     */
    static int size(int id) {
        Object o = objects.get(id);
        return o instanceof List ? ((List) o).size() : ((HashMap) o).size();
    }

    /** A word of a name: a run of letters and digits, or one Chinese character with its pinyin. */
    static final class Token {
        /**
         * start and len index into Name.text. A word's single reading is its lowercased text; a
         * Chinese character's readings are its distinct pinyin spellings.
         */
        final int start, len;
        final String[] readings;
        final boolean han;

        Token(int start, int len, String[] readings, boolean han) {
            this.start = start;
            this.len = len;
            this.readings = readings;
            this.han = han;
        }
    }

    static final class Name {
        /**
         * weight only orders mode 2 results, higher first.
         */
        final int table, id, weight;
        final String text;
        final HashSet<Integer> groups = new HashSet<Integer>();
        final ArrayList<Token> tokens = new ArrayList<Token>();
        final String sortKey;
        boolean han;
        /**
         * Stays at MAX_VALUE until resetSortRank finds a call for one of the name's numbers; a
         * lower rank sorts earlier in mode 2.
         */
        int rank = Integer.MAX_VALUE;

        Name(int table, String text, int id, int weight) {
            this.table = table;
            this.text = text == null ? "" : text;
            this.id = id;
            this.weight = weight;
            // Every character with pinyin becomes its own token, a run of other letters and digits
            // becomes one token, and anything else (spaces, punctuation) is skipped because j
            // stays at i + 1.
            for (int i = 0; i < this.text.length();) {
                String[] py = pinyin(this.text.charAt(i));
                int j = i + 1;
                if (py != null) {
                    han = true;
                    tokens.add(new Token(i, 1, py, true));
                } else if (Character.isLetterOrDigit(this.text.charAt(i))) {
                    // The run also stops at a Chinese character, so "A张" gives the tokens "a" and
                    // "zhang".
                    while (j < this.text.length() && Character.isLetterOrDigit(this.text.charAt(j))
                            && pinyin(this.text.charAt(j)) == null) {
                        j++;
                    }
                    tokens.add(new Token(i, j - i, new String[] {this.text.substring(i, j).toLowerCase()}, false));
                }
                i = j;
            }
            // The key joins each token's first reading with a trailing space, e.g. "张三" gives
            // "zhang san ".
            StringBuilder sb = new StringBuilder();
            for (Token t : tokens) {
                sb.append(t.readings[0]).append(' ');
            }
            sortKey = sb.toString();
        }

        Name copy() {
            // Tokens are rebuilt from the text; groups and rank are copied so the copy filters and
            // sorts like the source.
            Name n = new Name(table, text, id, weight);
            n.groups.addAll(groups);
            n.rank = rank;
            return n;
        }

        /** 0 is '#' (digits), 1-26 'A'-'Z' (letters and pinyin), 27 '*' (anything else). */
        int section() {
            // An empty name has no tokens and falls to ' ', which gives section 27. Example: "张"
            // reads "zhang", and 'z' gives 26.
            char c = tokens.isEmpty() ? ' ' : tokens.get(0).readings[0].charAt(0);
            return c >= 'a' && c <= 'z' ? c - 'a' + 1 : Character.isDigit(c) ? 0 : 27;
        }
    }

    static final class Phone {
        final Name name;
        final String number, key;
        final int dataId;

        Phone(Name name, String number, int dataId) {
            this.name = name;
            this.number = number;
            // key holds digits only with a China prefix stripped, so differently formatted numbers
            // compare equal.
            this.key = normalize(number);
            this.dataId = dataId;
        }
    }

    /** A name array (names == this) or a phone array over a name array's names. */
    static final class Array {
        final int table;
        final Array names;
        final ArrayList<Name> list = new ArrayList<Name>();
        final HashMap<Integer, Name> byId = new HashMap<Integer, Name>();
        final ArrayList<Phone> phones = new ArrayList<Phone>();
        int tag;

        Array(int table, Array names) {
            this.table = table;
            // A name array points at itself; a phone array points at the name array whose Name
            // objects its phones refer to.
            this.names = names == null ? this : names;
        }

        void addName(Name n) {
            list.add(n);
            byId.put(n.id, n);
        }

        Array copy() {
            // A name array gets fresh Name copies. A phone array keeps pointing at the same name
            // array, and the Phone objects are shared with the source.
            Array a = new Array(table, names == this ? null : names);
            if (names == this) {
                for (Name n : list) {
                    a.addName(n.copy());
                }
            }
            a.phones.addAll(phones);
            a.tag = tag;
            return a;
        }

        int size() {
            return names == this ? list.size() : phones.size();
        }

        LinkedHashMap<Name, ArrayList<Phone>> phonesByName() {
            // Groups phones by their Name object in first-seen order and drops phones without a
            // name. Name does not override equals, so grouping is by identity.
            LinkedHashMap<Name, ArrayList<Phone>> map = new LinkedHashMap<Name, ArrayList<Phone>>();
            for (Phone p : phones) {
                if (p.name != null) {
                    if (!map.containsKey(p.name)) {
                        map.put(p.name, new ArrayList<Phone>());
                    }
                    map.get(p.name).add(p);
                }
            }
            return map;
        }

        /**
         * op 0 adds and returns true, op 1 returns whether the group was present before removal,
         * and any other op only tests membership. An id not found in the name array returns false.
         */
        boolean group(int id, int group, int op) {
            Name n = names.byId.get(id);
            if (n == null) {
                return false;
            }
            if (op == 0) {
                n.groups.add(group);
                return true;
            }
            return op == 1 ? n.groups.remove(group) : n.groups.contains(group);
        }

        int findByNumber(String number, ArrayList<int[]> ops) {
            // An empty number never matches. Example: "+86 138 0013 8000" and "13800138000"
            // normalize to the same key. The result is the owner's position in the name array, or
            // -1.
            String n = normalize(number);
            for (Phone p : phones) {
                if (p.name != null && n.length() > 0 && n.equals(p.key) && accepts(ops, p.name.groups)) {
                    return names.list.indexOf(p.name);
                }
            }
            return -1;
        }

        /** Ranks each name by its most recent call (the call log's names are 1-based positions). */
        void resetSortRank(Array calls) {
            // For each number, keeps the smallest call-name id seen. Example: calls at positions 3
            // and 7 to one number keep 3.
            HashMap<String, Integer> recent = new HashMap<String, Integer>();
            for (Phone p : calls.phones) {
                if (p.name != null && (!recent.containsKey(p.key) || recent.get(p.key) > p.name.id)) {
                    recent.put(p.key, p.name.id);
                }
            }
            // Every name is reset first, so a name whose numbers have no calls falls back to
            // MAX_VALUE.
            for (Name n : names.list) {
                n.rank = Integer.MAX_VALUE;
            }
            // A name with several numbers takes the most recent of their calls.
            for (Phone p : phones) {
                Integer r = recent.get(p.key);
                if (p.name != null && r != null && r < p.name.rank) {
                    p.name.rank = r;
                }
            }
        }
    }

    /** Group ops in order: {id, 0 include | 1 exclude | 2 intersect}. */
    static boolean accepts(ArrayList<int[]> ops, HashSet<Integer> groups) {
        // An include op rejects names outside its group, an exclude op rejects names inside it,
        // and intersect ops together require membership in at least one of their groups. Example:
        // {5,2},{6,2} accepts groups {6} and rejects {}. An empty op list accepts all.
        boolean intersect = false, member = false;
        for (int[] op : ops) {
            boolean has = groups.contains(op[0]);
            if ((op[1] == 0 && !has) || (op[1] == 1 && has)) {
                return false;
            }
            if (op[1] == 2) {
                intersect = true;
                member |= has;
            }
        }
        return !intersect || member;
    }

    /** One row of a result: a name, or with list-by-phone one of its numbers. */
    static final class Row {
        Name name;
        Phone phone;
        boolean byPhone;
        ArrayList<String> numbers = new ArrayList<String>();
        /**
         * score is the better of the name and phone scores; order is the insertion index and
         * breaks the final tie in the sort.
         */
        int score, order;
        String merge, nameMask, addition, additionMask, phoneMask;

        int id() {
            // A list-by-phone row is identified by its number's data id; other rows by the name
            // id.
            return byPhone && phone != null ? phone.dataId : name.id;
        }

        int identify() {
            return name.table + id();
        }

        int phoneId() {
            return phone == null ? 0 : phone.dataId;
        }

        int phoneIdentify() {
            return phone == null ? 0 : name.table + phone.dataId;
        }

        String number() {
            return phone == null ? "" : phone.number;
        }

        /**
         * Example: "3:17" for a name row, "3:17:42" for a list-by-phone row with data id 42.
         */
        String key() {
            return name.table + ":" + name.id + (byPhone && phone != null ? ":" + phone.dataId : "");
        }

        String mergeKey() {
            // Call-log rows merge by normalized number. Other rows merge only when the name text
            // and every normalized number agree.
            if (name.table == CALLS) {
                return phone == null ? "" : phone.key;
            }
            StringBuilder sb = new StringBuilder(name.text);
            for (String n : numbers) {
                sb.append('\n').append(normalize(n));
            }
            return sb.toString();
        }
    }

    static final class Result {
        final String query;
        final boolean digits, byPhone;
        final int mode;
        final ArrayList<Row> rows = new ArrayList<Row>();
        /**
         * Each entry is {first row index, row count} of a run of equal merge keys, filled by end.
         */
        final ArrayList<int[]> merged = new ArrayList<int[]>();
        final ArrayList<Integer> appended = new ArrayList<Integer>();
        int tag;

        /** mode 0 keeps the arrays' order, 1 lists alphabetically, 2 filters by the query. */
        Result(String query, boolean digits, int mode, boolean byPhone) {
            this.digits = digits;
            this.mode = mode;
            this.byPhone = byPhone;
            // Outside mode 2 the query is empty, which makes both matchers return null. Example:
            // "Zhang San" becomes "zhangsan", and a digit query " 94-2" becomes "942".
            String q = mode == 2 ? query.trim().toLowerCase() : "";
            this.query = digits ? q.replaceAll("[^0-9]", "") : q.replaceAll("\\s+", "");
        }

        boolean checked() {
            // The tag's high bit marks this result as a checked one, so view shows only one row
            // per merged group.
            return (tag & 0x80000000) != 0;
        }

        Row at(int i) {
            // i counts groups, not rows; the group's first row stands for it.
            return rows.get(merged.get(i)[0]);
        }

        Row real(int i) {
            return rows.get(i);
        }

        List<Row> view() {
            if (!checked()) {
                return rows;
            }
            ArrayList<Row> v = new ArrayList<Row>();
            for (int[] m : merged) {
                v.add(rows.get(m[0]));
            }
            return v;
        }

        int indexByIdentify(int identify, boolean real) {
            // Finds the first row with this identify. With real it returns the row index;
            // otherwise it returns the group whose end passes that index. Example: with groups
            // {0,2},{2,1}, row 2 maps to group 1. Returns -1 when nothing matches.
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).identify() == identify) {
                    if (real) {
                        return i;
                    }
                    for (int g = 0; g < merged.size(); g++) {
                        if (i < merged.get(g)[0] + merged.get(g)[1]) {
                            return g;
                        }
                    }
                }
            }
            return -1;
        }

        void append(Array array, ArrayList<int[]> ops, int flags) {
            LinkedHashMap<Name, ArrayList<Phone>> phonesOf = array.phonesByName();
            // Names are visited in the name array's order. A name is skipped when the group ops
            // reject it, or when it has no phones and the result lists by phone or flags is
            // negative.
            for (Name n : array.names.list) {
                ArrayList<Phone> phones = phonesOf.containsKey(n) ? phonesOf.get(n) : new ArrayList<Phone>();
                if (!accepts(ops, n.groups) || (phones.isEmpty() && (byPhone || flags < 0))) {
                    continue;
                }
                String[] nameHit = matchName(n);
                // Modes 0 and 1 take every accepted name; mode 2 needs a hit on the name or on a
                // number.
                boolean all = mode != 2;
                Phone first = null;
                String[] firstHit = null;
                for (Phone p : phones) {
                    String[] phoneHit = matchPhone(p.number);
                    if (byPhone) {
                        if (all || nameHit != null || phoneHit != null) {
                            add(n, p, nameHit, phoneHit, phones);
                        }
                    } else if (first == null || (firstHit == null && phoneHit != null)) {
                        first = p;
                        firstHit = phoneHit;
                    }
                }
                if (!byPhone && (all || nameHit != null || firstHit != null)) {
                    add(n, first, nameHit, firstHit, phones);
                }
            }
        }

        private void add(Name n, Phone p, String[] nameHit, String[] phoneHit, ArrayList<Phone> phones) {
            Row r = new Row();
            r.name = n;
            r.phone = p;
            r.byPhone = byPhone;
            for (Phone each : phones) {
                // A list-by-phone row carries only its own number; a name row carries all of the
                // name's numbers.
                if (!byPhone || each == p) {
                    r.numbers.add(each.number);
                }
            }
            if (nameHit == null) {
                // A missing name hit still yields full-length all-zero masks and the plain pinyin,
                // so the view has strings to draw.
                nameHit = new String[] {"" + NO_MATCH, zeros(n.text), addition(n, null, null), null};
                nameHit[3] = zeros(nameHit[2]);
            }
            r.phoneMask = phoneHit == null ? zeros(r.number()) : phoneHit[1];
            // Example: a name miss (99) with a number prefix hit (1) scores 1.
            r.score = Math.min(Integer.parseInt(nameHit[0]), phoneHit == null ? NO_MATCH : Integer.parseInt(phoneHit[0]));
            r.nameMask = nameHit[1];
            r.addition = nameHit[2];
            r.additionMask = nameHit[3];
            // order records arrival, so rows that tie in the sort keep the order append added them
            // in.
            r.order = rows.size();
            r.merge = r.mergeKey();
            rows.add(r);
        }

        /** {score, name mask, addition, addition mask}, or null when the name does not match. */
        private String[] matchName(Name n) {
            // Tries each token as the start of a prefix match and takes the first start that
            // works; a start at the first token scores 0 and a later one scores 2. Example: "张三"
            // with query "zs" gives mask "11", addition "zhang san" and addition mask "100000100".
            if (query.length() == 0) {
                return null;
            }
            int count = n.tokens.size();
            for (int from = 0; from < count; from++) {
                // Fresh arrays per start, filled by matchTokens with the letters taken and the
                // reading chosen for each token.
                int[] lens = new int[count];
                int[] readings = new int[count];
                if (matchTokens(n.tokens, from, 0, lens, readings)) {
                    char[] mask = zeros(n.text).toCharArray();
                    for (int t = 0; t < count; t++) {
                        Token token = n.tokens.get(t);
                        // A Chinese character is one character of text, so it is marked once if
                        // any of its letters matched; a word marks each matched letter.
                        for (int k = 0; k < (token.han ? Math.min(1, lens[t]) : lens[t]); k++) {
                            mask[token.start + k] = '1';
                        }
                    }
                    return new String[] {from == 0 ? "0" : "2", new String(mask), addition(n, readings, null),
                            addition(n, readings, lens)};
                }
            }
            // Else a run of the name's letters (or their keys), or of its characters when typed.
            StringBuilder keys = new StringBuilder();
            ArrayList<Integer> at = new ArrayList<Integer>();
            for (Token t : n.tokens) {
                // In digit mode Chinese characters are left out, since only their pinyin has
                // keypad letters. Example: "Anna" gives keys "2662", so "266" matches at 0 and
                // scores 0; with a letter query "nn" the hit is at 1, with mask "0110" and score
                // 3.
                for (int i = t.start; i < t.start + t.len && !(digits && t.han); i++) {
                    char c = Character.toLowerCase(n.text.charAt(i));
                    keys.append(digits ? t9(c) : c);
                    at.add(i);
                }
            }
            // The character run uses no word starts, so it scores 0 at the very start and 3
            // elsewhere.
            int i = keys.indexOf(query);
            if (i < 0) {
                return null;
            }
            char[] mask = zeros(n.text).toCharArray();
            for (int k = i; k < i + query.length(); k++) {
                mask[at.get(k)] = '1';
            }
            String addition = addition(n, null, null);
            return new String[] {i == 0 ? "0" : "3", new String(mask), addition, zeros(addition)};
        }

        private boolean matchTokens(ArrayList<Token> tokens, int t, int q, int[] lens, int[] readings) {
            // Backtracking: each token, in order and with none skipped, must take a non-empty
            // prefix of one of its readings. It succeeds once the query is used up, so the tokens
            // after that take nothing.
            if (q == query.length()) {
                return true;
            }
            if (t == tokens.size()) {
                return false;
            }
            String[] all = tokens.get(t).readings;
            for (int r = 0; r < all.length; r++) {
                int max = 0;
                // In digit mode each reading letter is compared by its keypad digit.
                while (max < all[r].length() && q + max < query.length()
                        && (digits ? t9(all[r].charAt(max)) : all[r].charAt(max)) == query.charAt(q + max)) {
                    max++;
                }
                // Longer prefixes are tried first and shorter ones on failure. Example: tokens
                // "an","na" with query "ana": "an" leaves "a" for "na" and fails, then "a" leaves
                // "na" and succeeds.
                for (int len = max; len > 0; len--) {
                    lens[t] = len;
                    readings[t] = r;
                    if (matchTokens(tokens, t + 1, q + len, lens, readings)) {
                        return true;
                    }
                }
            }
            // Zeroed on failure so a token left over from an abandoned branch reads as unmatched
            // in the mask and addition.
            lens[t] = 0;
            readings[t] = 0;
            return false;
        }

        /** {score, mask} when the query's digits run through the number, else null. */
        private String[] matchPhone(String number) {
            // Only an all-digit query can hit a number; the digits are matched with separators
            // removed, and the mask is mapped back to the original positions.
            if (query.length() == 0 || !query.matches("[0-9]+")) {
                return null;
            }
            StringBuilder digitsOnly = new StringBuilder();
            ArrayList<Integer> at = new ArrayList<Integer>();
            for (int i = 0; i < number.length(); i++) {
                if (Character.isDigit(number.charAt(i))) {
                    digitsOnly.append(number.charAt(i));
                    at.add(i);
                }
            }
            int i = digitsOnly.indexOf(query);
            if (i < 0) {
                return null;
            }
            char[] mask = zeros(number).toCharArray();
            for (int k = i; k < i + query.length(); k++) {
                mask[at.get(k)] = '1';
            }
            // Example: "138-0013" with query "800" finds it at digit 2; the mask is "00101100" and
            // the score is 3 (a hit at the start scores 1).
            return new String[] {i == 0 ? "1" : "3", new String(mask)};
        }

        /** Sorts the rows for the mode, then merges runs of rows with the same merge key. */
        void end() {
            Collections.sort(rows, new Comparator<Row>() {
                public int compare(Row a, Row b) {
                    int c = 0;
                    if (mode == 1) {
                        // Mode 1 orders by letter section, mode 2 by score, and mode 0 skips every
                        // key below except the insertion order.
                        c = a.name.section() - b.name.section();
                    } else if (mode == 2) {
                        c = a.score - b.score;
                    }
                    // Ties between two non-call rows then go by call rank and higher weight (both
                    // mode 2 only), then by sortKey and merge key.
                    if (c == 0 && mode != 0 && a.name.table != CALLS && b.name.table != CALLS) {
                        c = mode == 2 ? Integer.compare(a.name.rank, b.name.rank) : 0;
                        c = c != 0 ? c : mode == 2 ? b.name.weight - a.name.weight : 0;
                        c = c != 0 ? c : a.name.sortKey.compareTo(b.name.sortKey);
                        c = c != 0 ? c : a.merge.compareTo(b.merge);
                    }
                    // Any remaining tie outside mode 0 puts call-log rows after the others.
                    c = c != 0 || mode == 0 ? c : Boolean.compare(a.name.table == CALLS, b.name.table == CALLS);
                    return c != 0 ? c : a.order - b.order;
                }
            });
            merged.clear();
            // Only adjacent rows merge. Example: merge keys A, A, B give {0,2} and {2,1}.
            for (int i = 0; i < rows.size(); i++) {
                if (i > 0 && rows.get(i).merge.equals(rows.get(i - 1).merge)) {
                    merged.get(merged.size() - 1)[1]++;
                } else {
                    merged.add(new int[] {i, 1});
                }
            }
        }

        /** Only an alphabetical list (mode 1) has sections. */
        boolean separatorCounts(int[] counts, boolean real) {
            // counts needs 28 entries, one per section, and it is added to, not cleared. With real
            // each row counts; otherwise only one row per merged group counts when the result is
            // checked.
            for (Row r : real ? rows : view()) {
                counts[r.name.section()]++;
            }
            return mode == 1;
        }
    }

    /** Checked rows of any result, by row key, or whole names by "table:id" (row null). */
    static final class Check {
        /**
         * Keys are row keys or whole-name keys "table:id". map sends a group key to the id of the
         * result that newResult reads from.
         */
        final LinkedHashMap<String, Row> rows = new LinkedHashMap<String, Row>();
        final HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();

        boolean has(Row r) {
            // A row counts as checked through its own key or through its name's whole-name key.
            return rows.containsKey(r.key()) || rows.containsKey(r.name.table + ":" + r.name.id);
        }

        void set(Row r, boolean add) {
            if (add) {
                rows.put(r.key(), r);
            } else {
                // Both keys are dropped, so unchecking a row also clears a whole-name check of its
                // name.
                rows.remove(r.key());
                rows.remove(r.name.table + ":" + r.name.id);
            }
        }

        void setAll(List<Row> view, boolean add) {
            for (Row r : view) {
                set(r, add);
            }
        }

        int count(List<Row> view) {
            int n = 0;
            for (Row r : view) {
                n += has(r) ? 1 : 0;
            }
            return n;
        }

        ArrayList<Row> checked(List<Row> view) {
            ArrayList<Row> list = new ArrayList<Row>();
            for (Row r : view) {
                if (has(r)) {
                    list.add(r);
                }
            }
            return list;
        }

        /**
         * A new result of the checked rows of the result mapped to key (a group), or of the result
         * key itself, else of all checked rows.
         */
        int newResult(int key) {
            // The key is first looked up in map; whatever that id holds is used only if it is a
            // Result.
            Object o = objects.get(map.containsKey(key) ? map.get(key) : key);
            Result source = o instanceof Result ? (Result) o : null;
            // The new result has mode 0 and an empty query; it shares the Row objects and puts
            // each row in its own group.
            Result r = new Result("", false, 0, source != null && source.byPhone);
            ArrayList<Row> picked = new ArrayList<Row>();
            if (source != null) {
                picked = checked(source.view());
            } else {
                // Without a source result it takes every stored row in the order the rows were
                // checked.
                for (Row row : rows.values()) {
                    if (row != null) {
                        picked.add(row);
                    }
                }
            }
            r.rows.addAll(picked);
            for (int i = 0; i < picked.size(); i++) {
                r.merged.add(new int[] {i, 1});
            }
            return put(r);
        }

        int identifies(int resultId) {
            // The identify of each checked row shown by that result goes into a new list, whose id
            // is returned.
            ArrayList<Integer> ids = new ArrayList<Integer>();
            for (Row r : checked(result(resultId).view())) {
                ids.add(r.identify());
            }
            return put(ids);
        }

        int numbers(int resultId) {
            // Every number of each checked row, in order and with duplicates kept.
            ArrayList<String> numbers = new ArrayList<String>();
            for (Row r : checked(result(resultId).view())) {
                numbers.addAll(r.numbers);
            }
            return put(numbers);
        }
    }

    static String[] pinyin(char c) {
        // Characters below U+3400, the start of CJK Extension A, are never looked up; a lookup
        // that throws or yields nothing also gives null.
        if (c < 0x3400) {
            return null;
        }
        try {
            String[] all = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            // Toneless output can repeat one spelling for different tones, so duplicates are
            // dropped in first-seen order.
            return all == null || all.length == 0 ? null : new LinkedHashSet<String>(java.util.Arrays.asList(all)).toArray(new String[0]);
        } catch (Exception e) {
            return null;
        }
    }

    static char t9(char c) {
        // Maps a-z to keypad digits, e.g. 'k' gives '5'; anything else, including uppercase and
        // digits, comes back unchanged.
        int i = "abcdefghijklmnopqrstuvwxyz".indexOf(c);
        return i < 0 ? c : "22233344455566677778889999".charAt(i);
    }

    /** The pinyin of a Chinese name, syllables apart; with lens, the mask of its matched letters. */
    static String addition(Name n, int[] readings, int[] lens) {
        // Non-Chinese names get no addition. Otherwise every token's chosen reading is joined with
        // spaces; with lens, each reading letter becomes '1' if taken and '0' if not, and each
        // space becomes '0', so the mask matches the text's length.
        if (!n.han) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int t = 0; t < n.tokens.size(); t++) {
            String r = n.tokens.get(t).readings[readings == null ? 0 : readings[t]];
            for (int k = 0; lens != null && k < r.length(); k++) {
                sb.append(k < lens[t] ? '1' : '0');
            }
            sb.append(lens == null ? r : "").append(t + 1 < n.tokens.size() ? (lens == null ? " " : "0") : "");
        }
        return sb.toString();
    }

    static String zeros(String s) {
        // (?s) lets '.' also match line breaks, so the zeros keep the input's exact length for
        // masks.
        return s.replaceAll("(?s).", "0");
    }

    static String normalize(String number) {
        // null becomes "". A leading 0086 is always stripped; a leading 86 only when there are
        // more than 11 digits in all. Example: "+86 138 0013 8000" gives "13800138000", and
        // "86123" stays.
        String d = number == null ? "" : number.replaceAll("[^0-9]", "");
        return d.startsWith("0086") ? d.substring(4) : d.startsWith("86") && d.length() > 11 ? d.substring(2) : d;
    }
}
