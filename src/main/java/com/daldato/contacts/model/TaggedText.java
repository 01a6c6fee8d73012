/*
 * Pairs a String with a tag object and exposes the text as a CharSequence; charAt, length,
 * subSequence and toString all delegate to the text, so the tag travels along without affecting
 * text operations.
 */
package com.daldato.contacts.model;

public class TaggedText implements CharSequence {

    private String text;
    
    private Object tag;

    public TaggedText(String text, Object tag) {
        this.text = text;
        this.tag = tag;
    }

    public String getText() {
        return this.text;
    }
    
    public Object getTag() {
        return this.tag;
    }

    public char charAt(int index) {
        return text.charAt(index);
    }

    public int length() {
        return text.length();
    }

    public CharSequence subSequence(int start, int end) {
        return text.subSequence(start, end);
    }

    public String toString() {
        return text;
    }

}
