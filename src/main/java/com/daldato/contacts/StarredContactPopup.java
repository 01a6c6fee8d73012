/*
 * Click handler for a starred-contact slot. At position 0 or below it starts a multi-pick contact
 * chooser with request 1013, backed by a static CheckedGroupSet. The host's onActivityResult must
 * call handleActivityResult to add the picked contacts to group 1000000 and release that set.
 * Other positions act by host type, and for contexts other than a TwelveKeyDialer or
 * ConversationList they toggle a popup with call, SMS and add-photo items. The popup, arrow window
 * and anchor position are static, so all instances share one tracked popup pair.
 */
package com.daldato.contacts;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.daldato.contacts.matchv2.CheckedGroupSet;
import com.daldato.contacts.matchv2.ContactsConfig;
import com.daldato.contacts.matchv2.GroupUtils;
import com.daldato.contacts.mms.ConversationList;
import com.daldato.contacts.widget.DrawerViewContainer;

public class StarredContactPopup implements OnClickListener {
    Context context;

    /**
     * Zero or below selects the multi-pick path in onClick.
     */
    int listPosition = 0;

    private static PopupWindow popupWindow;

    private static PopupWindow arrowWindow;

    /**
     * List position whose popup was last shown, shared by all instances; it stays -1 until the
     * first showPopup.
     */
    private static long anchorPosition = -1;

    /**
     * Set in the constructor from the context type: 1 for TwelveKeyDialer, 2 for ConversationList,
     * 3 for anything else.
     */
    private int hostType = 0;

    private boolean starred = false;

    private boolean hasPhoto = false;

    /**
     * Static so it lives until the picker result comes back. A previous session is released before
     * a new one is made, and any result releases it.
     */
    private static CheckedGroupSet multiPickSession = null;

    int contactId = -1;

    /**
     * One listener is shared by the call, SMS and add-photo items of every popup this instance
     * shows.
     */
    private android.view.View.OnClickListener clickListener = new ContactPopupClickListener(this);

    public StarredContactPopup(Context context, int listPosition, boolean starred, boolean hasPhoto, int contactId) {
        this.context = context;
        this.listPosition = listPosition;
        this.hostType = 0;
        this.starred = starred;
        this.hasPhoto = hasPhoto;
        this.contactId = contactId;
        // The checks run in order, so a context matching neither class gets type 3.
        if(this.context instanceof TwelveKeyDialer) {
            this.hostType = 1;
        } else if(this.context instanceof ConversationList) {
            this.hostType = 2;
        } else {
            this.hostType = 3;
        }
    }

    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        System.out.println("onActivityResult now-------------------!!!!!!!");
        // Only a successful 1013 result adds contacts, but the session is released after any
        // result, including other request codes.
        if(requestCode == 1013 && resultCode == Activity.RESULT_OK) {
            if(multiPickSession != null) {
                // ContentUris.parseId reads the last path segment of the result URI as a long,
                // which is cast to int and passed to getCheckedNameIds.
                int contactId = (int) ContentUris.parseId(data.getData());
                int contactIds[] = multiPickSession.getCheckedNameIds(contactId);
                        if(contactIds != null && contactIds.length > 0) {
                            // Nothing is added and no toast shows when the returned array is null
                            // or empty.
                            GroupUtils.addAllToGroup(activity, 1000000, contactIds, null);
                            Toast.makeText(activity, R.string.view_contact_add_fav_hint, Toast.LENGTH_SHORT).show();
                        }
            }
        }
        if(multiPickSession != null) {
            multiPickSession.release();
            multiPickSession = null;
        }
    }

    public static void dismissPopups() {
        // Each window is dismissed only if showing, and exceptions are caught, so a failure on the
        // arrow does not stop the main popup from closing.
        if (arrowWindow != null) {
            if (arrowWindow.isShowing()) {
                try {
                    arrowWindow.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                try {
                    popupWindow.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void showPopup(View v) {
        // Recording the position lets togglePopup tell a repeat tap on the same slot from a tap on
        // another.
        anchorPosition = listPosition;

        int coords[] = new int[2];
        // coords[0] is the view's screen x and coords[1] its screen y.
        v.getLocationOnScreen(coords);

        LayoutInflater inflater = LayoutInflater.from(context);

        View layout = inflater.inflate(R.layout.starred_contact_popup_window, null);

        layout.findViewById(R.id.popup_item_call).setOnClickListener(clickListener);
        layout.findViewById(R.id.popup_item_sms).setOnClickListener(clickListener);

        layout.findViewById(R.id.popup_item_add_photo).setOnClickListener(clickListener);
        // Add photo is disabled when the contact already has one.
        layout.findViewById(R.id.popup_item_add_photo).setEnabled(!hasPhoto);

        // The popup spans the full width at x 0, with its top at the anchor view's bottom edge.
        popupWindow = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(v.getRootView(),
                Gravity.TOP | Gravity.LEFT, 0, coords[1] + v.getHeight());

        View arrow = inflater.inflate(R.layout.starred_contact_popup_arrow, null);

        arrowWindow = new PopupWindow(arrow, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Measured so its height can shift the arrow up onto the popup's top edge.
        arrow.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Example: for an anchor at screen position (100, 400) that is 60 wide and 80 tall, with
        // an arrow 20 tall, the arrow goes to x 130 and y 400 + 80 - 20 + 3 = 463. The popup top
        // is at 480.
        arrowWindow.showAtLocation(v.getRootView(), Gravity.TOP | Gravity.LEFT, coords[0]
                + (v.getWidth() / 2), coords[1] + v.getHeight() - arrow.getMeasuredHeight() + 3);
    }

    public void togglePopup(View v) {
        // A repeat tap on the same slot closes an open popup or reopens a closed one. A tap on
        // another slot first closes whatever is showing.
        if (anchorPosition == listPosition) {
            if (popupWindow != null && popupWindow.isShowing()) {
                dismissPopups();
            }
            else {
                showPopup(v);
            }
        }
        else {
            dismissPopups();
            showPopup(v);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while the drawer container animates.
        if(DrawerViewContainer.isAnimating()) {
            return;
        }
        // Any earlier session is released first, so only one CheckedGroupSet is live at a time.
        if(listPosition <= 0) {
            if(multiPickSession != null) {
                multiPickSession.release();
                multiPickSession = null;
            }
            multiPickSession = CheckedGroupSet.create();
            Intent i = new Intent(context, ContactsListActivity.class);
            i.setAction(Intent.ACTION_PICK);
            i.setType(ContactsContract.Contacts.CONTENT_TYPE);
            // The picker gets the session by its object id, and handleActivityResult later reads
            // the checked ids from the same session.
            i.putExtra("multi_pick_check_array_id", multiPickSession.getObjectId());
            System.out.println("startActivity For Result:"+context);
            ((Activity)context).startActivityForResult(i, 1013);
        } else {
            if(hostType == 1) {
                ContactsConfig.showNotice(context, contactId, listPosition);
            } else if(hostType == 2) {
                ContactsConfig.showDialog(context, contactId, listPosition);
            } else if(hostType == 3) {
                togglePopup(v);
            } else {
                ContactsConfig.showInfo(context, contactId, listPosition);
            }
        }
    }
}
