/*
 * Shows the screen where a personal card is received. onCreate builds the card gallery, attaches
 * looping arrow animations, turns on connector sources from the saved location, Bluetooth and
 * Wi-Fi preferences, and posts a delayed message to the animation handler. The listeners and the
 * handler held as fields each get this activity, so they share its views, card list and flags. The
 * resumed flag tracks whether the activity is in the foreground, and onResume shows the dialog
 * whose id is held in pendingDialog. ActivityStatsTracker is told of construction, creation,
 * destruction and finalization.
 */
package com.daldato.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldato.account.AccountManager;
import com.daldato.contacts.model.JsonItem;
import com.daldato.contacts.model.PersonalCardData;
import com.daldato.contacts.util.DialogFactory;
import com.daldato.contacts.util.SettingsUtils;
import com.daldato.contacts.widget.CustomGallery;
import com.daldato.contacts.widget.DragableRelativeLayout;
import com.daldato.contacts.widget.OvalTranslateAnimation;
import com.daldato.iap.CriteriaListener;
import com.daldato.iap.CriteriaManager;
import com.daldato.iap.DefaultCriteriaSource;
import com.daldato.iap.IapClient;
import com.daldato.iap.PairingCallback;
import com.daldato.iap.PairingClient;
import com.daldato.iap.PairingModel;
import com.daldato.stats.core.StatsManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCardReceiveActivity extends Activity implements View.OnClickListener {
    /**
     * Dialog ids for showDialog. onCreateDialog and onPrepareDialog switch on them, and onResume
     * matches pendingDialog against them.
     */
    private static final int DIALOG_RECEIVE_FAIL = 1999;
    private static final int DIALOG_RECEIVE_ERROR = 4000;

    /* views */
    CustomGallery cardGallery;
    RelativeLayout loadingLayout;
    ImageView leftAvatar;
    ImageView rightAvatar;
    RelativeLayout receivedLayout;
    TextView messageView;
    /* components */
    Vibrator vibrator;
    StatsManager bluetoothSender;
    PairingClient receiver;
    PersonalCardAdapter cardAdapter;
    OvalTranslateAnimation leftAnimation;
    OvalTranslateAnimation rightAnimation;
    CriteriaManager connector;
    AnimationDrawable saveArrowFrames;
    AnimationDrawable deleteArrowFrames;
    int pendingDialog;

    /**
     * Raw list of received cards. onCreate hands this same instance to PersonalCardAdapter.
     */
    ArrayList cards = new ArrayList();
    /**
     * True from onCreate or onResume until the next onPause.
     */
    boolean resumed = false;

    int counter = 0;

    private ImageView saveArrow;
    private ImageView deleteArrow;

    private DragableRelativeLayout.OnBoundReachedListener boundListener =
            new PersonalCardBoundListener(this);

    Handler handler = new PersonalCardAnimHandler(this);

    private Animation.AnimationListener animationListener = new ArrowAnimationListener(this);

    /**
     * Passed to the CriteriaManager in startConnector as its only listener.
     */
    private final CriteriaListener sensorListener = new PersonalCardSaveCallback(this);

    final PairingCallback statusListener = new CardReceiveCallback(this);

    /**
     * Reports to the stats tracker as soon as the object is built, before any lifecycle callback.
     * onCreate, onDestroy and finalize report the later steps.
     */
    public PersonalCardReceiveActivity() {
        ActivityStatsTracker.getInstance().onStart(PersonalCardReceiveActivity.this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStatsTracker.getInstance().onResume(PersonalCardReceiveActivity.this);

        // Must come before setContentView, because the framework rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.personal_card_receive_layout);
        resumed = true;
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        bluetoothSender = StatsManager.getInstance(getApplicationContext());
        findViews();

        // The adapter gets the cards list before the gallery is bound to it, so the gallery reads
        // from that list.
        cardAdapter = new PersonalCardAdapter(this, cards);
        cardGallery.setAdapter(cardAdapter);
        cardGallery.setOnBoundReachedListener(boundListener);
        // findViews must already have filled saveArrow and deleteArrow, since this call sets their
        // backgrounds.
        startArrowAnimations();
        startConnector();
        // Posts message 0 to the animation handler 1000 ms after creation.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Builds two oval paths sized from the loading-head dimensions and two frame loops for the
     * arrows; nothing here calls start on them. Each arrow loop runs 300 + 300 + 700 = 1300 ms and
     * repeats because setOneShot is false.
     */
    private void startArrowAnimations() {
        Resources res = getResources();
        float animHeight=res.getDimension(R.dimen.loading_head_anim_height);
        float animWidth=res.getDimension(R.dimen.loading_head_anim_width);

        leftAnimation = new OvalTranslateAnimation(animWidth, animHeight, 1);
        // The right path mirrors the left one, with negated height and direction -1 against 1.
        // Only the left animation reports to animationListener.
        rightAnimation = new OvalTranslateAnimation(animWidth,-animHeight, -1);
        leftAnimation.setDuration(2000);
        rightAnimation.setDuration(2000);
        leftAnimation.setAnimationListener(animationListener);

        saveArrowFrames = new AnimationDrawable();
        deleteArrowFrames = new AnimationDrawable();
        saveArrowFrames.addFrame(getResources().getDrawable(R.drawable.personal_card_receive_save_arrow_1), 300);
        saveArrowFrames.addFrame(getResources().getDrawable(R.drawable.personal_card_receive_save_arrow_2), 300);
        saveArrowFrames.addFrame(getResources().getDrawable(R.drawable.personal_card_receive_save_arrow_3), 700);
        saveArrowFrames.setOneShot(false);
        deleteArrowFrames.addFrame(getResources().getDrawable(R.drawable.personal_card_receive_delete_arrow_1), 300);
        deleteArrowFrames.addFrame(getResources().getDrawable(R.drawable.personal_card_receive_delete_arrow_2), 300);
        deleteArrowFrames.addFrame(getResources().getDrawable(R.drawable.personal_card_receive_delete_arrow_3), 700);
        deleteArrowFrames.setOneShot(false);
        saveArrow.setBackgroundDrawable(saveArrowFrames);
        deleteArrow.setBackgroundDrawable(deleteArrowFrames);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStatsTracker.getInstance().onPause(PersonalCardReceiveActivity.this);
    }

    @Override
    protected void finalize() throws Throwable {
        ActivityStatsTracker.getInstance().onStop(PersonalCardReceiveActivity.this);
        super.finalize();
    }

    private void findViews() {
        cardGallery = (CustomGallery) findViewById(R.id.personal_card_received_card_gallery);
        loadingLayout = (RelativeLayout) findViewById(R.id.personal_card_receive_loading_layout);
        leftAvatar = (ImageView) findViewById(R.id.personal_card_receive_left_avatar);
        rightAvatar = (ImageView) findViewById(R.id.personal_card_receive_right_avatar);
        receivedLayout = (RelativeLayout) findViewById(R.id.personal_card_received_layout);
        messageView = (TextView) findViewById(R.id.personal_card_received_message);
        saveArrow = (ImageView) findViewById(R.id.personal_card_received_save_arrow);
        deleteArrow = (ImageView) findViewById(R.id.personal_card_received_delete_arrow);
    }

    /**
     * Enables each connector source whose preference is on, using the keys
     * PersonalCardSettingsActivity writes: index 0 goes with location, 1 with Bluetooth and 2 with
     * Wi-Fi. A missing key counts as off. The receiver gets its pairing endpoint before
     * connector.start() begins delivering to sensorListener.
     */
    private void startConnector() {
        // connector
        connector = new CriteriaManager(new DefaultCriteriaSource(this), sensorListener);

        if (SettingsUtils.getBooleanPref(this, "key_location_enabled", false)) {
            connector.setEnabled(0, true);
        }
        if (SettingsUtils.getBooleanPref(this, "key_bluetooth_enabled", false)) {
            connector.setEnabled(1, true);
        }
        if (SettingsUtils.getBooleanPref(this, "key_wifi_enabled", false)) {
            connector.setEnabled(2, true);
        }

        // receiver
        receiver = new IapClient(this);
        receiver.setUrl("http://pairing.service.example/Bump");

        connector.start();
    }

    /**
     * Stamps the card with the name from getDisplayName, then wraps the JsonItem that setName
     * returns in a PairingModel.
     */
    final PairingModel buildCardEntry(JsonItem card) {
        final JsonItem namedCard = card.setName(getDisplayName());
        return new PairingModel(namedCard);
    }

    /**
     * Returns a new object holding the single pair k to v. If put throws a JSONException, the
     * object comes back empty.
     */
    final JSONObject toJsonPair(String k, int v) {
        JSONObject json = new JSONObject();
        try {
            json.put(k, v);
        } catch (JSONException e) {
        }
        return json;
    }

    /**
     * Picks the first non-empty name: the personal card file's display name, then the account
     * name, then a fallback. TextUtils.isEmpty treats null and "" alike. Example: with no card
     * file and an empty account name, the result is the unknown-name text followed by " (" +
     * Build.MODEL + ")".
     */
    private String getDisplayName(){
        String displayName = null;
        final PersonalCardData pcd = PersonalCardData.readFromFile();
        if (pcd != null) {
            displayName = pcd.getDisplayName();
        }
        if (TextUtils.isEmpty(displayName)) {
            displayName = AccountManager.getInstance(this).getAccountName();
            if (TextUtils.isEmpty(displayName)) {
                displayName = getText(R.string.unknown_name).toString() + " (" + Build.MODEL + ")";
            }
        }
        return displayName;
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        resumed = true;
        // Only the two known ids are shown, and any other value, including 0, shows nothing.
        // Clearing the field afterwards stops a stored id from showing again on the next resume.
        if (pendingDialog == DIALOG_RECEIVE_FAIL) {
            showDialog(pendingDialog);
        } else if (pendingDialog == DIALOG_RECEIVE_ERROR) {
            showDialog(pendingDialog);
        }
        pendingDialog = 0;

        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // This runs before every showing of a managed dialog, not just the first, so each failure
        // or error dialog vibrates for 100 ms.
        switch (id) {
        case DIALOG_RECEIVE_FAIL:
            vibrator.vibrate(100);
            break;
        case DIALOG_RECEIVE_ERROR:
            vibrator.vibrate(100);
            break;
        }
        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        // Both dialogs share one click listener and one dismiss listener. Ids other than these two
        // fall through to the framework default.
        DialogClickListener clickListener = new DialogClickListener(this);
        FinishOnDismissListener dismissListener = new FinishOnDismissListener(this);
        switch (id) {
        case DIALOG_RECEIVE_FAIL:
            dialog = DialogFactory.createOneButtonDialog(this, R.string.title_hint,
                    R.string.error_no_personal_card, R.string.button_ok, clickListener);
            dialog.setOnDismissListener(dismissListener);
            break;
        case DIALOG_RECEIVE_ERROR:
            dialog = DialogFactory.createDialogWithButtons(this, R.string.title_hint,
                    R.string.error_pairing, R.string.button_ok, R.string.button_cancel,
                    clickListener, clickListener);
            dialog.setOnDismissListener(dismissListener);
            break;
        default:
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
