/*
 * Empty package-private class with no members or behavior.
 */
package com.daldato.contacts.mms;

class MmsPlaceholder {
}
