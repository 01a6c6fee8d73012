/*
 * Base for asynchronous steps. start hands the task to a new TaskThread only the first time it is
 * called. compute produces the result, and transform lets an optional StepFunction build the next
 * task from it.
 */
package com.daldato.contacts.matchv2;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class Task {
    private boolean started = false;
    private ArrayList listeners = new ArrayList();
    private StepFunction mapper;
    private Object value;

    protected abstract Object compute();

    public Task(Object initialValue) {
	started = false;
	value = initialValue;
    }

    public Task() {
	this(null);
    }

    public Object getValue() {
	return value;
    }

    public void setValue(Object value) {
	this.value = value;
    }

    protected Task transform(Object result) {
	if (mapper != null) {
	    return mapper.apply(this, result);
	}
	// Without a mapper the chain ends here with null.
	return null;
    }

    public void addListener(ResultCallback l) {
	synchronized (listeners) {
	    listeners.add(l);
	}
    }

    final void notifyListeners(Object result, Object detail) {
	synchronized (listeners) {
	    ResultCallback l;
	    // Listeners run while the list lock is held and are then cleared, so each registered
	    // callback fires for one notification only.
	    for (Iterator iterator = listeners.iterator(); iterator.hasNext(); l
		    .onResult(this, result, detail)) {
		l = (ResultCallback) iterator.next();
	    }

	    listeners.clear();
	}
    }

    public void setMapper(StepFunction f) {
	mapper = f;
    }

    public void start() {
	if (!started) {
	    started = true;
	    new TaskThread(this).start();
	} else {
	    // should not execute here!
	    System.out.println("!!!!!!!!!!!!!!has excuted error!!!!!!!!!!");
	}

    }
}
