package com.daldato.contacts.matchv2;

class NamedValueTask extends Task {
    final ContactMatchManager owner;
    final String name;

    NamedValueTask(ContactMatchManager owner, String name) {
	this.owner = owner;
	this.name = name;
    }

    /**
     * The value is the contact name the manager finds for this number.
     */
    @Override
    protected Object compute() {
	return owner.queryContactName(name);
    }
}
