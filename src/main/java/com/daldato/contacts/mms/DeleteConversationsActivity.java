/*
 * Lets the user tick up to 100 message threads in a list and submit them for deletion. On each
 * resume, the shared query handler asynchronously queries the thread list, newest first. Tapping a
 * row toggles that row's thread id in selectedIds and its check mark, and the delete button's
 * label shows the count. Pressing delete turns the ids into strings and starts a second query
 * under its own token, passing the id array as the cookie. finishDeletion refreshes notifications,
 * shows a toast and closes the screen.
 */
package com.daldato.contacts.mms;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.AsyncQueryHandler;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daldato.contacts.R;
import com.daldato.contacts.telephony.MessageUris;
import com.daldato.contacts.telephony.ThreadIds;
import com.daldato.contacts.util.DialogFactory;

import java.util.HashSet;

public class DeleteConversationsActivity extends ListActivity implements OnClickListener{
	/**
	 * Thread list URI with the query parameter simple=true appended; loadConversations queries it.
	 */
	private static final Uri CONVERSATIONS_URI = ThreadIds.CONTENT_URI
			.buildUpon().appendQueryParameter("simple", "true").build();	
	private static final String[] CONVERSATION_PROJECTION = {
			"_id", "date", "message_count",
			"recipient_ids", "snippet",
			"snippet_cs", "read",
			"error", "has_attachment", };

	
	/**
	 * Separate tokens let the handler tell the two queries apart, and let queryThreads cancel only
	 * a pending query of the same kind.
	 */
	private static final int DELETE_CONVERSTATION_TOKEN = 1233;
	private static final int THREAD_LIST_QUERY_TOKEN = 1000;
	/**
	 * Selection cap: onListItemClick refuses the 101st id and shows the limit dialog instead.
	 */
	private static final int MAX_DELETE_COUNT = 100;	
	private static final int DIALOG_ID_DELETE_COUNT_MAX = 213;
	private static final int DIALOG_ID_DELETE_PROGRESS = 1234;
	
 	private Button deleteButton;
	private Button cancelButton;
	private RelativeLayout newMessageButton;
	private RelativeLayout blessMessageButton;

	DeleteConversationsAdapter adapter;
	DeleteConversationsQueryHandler queryHandler;
	/**
	 * Holds Long ids read from the _id column, so contains and remove only match autoboxed long
	 * values.
	 */
	HashSet selectedIds;
	boolean hasDeleted;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.delete_conversations_layout);
		// Created here, before onResume, which uses it for the first load.
		queryHandler = new DeleteConversationsQueryHandler(DeleteConversationsActivity.this,
				DeleteConversationsActivity.this.getContentResolver(),  DeleteConversationsActivity.this);		
		// Starts with no cursor, so the list stays empty until a query result is supplied.
		adapter = new DeleteConversationsAdapter(
				DeleteConversationsActivity.this, DeleteConversationsActivity.this, null);
		getListView().setAdapter(adapter);
		selectedIds = new HashSet<Long>();
		hasDeleted = false;
		initViews();        
	}


	@Override
	protected void onPause() {
		super.onPause();		
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the list is re-queried each time.
		loadConversations();
	}
	

	private void initViews() {
		deleteButton = (Button) findViewById(R.id.delete_conv_ok_btn);
		deleteButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.delete_conv_cancel_btn);
		cancelButton.setOnClickListener(this);
		
		
		newMessageButton = (RelativeLayout) findViewById(R.id.new_message_btn);
		// The layout's new-message, bless-message and drawer-hint views are hidden on this screen.
		newMessageButton.setVisibility(View.GONE);
		blessMessageButton = (RelativeLayout) findViewById(R.id.bless_message_btn);
		blessMessageButton.setVisibility(View.GONE);

		findViewById(R.id.drawer_hint_view).setVisibility(View.GONE);
	}

	private void deleteSelected() {
		int threadCount = selectedIds.size();
		// With nothing selected, pressing delete does nothing.
		if (threadCount > 0) {
			String threadIdsKeysArray[] = new String[threadCount];
			for (int i = 0; i < threadCount; i++) {
				// Ids are converted to strings for Conversation.joinIds.
				threadIdsKeysArray[i] = selectedIds.toArray()[i]
						.toString();
			}
			queryThreads(queryHandler, threadIdsKeysArray,
					DELETE_CONVERSTATION_TOKEN);
		}
	}
	
    private void loadConversations() {
    	try
    	{
        // If starting the query throws, the exception is only printed and the list keeps its
        // current rows.
        queryHandler.startQuery(THREAD_LIST_QUERY_TOKEN, null, CONVERSATIONS_URI,
        		CONVERSATION_PROJECTION, null, null, "date DESC");
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }

	private void queryThreads(AsyncQueryHandler queryHandler,
			String[] threadIds, int queryToken) {
		// Cancelling first leaves at most one pending query per token, for example when delete is
		// pressed twice quickly.
		queryHandler.cancelOperation(queryToken);
		if (threadIds.length > 0) {
           // The joined ids follow "thread_id in", so they must form a parenthesised SQL list; an
           // empty result starts no query.
           String sIds = Conversation.joinIds(threadIds);
           if(!TextUtils.isEmpty(sIds)){
        		   queryHandler.startQuery(queryToken, threadIds,
        		           MessageUris.THREADS_URI, CONVERSATION_PROJECTION, "thread_id in "
        		           		+ sIds, null, "date DESC");
           }
		}
	}
	
	final void finishDeletion() {
		MessagingNotification.updateNewMessageNotification(DeleteConversationsActivity.this, false, false);
		MessagingNotification.updateErrorNotification(DeleteConversationsActivity.this);
		Toast toast = Toast.makeText(getApplicationContext(),
				R.string.delete_success, Toast.LENGTH_SHORT);
		toast.show();
		finish();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
    	ConversationListItem item = (ConversationListItem)v;
    	Cursor c = (Cursor)getListView().getItemAtPosition(position);
    	// The thread id is read from the cursor row at the clicked position, not from the id
    	// argument.
    	long conversationId = c.getLong(c.getColumnIndex("_id"));
    	boolean isSelected = selectedIds.contains(conversationId);
    	if(isSelected)
    	{
    		selectedIds.remove(conversationId);
    	}else
    	{
    		// Example: with 100 selected, tapping an unselected row shows the dialog and returns
    		// before the check mark or label changes; tapping a selected row still deselects it.
    		if(selectedIds.size() == MAX_DELETE_COUNT){
    			showDialog(DIALOG_ID_DELETE_COUNT_MAX);
    			return;
    		}
    		selectedIds.add(conversationId);
    	}
    	// The check mark takes the new state: a row that was selected becomes unchecked.
    	item.setChecked(isSelected ? false : true);
    	// With 3 selected, the label is formatted with 3; at zero it falls back to the
    	// confirmation title.
    	if(selectedIds.size()>0){
    		deleteButton.setText(getString(
    				R.string.delete_mutil_message_count_hint, selectedIds.size()));
    	}else{
    		deleteButton.setText(getString(R.string.delete_confirmation_title));
    	}
    	
    }

	@Override
	public void onClick(View view) {
		switch(view.getId())
		{
			case R.id.delete_conv_ok_btn:
				 deleteSelected();
				 break;
			case R.id.delete_conv_cancel_btn:
				 finish();
				 break;
		}
	}
	
    @Override
    public void onBackPressed() {
    	Log.i("DeleteConversationsActivity", "backPressed mHasDelete  is " + hasDeleted);
    	// While hasDeleted is true, back presses are ignored; onCreate sets it to false.
    	if(!hasDeleted)
    	  super.onBackPressed();

    }

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_ID_DELETE_PROGRESS: {
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.delete_conversation_hint));
			progressDialog.setIndeterminate(true);
			// The progress dialog shows no percentage and cannot be dismissed by the user.
			progressDialog.setCancelable(false);
			break;
		}
		case DIALOG_ID_DELETE_COUNT_MAX: {
			dialog = DialogFactory.createOneButtonDialog(this,
					R.string.title_hint, R.string.delete_count_max_hint,
					R.string.button_ok, null);
			break;
		}
		}
		// Any other id returns null.
		return dialog;
	}
}
