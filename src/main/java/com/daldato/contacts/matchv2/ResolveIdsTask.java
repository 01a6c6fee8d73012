/*
 * Task that computes a list of contact ids, one Integer per input name in the same order, each
 * looked up through the manager's queryContactId.
 */
package com.daldato.contacts.matchv2;

import java.util.ArrayList;
import java.util.Iterator;

class ResolveIdsTask extends Task {
    final ArrayList names;
    final ContactMatchManager owner;

    ResolveIdsTask(ContactMatchManager owner, ArrayList names) {
	this.names = names;
	this.owner = owner;
    }

    @Override
    protected Object compute() {
	ArrayList result = new ArrayList();
	for (Iterator it = names.iterator(); it.hasNext(); result
		.add(Integer.valueOf(owner.queryContactId((String) it.next())))) {
	}

	return result;
    }
}
