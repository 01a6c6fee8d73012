package com.daldato.contacts;

import com.daldato.contacts.model.JsonItem;
import com.daldato.contacts.model.PersonalCardData;
import com.daldato.iap.CriteriaListener;

import org.json.JSONObject;

/**
 * Once the channels have given their criteria, sends the own card with them to the pairing
 * server; without a card, shows the receive-fail dialog.
 */
class PersonalCardSaveCallback implements CriteriaListener {
    final PersonalCardReceiveActivity activity;

    PersonalCardSaveCallback(PersonalCardReceiveActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCriteria(JSONObject criteria) {
        PersonalCardData card = PersonalCardData.readFromFile();
        if (card == null) {
            if (activity.resumed) {
                activity.showDialog(1999);
            } else {
                activity.pendingDialog = 1999;
            }
            return;
        }
        activity.receiver.pair(activity.buildCardEntry(new JsonItem().setData(card.convertToString())),
                criteria, JsonItem.defaultFactory(), activity.statusListener);
    }
}
