/*
 * Applies the results of asynchronous queries and deletes to the compose activity, choosing the
 * action by token number, so whoever starts the operation must use these same tokens. Query token
 * 1802 expects a thread id as its cookie and shows the delete dialog through
 * ConversationListFragment. Query token 9527 installs the message cursor in the adapter, scrolls
 * to the message named by the "select_id" extra and records whether the last message's address is
 * special. Delete token 1801 refreshes notifications and finishes the activity.
 */
package com.daldato.contacts.mms;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

class ComposeMessageQueryHandler extends AsyncQueryHandler {
	final ComposeMessageActivity activity;

	public ComposeMessageQueryHandler(ComposeMessageActivity activity, ContentResolver resolver) {
		super(resolver);
		this.activity = activity;
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		switch (token) {
			case 1802: {
				// The cookie must be a Long. Whether the id is -1 is passed as the first flag, and
				// whether the cursor has any rows is passed as the second.
				long threadId = (Long) cookie;
				ConfirmClickListener listener = new ConfirmClickListener(this.activity, threadId,
						this.activity.queryHandler);
				ConversationListFragment.showDeleteDialog(this.activity, threadId == -1L,
						cursor != null && cursor.getCount() > 0, listener);
				// The cursor is only needed for its row count, so it is closed once the dialog is
				// built.
				if (cursor != null)
					cursor.close();
				break;
			}
			case 9527: {
				List list = this.activity.conversation.getRecipients();
				if (list == null || list.size() <= 1) {
				}
				Cursor messageCursor;
				// wrapping the message cursor is switched off
				if (false) {
					messageCursor = new GroupedMessageCursor(cursor);
					messageCursor.setNotificationUri(this.activity.contentResolver, (Uri) cookie);
				} else {
					messageCursor = cursor;
				}
				long selectId = this.activity.getIntent().getLongExtra("select_id", -1L);
				int position = -1;
				if (selectId != -1L && messageCursor != null) {
					// Rewinds to before the first row so the scan covers every row. The first row
					// whose _id equals select_id wins, e.g. select_id 42 found at row 7 gives
					// position 7.
					messageCursor.moveToPosition(-1);
					while (messageCursor.moveToNext()) {
						if (messageCursor.getLong(messageCursor.getColumnIndex("_id")) == selectId) {
							position = messageCursor.getPosition();
							break;
						}
					}
				}
				// changeCursor replaces the adapter's cursor and closes the previous one, so the
				// old cursor must not be used after this.
				this.activity.messageAdapter.changeCursor(messageCursor);
				if (position != -1)
					this.activity.historyList.setSelection(position);
				// An empty result counts as an empty conversation only while nothing was sent and
				// the recipients editor is hidden; the editor is then shown.
				if ((messageCursor == null || messageCursor.getCount() == 0) && !this.activity.messageSent
						&& !this.activity.hasRecipientsContainerVisible()) {
					this.activity.skipRecipientLoad = true;
					this.activity.updateComposeState();
				}
				// Loading is cleared only after the cursor is installed and the empty-conversation
				// check has run.
				this.activity.conversation.setLoading(false);
				if (messageCursor != null && messageCursor.moveToLast()) {
					// Column 3 of the last row is checked, so the flag reflects only the most
					// recent message. An empty cursor leaves the flag unchanged.
					if (MessageUtils.isSpecialNumber(messageCursor.getString(3))) {
						this.activity.conversation.setLastAddressSpecial(true);
						break;
					}
					this.activity.conversation.setLastAddressSpecial(false);
				}
				break;
			}
			default:
				break;
		}
	}

	@Override
	protected void onDeleteComplete(int token, Object cookie, int result) {
		switch (token) {
			case 1801:
				// Notifications are refreshed, the message discarded and the thread cache checked
				// before the activity closes.
				MessagingNotification.updateNewMessageNotification(this.activity, false, false);
				this.activity.messageDraft.discard();
				Conversation.verifyCache(this.activity);
				this.activity.finish();
				break;
			default:
				break;
		}
	}
}
