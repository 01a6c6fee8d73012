/*
 * Lets the user view and edit a stored list of short common messages. The list is loaded from
 * MessageStore once in onCreate, drawn as one row per message on every resume, and written back as
 * a whole on every pause. Tapping a row opens an edit dialog, and a long press opens a context
 * menu. Both read the row's index from its view tag into selectedIndex. The dialog listeners are
 * separate classes that receive this activity and work through its package-visible fields.
 */
package com.daldato.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldato.contacts.mms.MessageStore;
import com.daldato.contacts.widget.AlertDialog;

import java.util.ArrayList;

public class EditCommonMessageActivity extends Activity implements View.OnClickListener,
		View.OnLongClickListener {

	private LayoutInflater inflater = null;
	private LinearLayout messageContainer;
	/**
	 * Message strings in display order. A row's tag is its index in this list, so rows and entries
	 * must stay aligned.
	 */
	ArrayList messages; 
	MenuItem.OnMenuItemClickListener menuItemClickListener = new CommonMessageMenuListener(this) ;
	/**
	 * Set only by the edit dialog (id 2001). The add dialog keeps its own local field and passes
	 * it straight to its listener.
	 */
	EditText editText = null ;
	private Button addMessageButton ;
	/**
	 * Index of the row most recently tapped or long-pressed. showMessageDialog(2001) uses it to
	 * pick the message to edit.
	 */
	int selectedIndex = 0 ; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE) ;
		setContentView(R.layout.edit_common_messages_activity);
		inflater = LayoutInflater.from(this);
		messageContainer = (LinearLayout) findViewById(R.id.common_messages_container) ;
		addMessageButton = (Button) findViewById(R.id.add_new_message) ;
		addMessageButton.setOnClickListener(new CommonMessageAddClickListener(this));
		loadMessages() ;
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshMessages() ;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving on every pause persists dialog edits however the activity is left.
		MessageStore.saveMessages(this, messages) ;
	}

	/**
	 * load / refresh messages
	 */
	final void refreshMessages() {
		// Rows are cleared first so that repeated resumes rebuild the list instead of appending
		// duplicate rows.
		messageContainer.removeAllViews();
		int N = messages.size() ;
		for(int i = 0 ; i < N  ; i++) {
			String message = (String) messages.get(i) ;
			// Only the last row gets the bottom background. For three messages, rows 0 and 1 get
			// the middle background and row 2 the bottom one.
			addMessageView(message, i, i == N - 1) ;
		}
	}
	
	private void addMessageView(String message, int index, boolean end) {
		View view = inflater.inflate(R.layout.single_common_message, null) ;
		view.findViewById(R.id.whole_btn).setBackgroundResource(end ? R.drawable.setting_bkg_bottom : R.drawable.setting_bkg_middle) ;
		TextView textView = (TextView) view.findViewById(R.id.btn_text) ;
		textView.setText(message) ;
		// The index is stored as a string and parsed back with Integer.valueOf in onClick and
		// onLongClick.
		view.setTag(index + "") ;
		view.setOnClickListener(this) ;
		view.setOnLongClickListener(this) ;
		view.setOnCreateContextMenuListener(new CommonMessageContextMenuListener(this)) ;
		messageContainer.addView(view) ;
	}
	
	/**
	 * load common messages for user to edit
	 */
	private void loadMessages() {
		messages = MessageStore.loadMessages(this) ;
	}

	
	@Override
	public void onClick(View v) {
		selectedIndex = Integer.valueOf(v.getTag()+"") ;
		showMessageDialog(2001) ;
	}

	// 2001 edits the selected message, 2000 adds a new one
	final void showMessageDialog(int id) {
		switch (id) {
			case 2001 : {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
		       	builder.setTitle(R.string.common_message_edit);
		       	View layout = LayoutInflater.from(this).inflate(R.layout.freedback_edit_layout, null) ;
				editText = (EditText) layout.findViewById(R.id.freed_back_edit) ;
				// An empty or null message leaves the field blank. Otherwise the cursor goes to
				// the end of the text, so typing appends to it.
				String m = (String) messages.get(selectedIndex) ;
				if(!TextUtils.isEmpty(m)) {
					editText.setText(m) ;
					Selection.setSelection(editText.getEditableText(), m.length());
				}
				builder.setView(layout);
				builder.setPositiveButton(R.string.ok, new CommonMessageEditListener(this));
				builder .setNegativeButton(R.string.cancel, null);
				builder.create().show() ;
				break ;
			}
			case 2000 : {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
		       	builder.setTitle(R.string.common_message_edit);
		       	View layout = LayoutInflater.from(this).inflate(R.layout.freedback_edit_layout, null) ;
		       	EditText editText = (EditText) layout.findViewById(R.id.freed_back_edit) ;
				builder.setView(layout);
				builder.setPositiveButton(R.string.ok, new CommonMessageAddListener(this, editText));
				builder .setNegativeButton(R.string.cancel, null);
				builder.create().show() ;
				break ;
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		selectedIndex = Integer.valueOf(v.getTag()+"") ;
		// Returning true consumes the long press, so the same row does not also fire onClick.
		v.showContextMenu() ;
		return true;
	}

}
