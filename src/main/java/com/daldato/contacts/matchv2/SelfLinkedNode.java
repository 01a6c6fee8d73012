/*
 * Cache entry whose head and tail links start pointing at itself.
 */
package com.daldato.contacts.matchv2;

class SelfLinkedNode extends CacheEntry {
    SelfLinkedNode head = this;
    SelfLinkedNode tail = this;

    public SelfLinkedNode(Object value) {
	super(value);
    }
}
