/*
 * Holds a contact id, a slot number and a label for the contact view screen.
 */
package com.daldato.contacts;

public class ContactEntry {
	final ViewContactActivity activity;
	private long contactId;
	private int slot;
	private String label;

	public ContactEntry(ViewContactActivity activity, long id, int sl, String l) {
		this.activity = activity;
		this.contactId = id;
		this.slot = sl;
		this.label = l;
	}
	
	int getSlot() {
		return this.slot;
	}
	
	long getContactId() {
		return this.contactId;
	}
	
	String getLabel() {
		return this.label;
	}
	
    /**
     * Two entries are equal when either their ids or their slots match. For example, (id 5, slot
     * 0) and (id 9, slot 0) are equal because their slots match.
     */
    @Override
    public boolean equals(Object o) {
    	ContactEntry ce = (ContactEntry) o;
    	if(ce.getContactId() == this.contactId || 
    			ce.getSlot() == this.slot) {
    		return true;
    	} else {
    		return super.equals(o);
    	}
    }
}
