/*
 * Pairs a key with an order string. Equality compares keys only, while ordering parses both order
 * strings as integers, so order must hold a decimal int or compareTo throws NumberFormatException.
 */
package com.daldato.contacts.mms;

public class SortableEntry implements Comparable{

    private String key;
    private String order;

    public SortableEntry(String key, String order) {
        this.key = key;
        this.order = order;
    }

    public String getKey() {
        return key;
    }

    public String getOrder() {
        return order;
    }

    @Override
    public boolean equals(Object obj) {
        return ((SortableEntry) obj).getKey().equals(key);
    }

    @Override
    public int hashCode() {
        // A constant hash puts every entry in the same bucket, which keeps it consistent with
        // key-only equals.
        return 0;
    }

    @Override
    public int compareTo(Object obj) {
        String orderTo = ((SortableEntry) obj).getOrder();
        // Compares numerically: orders "2" and "10" give 2 < 10 and return -1, where plain string
        // comparison would put "10" first.
        if (Integer.valueOf(order) < Integer.valueOf(orderTo)) {
            return -1;
        }
        return Integer.valueOf(order).equals(Integer.valueOf(orderTo)) ? 0 : 1;
    }
}
