/*
 * Once the array is built, refreshes the deleted marks of a FavoritesModel for the owner's context
 * from it. It then sets a ChildLoader holding the result as the task's mapper.
 */
package com.daldato.contacts.matchv2;

import com.daldato.contacts.matchv2.core.MatchArray;

import java.util.HashMap;

class PublishResultListener implements ArrayBuildListener {
    final TargetStepFactory parent;
    PublishResultListener(TargetStepFactory p) {
        parent = p;
    }
    @Override
        public void onArrayBuild(Task task, Object result, HashMap extras) {
        final MatchArray callstatus = (MatchArray)result;
        final FavoritesModel favorites = FavoritesModel.create(parent.owner.context);
        favorites.refreshDeletedMarks(callstatus);
        task.setMapper(new ChildLoader(this, result));
    }

}
