package com.daldato.contacts.matchv2;

import com.daldato.contacts.matchv2.core.MatchArray;

class ContactIdMapper implements StepFunction {
    final PhoneArrayCallback source;

    ContactIdMapper(PhoneArrayCallback source) {
	this.source = source;
    }

    /**
     * Hands the step's MatchArray and the owner's taskQueue to ContactMatchManager.access$1300 for
     * the next task.
     */
    @Override
    public Task apply(Task caller, Object obj) {
	MatchArray model = (MatchArray) obj;
	return ContactMatchManager.access$1300(source.owner.taskQueue, model);
    }
}
