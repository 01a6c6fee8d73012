package com.daldato.contacts.matchv2;

class NamedValueTask extends Task {
    final ContactMatchManager owner;
    final String name;

    NamedValueTask(ContactMatchManager owner, String name) {
	this.owner = owner;
	this.name = name;
    }

    /**
     * The value is whatever ContactMatchManager.access$1400 gives for this name.
     */
    @Override
    protected Object compute() {
	return ContactMatchManager.access$1400(owner, name);
    }
}
