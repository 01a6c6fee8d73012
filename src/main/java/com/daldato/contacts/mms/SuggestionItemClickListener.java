/*
 * Suggestion click handler that adds the chosen contact as a recipient. The number comes from
 * cursor column 2 and the name from column 3. A null number makes the click do nothing, and a null
 * name becomes an empty string.
 */
package com.daldato.contacts.mms;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

class SuggestionItemClickListener implements AdapterView.OnItemClickListener {
  final ComposeMessageActivity activity;

  SuggestionItemClickListener(ComposeMessageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    Cursor cursor = (Cursor)parent.getItemAtPosition(position);
    String number = cursor.getString(2);

    if (number != null) {
      number = number.trim();
      String name = cursor.getString(3);
      if (name == null) {
        name = "";
      }
      // Replace the typed text with the chosen contact.
      activity.recipientsContainer.removeTextWatcher(activity.recipientsWatcher);
      activity.recipientsContainer.clearInput();
      activity.suggestionAdapter.changeCursor(null);
      activity.recipientsContainer.resizeContainer();
      activity.recipientsContainer.addRecipient(name, number);
      activity.recipientsContainer.addTextWatcher(activity.recipientsWatcher);
    }
  }
}
