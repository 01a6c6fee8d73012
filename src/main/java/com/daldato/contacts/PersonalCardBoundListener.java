package com.daldato.contacts;

import com.daldato.contacts.model.PersonalCardData;
import com.daldato.contacts.widget.DragableRelativeLayout;

/**
 * A received card dragged off the top is saved as a contact, one dragged off the bottom is
 * dropped. The screen closes once no card is left.
 */
class PersonalCardBoundListener implements DragableRelativeLayout.OnBoundReachedListener {
    final PersonalCardReceiveActivity activity;

    PersonalCardBoundListener(PersonalCardReceiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTopReached() {
        takeSelectedCard().writeToContacts(activity);
    }

    @Override
    public void onBottomReached() {
        takeSelectedCard();
    }

    private PersonalCardData takeSelectedCard() {
        PersonalCardData card = (PersonalCardData) activity.cards.remove(
                activity.cardGallery.getSelectedPosition());
        activity.cardAdapter.notifyDataSetChanged();
        if (activity.cards.isEmpty()) {
            activity.finish();
        }
        return card;
    }
}
