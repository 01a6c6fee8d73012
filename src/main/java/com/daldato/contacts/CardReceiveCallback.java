/*
 * Handles the result of a card pairing request for the receive screen. A successful result is cast
 * to a list of pairing models and passed to onCardsReceived, which updates the activity's views
 * and card list directly. An empty list is treated like an error. Errors either show dialog 4000
 * at once or store that id in pendingDialog when the activity is not resumed.
 */
package com.daldato.contacts;

import android.view.View;

import com.daldato.contacts.model.JsonItem;
import com.daldato.contacts.model.PersonalCardData;
import com.daldato.iap.ErrorType;
import com.daldato.iap.PairingCallback;
import com.daldato.iap.PairingModel;

import java.util.List;

class CardReceiveCallback implements PairingCallback {

	final PersonalCardReceiveActivity activity;

	CardReceiveCallback(PersonalCardReceiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object obj) {
		@SuppressWarnings("unchecked")
		final List<PairingModel> pairingList = (List<PairingModel>) obj;
		onCardsReceived(pairingList);
	}

	@SuppressWarnings("unchecked")
	public void onCardsReceived(List<PairingModel> pairingList) {
		// The count is stored on the activity and reused as the format argument of the success
		// message, so three models give the value 3.
		activity.counter = pairingList.size();
		if (activity.counter > 0) {
			// Vibrate briefly to signal that cards arrived
			activity.vibrator.vibrate(100);
			activity.leftAnimation.cancel();
			activity.rightAnimation.cancel();
			activity.loadingLayout.setVisibility(View.GONE);
			activity.receivedLayout.setVisibility(View.VISIBLE);
			activity.messageView.setText(activity.getString(R.string.success_sharing,
					activity.counter));
			for (PairingModel model : pairingList) {
				// Each payload is cast to JsonItem; any other payload type throws
				// ClassCastException here, and the remaining models are not added.
				JsonItem item = (JsonItem) model.getPayload();
				activity.cards.add(PersonalCardData.makeFromString(item.getData()));
			}
			// The adapter is notified once, after every received card has been added.
			activity.cardAdapter.notifyDataSetChanged();
			activity.saveArrowFrames.start();
			activity.deleteArrowFrames.start();

			if (activity.bluetoothSender != null) {
				activity.bluetoothSender.reportEvent("stat_key_personal_card_receive_sucess_count", 1,
						1, activity.toJsonPair(
								"personal_card_receive_sucess_times", 1));
			}
		} else {
			// An empty list passes a null type, which onError does not read.
			onError(null);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onError(ErrorType type) {
		// Showing a dialog while not resumed is deferred by keeping the id in pendingDialog
		// instead.
		if (!activity.resumed) {
			activity.pendingDialog = 4000;
		} else {
			activity.showDialog(4000);
		}
	}

}
