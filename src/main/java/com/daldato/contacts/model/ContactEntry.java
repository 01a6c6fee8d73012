package com.daldato.contacts.model;

/**
 * An object which represents a contact entry.
 */
public class ContactEntry implements Comparable {
        public String name;
        public String label;
        public int count;
        public boolean selected;
        public boolean checked;

        /**
         * Orders only by whether a label exists: labelled entries come first. The label text
         * itself is never compared.
         */
        @Override
        public int compareTo(Object other) {
            //treat null labels as after real labels.
            String left = ((ContactEntry) other).label;
            if (label == null && left != null) {
                return 1;
            } else if (label != null && left == null) {
                return -1;
            }
            return 0;
        }
    }
