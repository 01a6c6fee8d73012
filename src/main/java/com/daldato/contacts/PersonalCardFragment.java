/*
 * Shows the user's personal card, read through PersonalCardData.readFromFile, as either a "new
 * card" layout or a card with three detail groups that the more button and the back key expand and
 * collapse. onAttach stores the activity. onCreateView inflates and wires the buttons.
 * onActivityCreated then builds the stats manager, the vibrator, the shake detector, the query
 * handler, the views and the animations, in that order. onResume and onPause pair up to register
 * and unregister a connectivity receiver and a contacts observer and to start and stop shake
 * detection. A shake opens a receive screen for result code 1, and the result restarts detection.
 * Package-visible flags such as networkAvailable, animationPaused, animationEnded and shakeStopped
 * are shared with helper classes that hold this fragment.
 */
package com.daldato.contacts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldato.stats.core.StatsManager;
import com.daldato.c.motion.ShakeDetector;
import com.daldato.c.motion.ShakeListener;
import com.daldato.contacts.matchv2.ContactsConfig;
import com.daldato.contacts.mms.ComposeMessageActivity;
import com.daldato.contacts.model.PersonalCardData;
import com.daldato.contacts.util.DialogFactory;
import com.daldato.contacts.util.SettingsUtils;
import com.daldato.contacts.widget.ContactPhotoImageView;
import com.daldato.contacts.widget.FavContactsDrawerView;
import com.daldato.contacts.widget.OvalTranslateAnimation;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCardFragment extends Fragment implements View.OnClickListener,
        View.OnKeyListener {

    /**
     * Column names for card rows, in the order _id, card_label, card_text; static and
     * package-visible so they are shared without an instance.
     */
    static final String[] CARD_PROJECTION = new String[] {
            "_id",
            "card_label",
            "card_text"
    };

    private StatsManager statsManager;

    private Vibrator vibrator;

    /**
     * Created and started in onActivityCreated, restarted in onResume unless shakeStopped is set
     * and in resumeShakeDetection, and stopped in onPause.
     */
    ShakeDetector shakeDetector;

    /**
     * Seeded in initAnimations from the active network and updated by ConnectionChangeReceiver. It
     * stays false if no active network exists at startup, and startPhoneAnimation does nothing
     * while it is false.
     */
    boolean networkAvailable = false;

    /**
     * While true, onResume() leaves the detector stopped. resumeShakeDetection clears it.
     */
    boolean shakeStopped = false;

    private PersonalCardQueryHandler queryHandler;

    private PersonalCard cardData;

    private TextView nameView;

    private ContactPhotoImageView avatarView;

    private RelativeLayout sendSmsButton;

    private ImageView moreButtonImage;

    private RelativeLayout newCardLayout;

    private RelativeLayout cardLayout;

    private RelativeLayout middleLayout;

    /**
     * Each group wraps one detail RelativeLayout; bindCardData fills its label1 to label3 and
     * content1 to content3.
     */
    private PersonalCardGroupViews detailGroup1;

    private PersonalCardGroupViews detailGroup2;

    private PersonalCardGroupViews detailGroup3;

    /**
     * Set by the more button and cleared by it or by the back key. bindCardData passes it for the
     * first group, so empty values get the hint text only while expanded.
     */
    private boolean detailsExpanded = false;

    private View rootView;

    private ProgressDialog progressDialog;

    /**
     * While this or animationEnded is true, startPhoneAnimation starts nothing.
     */
    boolean animationPaused = false;

    boolean animationEnded = false;

    ImageView animLeftAvatar;

    ImageView animRightAvatar;
    ImageView animLeftAvatarInside;
    ImageView animRightAvatarInside;

    private RelativeLayout animLeftPhone;
    private RelativeLayout animRightPhone;
    private Animation phoneAnimation;
    private Animation phoneAnimationReverse;

    /**
     * Only leftOvalAnimation gets ovalAnimationListener in initAnimations; the right one has no
     * listener.
     */
    OvalTranslateAnimation leftOvalAnimation;
    OvalTranslateAnimation rightOvalAnimation;

    /**
     * Registered in registerReceivers from onResume and unregistered in onPause; it writes
     * networkAvailable on this fragment.
     */
    private ConnectionChangeReceiver connectionReceiver =
            new ConnectionChangeReceiver(this);

    /**
     * Handed to the shake detector in onActivityCreated.
     */
    private final ShakeListener shakeListener = new PersonalCardLoadListener(this);

    private Animation.AnimationListener phoneAnimationListener =
            new PersonalCardFadeOutListener(this);

    private Animation.AnimationListener ovalAnimationListener =
            new PersonalCardFadeInListener(this);

    Handler handler = new PersonalCardAnimationHandler(this);

    /**
     * Set in onAttach and used for system services, preferences and intents; every method that
     * reads it assumes onAttach has already run.
     */
    Activity activity;

    FavContactsDrawerView favContactsDrawer;

    /**
     * The plain Handler binds to the looper of the thread that creates the fragment. The observer
     * is registered on ContactsConfig.CONTENTS_URI with notifyForDescendants false, so only that
     * exact URI triggers it.
     */
    private ContentObserver contactObserver = new PersonalCardObserver(this,
            new Handler());

    /**
     * Static bridge that lets other classes in the package reach the private wrapCursor; a null
     * cursor still yields null.
     */
    static Cursor wrapCursorOf(PersonalCardFragment fragment, Cursor cursor, int token) {
        return fragment.wrapCursor(cursor, token);
    }

    /**
     * Passes 1 as the code, the same code that onActivityResult answers by restarting shake
     * detection.
     */
    final void onShake() {
        // Counts one shake in the stats, with the payload {"shake_times":1} built by
        // buildJsonObject.
        statsManager.reportEvent("stat_key_shake_count", 1, 1, buildJsonObject("shake_times", 1));
        Intent i = new Intent(activity, PersonalCardReceiveActivity.class);
        startActivityForResult(i, 1);
    }

    /**
     * Clearing the flag makes onResume() restart the detector on later calls too.
     */
    final void resumeShakeDetection() {
        shakeDetector.start();
        shakeStopped = false;
    }

    final void queryContacts() {
        // Appends three query parameters, giving
        // CONTENTS_URI?group_id=1000000&show_all=yes&do_not_merge=yes.
        Uri uri = ContactsConfig.CONTENTS_URI.buildUpon().appendQueryParameter("group_id",
                String.valueOf(1000000)).appendQueryParameter("show_all",
                "yes")
                .appendQueryParameter("do_not_merge", "yes").build();
        // Uses token 57, requests the five listed columns and passes null for the remaining
        // arguments; this runs on every resume.
        queryHandler.startQuery(57, null, uri,
                new String[] {"_identify", "display_name", "photo_id", "has_phone_number", "result_id"},
                null, null, null);
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        // Must be stored first, because onActivityCreated, onResume and the receivers all read
        // activity.
        activity = act;
        Log.e("onAttach", "got here!!!!!!!!!!!!!");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.personal_card_layout,
                container, false);
        root.findViewById(R.id.personal_card_more_button).setOnClickListener(
                this);
        root.findViewById(R.id.personal_card_edit_button).setOnClickListener(
                this);
        root.findViewById(R.id.personal_card_new_card_button)
                .setOnClickListener(this);
        // The drawer is closed by the back key and by onPause, and is given a null cursor in
        // onStop.
        favContactsDrawer = (FavContactsDrawerView)root.findViewById(R.id.container);

        sendSmsButton = (RelativeLayout)root
                .findViewById(R.id.personal_card_send_sms_button);
        sendSmsButton.setOnClickListener(this);

        // Kept so that bindViews and initAnimations, which run later in onActivityCreated, can
        // look up views under it.
        rootView = root;
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        statsManager = StatsManager.getInstance(activity);
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        shakeDetector = new ShakeDetector(activity);
        // The threshold comes from the key_shake_thres preference and is 6 when unset; onPause and
        // onResume read it again, so a changed setting takes effect.
        shakeDetector.setThreshold(SettingsUtils.getIntPref(activity,
                "key_shake_thres", 6));
        shakeDetector.setShakeListener(shakeListener);
        shakeDetector.start();

        // Order matters: bindViews must fill the view fields before onResume calls bindCardData,
        // and initAnimations must load the animations before startPhoneAnimation uses them.
        queryHandler = new PersonalCardQueryHandler(this, activity);
        bindViews();
        initAnimations();
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent evt) {
        // Back is consumed in priority order: an open drawer is closed first, then expanded
        // details are collapsed, then the parent DialtactsActivity is asked. Any other key, or a
        // back press none of these handle, returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (favContactsDrawer != null && favContactsDrawer.isOpen()) {
                favContactsDrawer.close();
                return true;
            }
            // These are the same collapse steps as the more button's collapse branch in onClick,
            // followed by a rebind so the first group drops the empty hint.
            if (detailsExpanded) {
                moreButtonImage.setBackgroundResource(R.drawable.personal_card_more_icon);
                sendSmsButton.setVisibility(View.VISIBLE);

                ViewGroup.LayoutParams params = middleLayout.getLayoutParams();
                params.height = (int)getResources().getDimension(R.dimen.card_height_init);
                middleLayout.setLayoutParams(params);

                rootView.findViewById(R.id.personal_card_line_2)
                        .setVisibility(View.GONE);
                rootView.findViewById(R.id.personal_card_detail_group_2)
                        .setVisibility(View.GONE);
                rootView.findViewById(R.id.personal_card_detail_group_3)
                        .setVisibility(View.GONE);
                detailsExpanded = false;
                bindCardData();
                return true;
            }
            Activity parent = activity.getParent();
            // Only a DialtactsActivity parent is consulted, and its handleBackPressed result
            // decides whether back is consumed here.
            if (parent != null && parent instanceof DialtactsActivity) {
                DialtactsActivity dialActivity = (DialtactsActivity) parent;
                if (dialActivity.handleBackPressed()) {
                    return true;
                }
            }
        }

        return false;
    }

    private void bindViews() {
        newCardLayout = (RelativeLayout) rootView
                .findViewById(R.id.personal_card_new_card_layout);
        cardLayout = (RelativeLayout) rootView
                .findViewById(R.id.personal_card_card_layout);
        middleLayout = (RelativeLayout) rootView
                .findViewById(R.id.personal_card_middle_layout);

        avatarView = (ContactPhotoImageView) rootView.findViewById(R.id.personal_card_avatar_view);
        nameView = (TextView) rootView.findViewById(R.id.personal_card_name);
        moreButtonImage = (ImageView) rootView
                .findViewById(R.id.personal_card_more_button_image);

        detailGroup1 = new PersonalCardGroupViews(this, (RelativeLayout)rootView.findViewById(
                R.id.personal_card_detail_group_1));
        detailGroup2 = new PersonalCardGroupViews(this, (RelativeLayout)rootView.findViewById(
                R.id.personal_card_detail_group_2));
        detailGroup3 = new PersonalCardGroupViews(this, (RelativeLayout)rootView.findViewById(
                R.id.personal_card_detail_group_3));
    }

    private void initAnimations() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // Without an active network, the flag keeps its previous value, which is false on first
        // creation.
        if (connectivityManager.getActiveNetworkInfo() != null) {
            networkAvailable = connectivityManager.getActiveNetworkInfo().isAvailable();
        }
        animLeftAvatar = (ImageView) rootView.findViewById(R.id.personal_card_anim_left_avatar);
        animRightAvatar = (ImageView) rootView.findViewById(R.id.personal_card_anim_right_avatar);
        animLeftPhone = (RelativeLayout) rootView.findViewById(R.id.personal_card_anim_left_phone);
        animRightPhone = (RelativeLayout) rootView.findViewById(R.id.personal_card_anim_right_phone);
        animLeftAvatarInside = (ImageView) rootView.findViewById(
                R.id.personal_card_anim_left_avatar_inside);
        animRightAvatarInside = (ImageView) rootView.findViewById(
                R.id.personal_card_anim_right_avatar_inside);

        phoneAnimation = AnimationUtils.loadAnimation(activity,
                R.anim.personal_card_phone_anim);
        phoneAnimationReverse = AnimationUtils.loadAnimation(activity,
                R.anim.personal_card_phone_anim_reverse);

        // Only the forward phone animation has a listener; the reverse one plays on the right
        // phone without being observed.
        phoneAnimation.setAnimationListener(phoneAnimationListener);

        Resources resources = getResources();
        float height = resources.getDimension(R.dimen.head_anim_height);
        float width = resources.getDimension(R.dimen.head_anim_width);

        // The two ovals mirror each other: the right one gets the negated height and -1 where the
        // left gets the height and 1.
        leftOvalAnimation = new OvalTranslateAnimation(width, height, 1);
        rightOvalAnimation = new OvalTranslateAnimation(width, -height, -1);

        leftOvalAnimation.setDuration(2000);
        rightOvalAnimation.setDuration(2000);

        leftOvalAnimation.setAnimationListener(ovalAnimationListener);
    }

    /**
     * Package-visible so helper classes can check whether the activity's window is active; it
     * needs activity to be attached.
     */
    boolean isWindowActive() {
        return activity.getWindow().isActive();
    }

    /**
     * Returns a one-entry object such as {"shake_times":1}. On JSONException the trace is printed
     * and the object comes back without the entry.
     */
    private JSONObject buildJsonObject(String key, int value) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    final void startPhoneAnimation() {
        // Runs only while the network is available and neither animation flag is set. reset()
        // rewinds both animations so each start plays from the beginning. The outer avatars are
        // hidden and the inner ones shown while the phones animate.
        if (networkAvailable && !animationPaused && !animationEnded) {
            phoneAnimation.reset();
            phoneAnimationReverse.reset();
            animLeftAvatar.setVisibility(View.INVISIBLE);
            animRightAvatar.setVisibility(View.INVISIBLE);
            animLeftAvatarInside.setVisibility(View.VISIBLE);
            animRightAvatarInside.setVisibility(View.VISIBLE);

            animLeftPhone.startAnimation(phoneAnimation);
            animRightPhone.startAnimation(phoneAnimationReverse);
        }
    }

    /**
     * Undoes the registrations made in onResume(), stops shake detection and dismisses any showing
     * progress dialog. favContactsDrawer is used without a null check here.
     */
    @Override
    public void onPause() {
        // Must be paired with the registration in onResume, since unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        unregisterReceivers();
        shakeDetector.setThreshold(SettingsUtils.getIntPref(activity,
                "key_shake_thres", 6));
        shakeDetector.stop();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        favContactsDrawer.close();
        super.onPause();
    }

    @Override
    public void onResume() {
        // While shakeStopped is true, the detector stays off here and only the threshold is read
        // again.
        if (!shakeStopped) {
            shakeDetector.start();
        }
        shakeDetector.setThreshold(SettingsUtils.getIntPref(activity,
                "key_shake_thres", 6));
        registerReceivers();
        boolean isFirst = SettingsUtils.getBooleanPref(activity,
                "key_person_card_is_first", true);
        // The first-run flag is cleared, and the guide shown, the first time this runs.
        if (isFirst) {
            SettingsUtils.setBooleanPref(activity,
                    "key_person_card_is_first", false);
            startActivity(new Intent(activity, PersonalCardGuideActivity.class));
        }
        super.onResume();
        // bindCardData reads the card file on every resume, so the view shows whatever the file
        // holds at that moment; the phone animation and the contacts query are restarted each time
        // too.
        bindCardData();
        startPhoneAnimation();

        queryContacts();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (favContactsDrawer != null) {
            // Gives the drawer a null cursor while stopped; the next onResume calls queryContacts
            // again.
            favContactsDrawer.changeCursor(null);
        }
    }

    /**
     * A null cursor gives null. Otherwise the wrapper is given this fragment and token.
     */
    private Cursor wrapCursor(Cursor cursor, int token) {
        return cursor == null ? null : new QueryTokenCursor(this, cursor, token);
    }

    /**
     * When no card is saved, the new-card layout is shown and the card hidden. Otherwise a
     * PersonalCard built from the file data fills the name, the avatar (a default picture when it
     * has no photo) and the three detail groups. Groups 2 and 3 always use the empty hint, because
     * only the expanded state makes them visible.
     */
    private void bindCardData() {
        PersonalCardData cardPersonal = PersonalCardData
                .readFromFile();
        if (cardPersonal == null) {
            newCardLayout.setVisibility(View.VISIBLE);
            cardLayout.setVisibility(View.GONE);
        } else {
            newCardLayout.setVisibility(View.GONE);
            cardLayout.setVisibility(View.VISIBLE);
            cardData = new PersonalCard(cardPersonal, activity);

            nameView.setText(cardData.name);
            if (cardData.photo != null) {
                avatarView.setImageBitmap(cardData.photo);
            } else {
                avatarView.setImageResource(R.drawable.ic_contact_list_picture);
            }

            detailGroup1.label1.setText(cardData.phoneLabel);
            detailGroup1.label2.setText(cardData.weiboLabel);
            detailGroup1.label3.setText(cardData.emailLabel);
            detailGroup1.content1.setText(getDisplayText(cardData.phone, detailsExpanded));
            detailGroup1.content2.setText(getDisplayText(cardData.weibo, detailsExpanded));
            detailGroup1.content3.setText(getDisplayText(cardData.email, detailsExpanded));

            detailGroup2.label1.setText(cardData.secondaryPhoneLabel);
            detailGroup2.label2.setText(cardData.notesLabel);
            detailGroup2.label3.setText(cardData.postalLabel);
            detailGroup2.content1.setText(getDisplayText(cardData.secondaryPhone, true));
            detailGroup2.content2.setText(getDisplayText(cardData.notes, true));
            detailGroup2.content3.setText(getDisplayText(cardData.postalAddress, true));

            detailGroup3.label1.setText(cardData.imLabel);
            detailGroup3.label2.setText(cardData.websiteLabel);
            detailGroup3.label3.setText(cardData.companyLabel);
            detailGroup3.content1.setText(getDisplayText(cardData.imHandle, true));
            detailGroup3.content2.setText(getDisplayText(cardData.website, true));
            detailGroup3.content3.setText(getDisplayText(cardData.company, true));
        }
    }

    /**
     * With isDetailsArea false, the text is returned unchanged, null included. With true, null or
     * empty text returns the empty hint and "abc" returns "abc". The hint is loaded in both cases.
     */
    private String getDisplayText(String text, boolean isDetailsArea) {
        String emptyString = getString(R.string.personal_card_data_empty_hint);
        if (!isDetailsArea) {
            return text;
        } else {
            if (TextUtils.isEmpty(text)) {
                return emptyString;
            }
        }
        return text;
    }

    final void showNoCardError() {
        // Both error dialogs use a single OK button wired to a PersonalCardRetryListener for this
        // fragment; only this one also vibrates, for 100 ms.
        PersonalCardRetryListener listener = new PersonalCardRetryListener(this);
        vibrator.vibrate(100);
        DialogFactory.createOneButtonDialog(activity,
                R.string.title_hint, R.string.error_no_personal_card,
                R.string.button_ok, listener).show();
    }

    final void showNetworkError() {
        PersonalCardRetryListener listener = new PersonalCardRetryListener(this);
        DialogFactory.createOneButtonDialog(activity,
                R.string.title_hint, R.string.error_network, R.string.button_ok,
                listener).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, the one onShake uses, is handled. The result code and data are
        // ignored, so detection restarts however the receive screen finished.
        switch (requestCode) {
            case 1:
                resumeShakeDetection();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.card, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            // Edit and create both open the same edit screen; onPrepareOptionsMenu shows only one
            // of them at a time.
            case R.id.edit_my_card:
            case R.id.create_my_card:
                intent = new Intent(activity, PersonalCardEditActivity.class);
                startActivity(intent);
                return true;
            case R.id.pairing_settings:
                intent = new Intent(activity, PersonalCardSettingsActivity.class);
                startActivity(intent);
                return true;
            case R.id.menu_settings:
                intent = new Intent(activity, ContactsSettingsActivity.class);
                startActivity(intent);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Reads the card file each time the menu is prepared: create is shown when no card is
        // saved, and edit otherwise.
        if (PersonalCardData.readFromFile() == null) {
            menu.findItem(R.id.edit_my_card).setVisible(false);
            menu.findItem(R.id.create_my_card).setVisible(true);
        } else {
            menu.findItem(R.id.edit_my_card).setVisible(true);
            menu.findItem(R.id.create_my_card).setVisible(false);
        }
    }

    private void registerReceivers() {
        // Listens for connectivity changes for ConnectionChangeReceiver; the contacts observer
        // below is registered alongside it and removed with it in unregisterReceivers.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(connectionReceiver, filter);
        activity.getContentResolver().registerContentObserver(ContactsConfig.CONTENTS_URI, false,
                contactObserver);
    }

    private void unregisterReceivers() {
        activity.unregisterReceiver(connectionReceiver);
        activity.getContentResolver().unregisterContentObserver(contactObserver);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Sends the card's toString() text as sms_body to the compose screen. With no card
            // bound yet, it vibrates and shows the no-card dialog instead.
            case R.id.personal_card_send_sms_button:
                if (cardData != null) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setClass(activity, ComposeMessageActivity.class);
                    intent.putExtra("sms_body", cardData.toString());
                    startActivity(intent);
                } else {
                    showNoCardError();
                }
                break;
            case R.id.personal_card_new_card_button:
            case R.id.personal_card_edit_button:
                intent = new Intent(activity, PersonalCardEditActivity.class);
                startActivity(intent);
                break;
            case R.id.personal_card_more_button:
                // Switches between collapsed (initial height, send button visible, second line and
                // groups 2 and 3 gone) and expanded (detail height, send button invisible, those
                // views visible). It then rebinds so the first group's texts follow the new mode.
                if (detailsExpanded) {
                    moreButtonImage.setBackgroundResource(R.drawable.personal_card_more_icon);
                    sendSmsButton.setVisibility(View.VISIBLE);

                    ViewGroup.LayoutParams params = middleLayout.getLayoutParams();
                    params.height = (int)getResources().getDimension(R.dimen.card_height_init);
                    middleLayout.setLayoutParams(params);

                    rootView.findViewById(R.id.personal_card_line_2)
                            .setVisibility(View.GONE);
                    rootView.findViewById(R.id.personal_card_detail_group_2)
                            .setVisibility(View.GONE);
                    rootView.findViewById(R.id.personal_card_detail_group_3)
                            .setVisibility(View.GONE);
                    detailsExpanded = false;
                } else {
                    moreButtonImage
                            .setBackgroundResource(R.drawable.personal_card_cancel_more_icon);
                    sendSmsButton.setVisibility(View.INVISIBLE);

                    ViewGroup.LayoutParams params = middleLayout.getLayoutParams();
                    params.height = (int)getResources().getDimension(R.dimen.card_height_detail);
                    middleLayout.setLayoutParams(params);

                    rootView.findViewById(R.id.personal_card_line_2)
                            .setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.personal_card_detail_group_2)
                            .setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.personal_card_detail_group_3)
                            .setVisibility(View.VISIBLE);
                    detailsExpanded = true;
                }
                bindCardData();
                break;
        }
    }
}
