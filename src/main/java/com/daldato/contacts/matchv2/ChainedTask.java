/*
 * Runs a previous task inline, passes its value and a fixed success flag to the optional callback,
 * and returns the flag; a failed chain releases itself from the owner's dispatcher before the
 * usual mapper step.
 */
package com.daldato.contacts.matchv2;

class ChainedTask extends Task {
    final ContactMatchManager owner;
    final Task previous;
    final boolean success;
    final OnCompleteListener callback;

    ChainedTask(ContactMatchManager owner, Object value, Task previous,
	    OnCompleteListener callback, boolean success) {
	super(value);
	this.owner = owner;
	this.previous = previous;
	this.callback = callback;
	this.success = success;
    }

    @Override
    protected Object compute() {
	Object value = previous.compute();
	if (callback != null) {
	    callback.onComplete(callback, value, success);
	}
	return success;
    }

    @Override
    protected Task transform(Object result) {
	if (!success) {
	    owner.dispatcher.release(this);
	}
	return super.transform(result);
    }
}
