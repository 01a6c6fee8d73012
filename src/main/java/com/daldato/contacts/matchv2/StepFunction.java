/*
 * Given a task and its result, returns the next task to run.
 */
package com.daldato.contacts.matchv2;

public interface StepFunction {
	public Task apply(Task task, Object source);
}
