/*
 * Both strings are set once in the constructor and only read afterward; either may be null.
 */
package com.daldato.contacts.sync;

/**
 * 辅助类，存储一对字符串内容。
 *
 */
class StringPair {
    private String first;
    private String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }
}
