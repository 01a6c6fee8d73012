package com.daldato.contacts.matchv2;

import com.daldato.contacts.matchv2.core.MatchArray;

class ContactIdMapper implements StepFunction {
    final PhoneArrayCallback source;

    ContactIdMapper(PhoneArrayCallback source) {
	this.source = source;
    }

    /**
     * Asks the manager for the group membership query over the step's MatchArray as
     * the next task.
     */
    @Override
    public Task apply(Task caller, Object result) {
	MatchArray model = (MatchArray) result;
	return source.owner.owner.createGroupMembershipQuery(model);
    }
}
