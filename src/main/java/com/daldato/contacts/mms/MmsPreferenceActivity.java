/*
 * Settings screen for messaging that loads stored notification, vibration, pop-up dialog, ringtone
 * and signature values into fields, builds the rows from them, and turns row clicks into toggles
 * that save the new value and update the checkbox. onCreate must run loadPreferences before
 * initPreferenceViews, because the latter reads the fields the former fills. Report,
 * auto-retrieval and expiry rows go through MmsPreferences directly, and they and the card rows
 * appear only when PluginChecker reports the plugin enabled. Ringtone choice goes through the
 * system picker and returns in onActivityResult, while signature and expiry editing use managed
 * dialogs built in onCreateDialog.
 */
package com.daldato.contacts.mms;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldato.contacts.EditCommonMessageActivity;
import com.daldato.contacts.R;
import com.daldato.contacts.widget.AlertDialog;
import com.daldato.contacts.widget.SettingItemCheckBox;
import com.daldato.contacts.util.PluginChecker;
import com.daldato.contacts.util.PrefsFileStore;
import com.daldato.contacts.util.SettingsUtils;

/**
 * One activity instance is the click listener for every row, and onClick dispatches on the clicked
 * view's id.
 */
public class MmsPreferenceActivity extends Activity implements View.OnClickListener{
	private RelativeLayout commonMessageLayout, signatureLayout, signatureEditLayout;
	private RelativeLayout autoRetrievalLayout, deliveryRequestLayout, deliveryPermissionLayout, expiryLayout;
	private RelativeLayout smsReportLayout, notificationLayout, vibrateLayout, dialogLayout, ringtoneLayout;
	/**
	 * Several rows reuse the child id dialog_checkbox, so most of these boxes are found by
	 * searching inside their own row layout.
	 */
	private SettingItemCheckBox smsReportCheckBox, signatureCheckBox, autoRetrievalCheckBox, deliveryRequestCheckBox, 
	deliveryPermissionCheckBox, notificationCheckBox, vibrateCheckBox, dialogCheckBox;
	
	TextView expiryText, signatureText;
	
	/**
	 * Parallel arrays from resources: entry i is the label for stored expiry value i, in the same
	 * seconds unit that getExpiryTime returns.
	 */
	private String[] expiryEntries;
	String[] expiryValues;
	
	String signatureContent;
	/**
	 * Cached copies of stored values, filled once by loadPreferences in onCreate and then changed
	 * only by the toggles and the ringtone result.
	 */
	private String ringtoneUri;
	private boolean notificationsEnabled, vibrateAlways, messageDialogEnabled;
	private boolean signatureEnabled;
	private TextView ringtoneNameText;
	
	AdapterView.OnItemClickListener itemClickListener = new ExpiryItemClickListener(this);
	
	public static final String KEY_RINGTONE = "pref_key_ringtone";
	public static final String KEY_NOTIFICATION = "pref_key_enable_notifications";
	/**
	 * The vibrate key holds the string "always" or an empty string rather than a boolean.
	 */
	public static final String KEY_VIBRATE = "pref_key_vibrateWhen";
	public static final String KEY_MESSAGE_DIALOG = "pref_key_message_dialog";
	
	public static final String KEY_ENABLE_MESSAGE_SIGNATURE = "key_enable_message_signature";
	public static final String KEY_MESSAGE_SIGNATURE_CONTENT = "key_message_signature_content";
	
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog and onPrepareDialog.
	 */
	private static final int DIALOG_MESSAGE_SIGNATURE = 2001;
	static final int DIALOG_EXPIRY_TIME_KEY = 4098;
	
	/**
	 * Reassigned each time the signature dialog is built, so it points at the field of the most
	 * recently created dialog.
	 */
	EditText signatureEdit = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mms_settings_activity);
		
		// Must come first: initPreferenceViews sets rows and checkboxes from the fields loaded
		// here.
		loadPreferences();
		
		initPreferenceViews();
		
		initViews();
	}

	private void initViews() {
	    // With the plugin disabled these sections are hidden and their layout and checkbox fields
	    // stay null, so their toggles can only be reached through the listeners attached in this
	    // branch.
	    if (PluginChecker.isPluginEnabled(this)) {
	        findViewById(R.id.cards_info_layout).setVisibility(View.VISIBLE);
	        findViewById(R.id.sim_card_info).setOnClickListener(this);
	        findViewById(R.id.uim_cards_info).setOnClickListener(this);
	            
	        findViewById(R.id.mms_setting_layout).setVisibility(View.VISIBLE);
	        findViewById(R.id.sms_setting_layout).setVisibility(View.VISIBLE);
	            
	        smsReportLayout = (RelativeLayout) findViewById(R.id.sms_report_enable);
	        smsReportLayout.setOnClickListener(this);
	        smsReportCheckBox = (SettingItemCheckBox) smsReportLayout.findViewById(R.id.dialog_checkbox);
		    smsReportCheckBox.setChecked(MmsPreferences.isDeliveryReport(this));
	        autoRetrievalLayout = (RelativeLayout) findViewById(R.id.mms_auto_retrieval_enable);
	        autoRetrievalLayout.setOnClickListener(this);
	        autoRetrievalCheckBox = (SettingItemCheckBox) autoRetrievalLayout.findViewById(R.id.dialog_checkbox);
		    autoRetrievalCheckBox.setChecked(MmsPreferences.isAutoRetrieval(this));
	        deliveryRequestLayout = (RelativeLayout) findViewById(R.id.mms_delivery_request_report_enable);
	        deliveryRequestLayout.setOnClickListener(this);
	        deliveryRequestCheckBox = (SettingItemCheckBox) deliveryRequestLayout.findViewById(R.id.dialog_checkbox);
		    deliveryRequestCheckBox.setChecked(MmsPreferences.isDeliveryRequestReport(this));
	        deliveryPermissionLayout = (RelativeLayout) findViewById(R.id.mms_delivery_permission_report_enable);
	        deliveryPermissionLayout.setOnClickListener(this);
	        deliveryPermissionCheckBox = (SettingItemCheckBox) deliveryPermissionLayout.findViewById(R.id.dialog_checkbox);
		    deliveryPermissionCheckBox.setChecked(MmsPreferences.isDeliveryPermissionReport(this));
	        expiryLayout = (RelativeLayout) findViewById(R.id.mms_expiry_time_enable);
	        expiryLayout.setOnClickListener(this);
	        expiryText = (TextView) findViewById(R.id.mms_expiry_time_text);
	        // Stored expiry is shown in whole days, for example 604800 seconds becomes 7.
	        expiryText.setText(getString(R.string.mms_expiry_time, toDays(MmsPreferences.getExpiryTime(this))));
	    } else {
	        findViewById(R.id.cards_info_layout).setVisibility(View.GONE);
	        findViewById(R.id.mms_setting_layout).setVisibility(View.GONE);
	        findViewById(R.id.sms_setting_layout).setVisibility(View.GONE);
	    }
	}

	private void initPreferenceViews() {
		/* 文字信息设置 */
		expiryEntries = getResources().getStringArray(R.array.entries_expiry);
		expiryValues = getResources().getStringArray(R.array.values_expiry);
		
		ringtoneLayout = (RelativeLayout) findViewById(R.id.mms_notification_sound);
		vibrateLayout =  (RelativeLayout) findViewById(R.id.mms_notification_switch);
		notificationLayout =  (RelativeLayout) findViewById(R.id.mms_enable_notification);
		commonMessageLayout = (RelativeLayout) findViewById(R.id.edit_common_message);
		signatureLayout = (RelativeLayout) findViewById(R.id.enable_message_signature);
		signatureEditLayout = (RelativeLayout) findViewById(R.id.edit_message_signature);
		
		commonMessageLayout.setOnClickListener(this);
		signatureLayout.setOnClickListener(this);
		signatureEditLayout.setOnClickListener(this);
		
		ringtoneLayout.setOnClickListener(this);
		ringtoneNameText = (TextView) findViewById(R.id.mms_notification_sound_name);
		updateRingtoneName();
		notificationCheckBox = (SettingItemCheckBox) findViewById(R.id.notification_enable_checkbox);
		notificationCheckBox.setChecked(notificationsEnabled);
		dialogCheckBox = (SettingItemCheckBox) findViewById(R.id.dialog_checkbox);
		// The pop-up dialog box, and the vibrate box below, show as checked only when
		// notifications are also on, while their own stored values are kept separately.
		dialogCheckBox.setChecked(notificationsEnabled && messageDialogEnabled);
		signatureCheckBox = (SettingItemCheckBox) signatureLayout.findViewById(R.id.dialog_checkbox);
		
		signatureCheckBox.setChecked(signatureEnabled);
		// The signature edit row accepts clicks only while signatures are enabled.
		signatureEditLayout.setEnabled(signatureEnabled);
		
		dialogLayout = (RelativeLayout) findViewById(R.id.mms_dialog_switch);
		dialogLayout.setOnClickListener(this);
		// Sound, vibrate and dialog rows are disabled while notifications are off;
		// toggleNotifications repeats this whenever the value changes.
		ringtoneLayout.setEnabled(notificationsEnabled);
		vibrateLayout.setEnabled(notificationsEnabled);
		dialogLayout.setEnabled(notificationsEnabled);
		vibrateCheckBox = (SettingItemCheckBox) findViewById(R.id.vibrate_checkbox);
		vibrateCheckBox.setChecked(notificationsEnabled & vibrateAlways);
		notificationLayout.setOnClickListener(this);
		vibrateLayout.setOnClickListener(this);
		
		// 设置签名
		signatureText = (TextView) signatureEditLayout.findViewById(R.id.current_signature);
	    // An empty signature shows the edit prompt; otherwise the prefix string is joined directly
	    // to the stored text.
	    if(TextUtils.isEmpty(signatureContent)){
	    	signatureText.setText(R.string.edit_message_signature);
	    }else {
	    	signatureText.setText(getResources().getString(R.string.current_signature) + signatureContent);
	    }
	}
	
	/**
	 * Labels the ringtone row from ringtoneUri: null or empty gives the silent label, a URI that
	 * RingtoneManager.isDefault recognises gives the default label, and any other URI shows the
	 * ringtone's own title. If RingtoneManager cannot resolve the URI, the label is left
	 * unchanged.
	 */
	private void updateRingtoneName() {
		if (TextUtils.isEmpty(ringtoneUri)) {
			ringtoneNameText.setText(R.string.mms_silent_ringtone);
		} else {
			Uri uri = Uri.parse(ringtoneUri);
			if (RingtoneManager.isDefault(uri)) {
				ringtoneNameText.setText(R.string.mms_default_ringtone);
			} else {
				Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
				if (ringtone != null) {
					ringtoneNameText.setText(ringtone.getTitle(this));
				}
			}
		}
	}
	
	/**
	 * Defaults when nothing is stored: notifications and pop-up dialog on, signature off with
	 * empty text, ringtone null, and vibrate off unless the stored string is exactly "always".
	 */
	private void loadPreferences() {
		ringtoneUri = SettingsUtils.getStringPref(this, KEY_RINGTONE, null);
		notificationsEnabled = PrefsFileStore.getBoolean(this, KEY_NOTIFICATION, true);
		String vibrateWhen = SettingsUtils.getStringPref(this, KEY_VIBRATE, "");
		if (!TextUtils.isEmpty(vibrateWhen) && vibrateWhen.equals("always")){
			vibrateAlways = true;
		} else {
			vibrateAlways = false;
		}
		messageDialogEnabled = PrefsFileStore.getBoolean(this, KEY_MESSAGE_DIALOG, true);
		
		signatureEnabled = PrefsFileStore.getBoolean(this, KEY_ENABLE_MESSAGE_SIGNATURE, false);
        signatureContent = PrefsFileStore.getString(this, KEY_MESSAGE_SIGNATURE_CONTENT, "");
	}

	@Override
	public void onClick(View view) {
		// Card, report, retrieval and expiry ids arrive here only when initViews attached
		// listeners, which it does only with the plugin enabled.
		switch(view.getId()) {
		case R.id.mms_enable_notification:
			toggleNotifications();
			break;
		case R.id.mms_notification_sound:
			pickRingtone();
			break;
		case R.id.mms_notification_switch:
			toggleVibrate();
			break;
		case R.id.mms_dialog_switch:
			toggleMessageDialog();
			break;
		case R.id.edit_common_message:
			openCommonMessages();
			break;
		case R.id.enable_message_signature:
			toggleMessageSignature();
			break;
		case R.id.edit_message_signature:
			showSignatureDialog();
			break;
		case R.id.sms_report_enable:
			toggleSmsReport();
			break;
		case R.id.sim_card_info:
			openSimMessages(true);
			break;
		case R.id.uim_cards_info:
			openSimMessages(false);
			break;
		case R.id.mms_auto_retrieval_enable:
			toggleAutoRetrieval();
			break;
		case R.id.mms_delivery_request_report_enable:
			toggleDeliveryRequestReport();
			break;
		case R.id.mms_delivery_permission_report_enable:
			toggleDeliveryPermissionReport();
			break;
		case R.id.mms_expiry_time_enable:
		    showDialog(DIALOG_EXPIRY_TIME_KEY);
		    break;
		}
	}
	
	final int toDays(long seconds) {
	    // Integer division truncates, so 172800 seconds gives 2 and 86399 gives 0.
	    return (int)(seconds / (24 * 60 * 60));
	}
	/**
	 * The new value comes from the checkbox rather than a field: an unchecked box saves true
	 * through MmsPreferences and then checks the box, and a checked box does the reverse. The next
	 * three toggles follow the same pattern.
	 */
	private void toggleSmsReport() {
	    boolean delivery = false;
	    if(!smsReportCheckBox.isChecked()) {
	    	delivery = true;
	    }
	    MmsPreferences.setDeliveryReport(this, delivery);
	    smsReportCheckBox.setChecked(delivery);
	}
	
	private void toggleDeliveryPermissionReport() {
	    boolean delivery = false;
        if(!deliveryPermissionCheckBox.isChecked()) {
        	delivery = true;
        }
        MmsPreferences.setDeliveryPermissionReport(this, delivery);
        deliveryPermissionCheckBox.setChecked(delivery);
	}

	private void toggleDeliveryRequestReport() {
	    boolean delivery = false;
        if(!deliveryRequestCheckBox.isChecked()) {
        	delivery = true;
        }
        MmsPreferences.setDeliveryRequestReport(this, delivery);
        deliveryRequestCheckBox.setChecked(delivery);
	}

	private void toggleAutoRetrieval() {
	    boolean autoRetrieval = false;
        if(!autoRetrievalCheckBox.isChecked()) {
        	autoRetrieval = true;
        }
        MmsPreferences.setAutoRetrieval(this, autoRetrieval);
        autoRetrievalCheckBox.setChecked(autoRetrieval);
	}
	
	/**
	 * isgms true opens the SIM message screen with the gsm action, and false opens the UIM screen
	 * with the cdma action; both target explicit components in a separate plugin package. If that
	 * component is not installed, startActivity throws ActivityNotFoundException and a short toast
	 * is shown instead.
	 */
	private void openSimMessages(boolean isgms) {
		try {
			Intent launchIntent;
			if (isgms) {
				launchIntent = new Intent("android.intent.action.ManageSimMessages.gsm");
				launchIntent.setClassName("com.dianxin.plugin.contacts", "com.dianxin.plugin.contacts.mms.ManageSimMessages");
			} else {
				launchIntent = new Intent("android.intent.action.ManageSimMessages.cdma");
				launchIntent.setClassName("com.dianxin.plugin.contacts", "com.dianxin.plugin.contacts.mms.ManageUimMessages");
			}
			startActivity(launchIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "look for card details", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void openCommonMessages() {
		Intent intent = new Intent(this, EditCommonMessageActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Turning signatures on opens the editor at once, while turning them off only disables the
	 * edit row and leaves the stored text in place.
	 */
	private void toggleMessageSignature(){
		signatureEnabled = !signatureEnabled;
        PrefsFileStore.putBoolean(this, KEY_ENABLE_MESSAGE_SIGNATURE, signatureEnabled);
        signatureEditLayout.setEnabled(signatureEnabled);
        signatureCheckBox.setChecked(signatureEnabled);
        
        if(signatureEnabled) {
            showSignatureDialog();
        }
	}
	
	private void showSignatureDialog(){
	  showDialog(DIALOG_MESSAGE_SIGNATURE);
	}
	
	@Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialogToShow = null;
        switch (id) {
        case DIALOG_MESSAGE_SIGNATURE:{
          AlertDialog.Builder builder = new AlertDialog.Builder(this);
          builder.setTitle(R.string.edit_message_signature);
          View view = LayoutInflater.from(this).inflate(R.layout.freedback_edit_layout, null);
          signatureEdit = (EditText) view.findViewById(R.id.freed_back_edit);
          // Reads the stored signature rather than signatureContent, so text saved since onCreate
          // appears; a non-empty value gets the cursor placed at its end.
          String signatureString = PrefsFileStore.getString(this, KEY_MESSAGE_SIGNATURE_CONTENT, "");
          
          if (!TextUtils.isEmpty(signatureString)) {
          	signatureEdit.setText(signatureString);
          	Selection.setSelection(signatureEdit.getEditableText(), signatureString.length());
          } else {
          	signatureEdit.setText("");
          }
          
          builder.setView(view);
          builder.setPositiveButton(R.string.ok, new SignatureConfirmListener(this));
          // A null listener means Cancel only dismisses the dialog without saving.
          builder.setNegativeButton(R.string.cancel, null);
          dialogToShow = builder.create();
          break;
        }
        
        case DIALOG_EXPIRY_TIME_KEY:{
            
            // Searches expiryValues for the stored expiry so that entry can be preselected; -1 is
            // passed on when no value matches.
            int expiryInt = -1;
            long expiry = MmsPreferences.getExpiryTime(this);
            for (int i = 0; i < expiryValues.length; i++) {
                // Each string value is parsed to a number before being compared with the stored
                // long.
                if (expiry == Long.valueOf(expiryValues[i])) {
                    expiryInt = i;
                    break;
                }
            }
      
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(android.R.drawable.ic_dialog_info);
            builder.setTitle(getString(R.string.dialog_title_expiry));
            builder.setSingleChoiceItems(expiryEntries, expiryInt, new ExpiryTimeClickListener(this));
            builder.setNegativeButton(R.string.cancel, new CancelClickListener(this));
            dialogToShow = builder.create();
            break;
        }
        
        default:
            dialogToShow = super.onCreateDialog(id);
            break;

        }
        return dialogToShow;
    }
	
	@Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {
        switch (id) {

        case DIALOG_MESSAGE_SIGNATURE: {
          // Removing the signature dialog from the managed set means the next showDialog call
          // builds it again through onCreateDialog and reloads the stored text. This case has no
          // break and falls into default, which does nothing.
          removeDialog(id);
        }
        
        default:
            break;
        }
    }
	
	/**
	 * Opens the system picker for notification sounds, offering a silent choice and the default
	 * notification URI. Request code 1001 is matched in onActivityResult.
	 */
	private void pickRingtone() {
		Intent ringtoneIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
				RingtoneManager.TYPE_NOTIFICATION);
		ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT,
				true);
		// When nothing is stored, an empty URI is passed as the current selection instead of
		// parsing a null string.
		if (TextUtils.isEmpty(ringtoneUri)) {
			ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
					Uri.parse(""));
		} else {
			ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
					Uri.parse(ringtoneUri));
		}
		startActivityForResult(ringtoneIntent, 1001);
	}
	
	private void toggleVibrate() {
		vibrateLayout.setOnClickListener(null);
		vibrateAlways = !vibrateAlways;
		// Saved as "always" or an empty string, which matches the check in loadPreferences.
		SettingsUtils.setStringPref(this, KEY_VIBRATE, vibrateAlways ? "always" : "");
		vibrateCheckBox.setChecked(vibrateAlways);
		vibrateLayout.setOnClickListener(this);
	}
	
	private void toggleMessageDialog() {
		// As in the other two toggles, the row's listener is detached while the value is flipped
		// and saved, then reattached.
		dialogLayout.setOnClickListener(null);
		messageDialogEnabled = !messageDialogEnabled;
		PrefsFileStore.putBoolean(this, KEY_MESSAGE_DIALOG, messageDialogEnabled);
		dialogCheckBox.setChecked(messageDialogEnabled);
		dialogLayout.setOnClickListener(this);
	}
	
	/**
	 * Turning notifications off disables the sound, vibrate and dialog rows and unchecks their
	 * boxes without changing their stored values; turning them back on restores the boxes from
	 * vibrateAlways and messageDialogEnabled.
	 */
	private void toggleNotifications() {
		notificationLayout.setOnClickListener(null);
		notificationsEnabled = !notificationsEnabled;
		PrefsFileStore.putBoolean(this, KEY_NOTIFICATION, notificationsEnabled);
		notificationCheckBox.setChecked(notificationsEnabled);
		ringtoneLayout.setEnabled(notificationsEnabled);
		vibrateLayout.setEnabled(notificationsEnabled);
		dialogLayout.setEnabled(notificationsEnabled);
		vibrateCheckBox.setChecked(notificationsEnabled & vibrateAlways);
		dialogCheckBox.setChecked(notificationsEnabled & messageDialogEnabled);
		notificationLayout.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for request 1001 is handled, so a cancelled picker leaves the
		// stored ringtone unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1001:
				Uri ringtone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				// The picker returns a null URI when silent is chosen; null and empty results are
				// stored as null, so updateRingtoneName shows the silent label.
				if(ringtone != null && !TextUtils.isEmpty(ringtone.toString())){
					ringtoneUri = ringtone.toString();
				} else {
					ringtoneUri = null;
				}
				saveRingtone();
				updateRingtoneName();
				return;
			}
		}
		
	}

	private void saveRingtone() {
		SettingsUtils.setStringPref(this, KEY_RINGTONE, ringtoneUri);
	}
	
	// Restores the default ringtone, vibration and notification settings.
	public static void resetDefaults(Context context) {
		// Stores the system default notification URI as a string, vibrate as "always" and
		// notifications on. Pop-up dialog and signature keys are left alone, and an open instance
		// of this screen keeps its loaded fields until it is recreated.
		SettingsUtils.setStringPref(context, KEY_RINGTONE, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
		SettingsUtils.setStringPref(context, KEY_VIBRATE, "always");
		PrefsFileStore.putBoolean(context, KEY_NOTIFICATION, true);
	}
}
