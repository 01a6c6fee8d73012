package com.daldato.contacts.mms;

import android.content.Context;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daldato.contacts.R;
import com.daldato.contacts.util.PluginChecker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * The container of recipient addresses; this is the view to which a user
 * enters phone numbers for a message.
 * 
 */
public class RecipientsContainer extends RelativeLayout {
    /**
     * The last child is always the input field once setInputField has run, because addRecipient
     * inserts each chip at count - 1. That is why the scans over chips stop at getChildCount() -
     * 1.
     */
    private final LayoutInflater inflater;

    private Handler handler;

    /**
     * One listener instance is shared by every chip view this container inflates.
     */
    OnClickListener clickListener = new RecipientsClickListener(this);

    /** The EditText used for entering addresses */
    EditText editText;

    /** The total number of chip rows needed to display all addresses */
    int rowCount = 0;

    boolean expanded;

    Context context;

    /** Holds the first 11 characters of every added number */
    HashSet<String> numbers;

    public RecipientsContainer(Context context) {
        this(context, null);
    }

    public RecipientsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);

        setOnClickListener(new ShowKeyboardClickListener(this));
        // The container starts expanded; resizeContainer flips this flag when it collapses or
        // restores the height.
        expanded = true;

        // Used to detect numbers that were already added
        numbers = new HashSet<String>();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void removeView(View v) {
        super.removeView(v);

        // Message 0 is sent after any chip is added, grouped or removed, so the handler can react
        // to a changed recipient set.
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    void setInputField(EditText editText) {
        this.editText = editText;
        this.editText.setOnKeyListener(new BackspaceKeyListener(this));
        this.editText.setOnFocusChangeListener(new FocusLossListener(this));
    }

    /**
     * Requests focus for the input edit text.
     * 
     * @return TRUE if the focus was successfully gained.
     */
    public boolean requestInputFocus() {
        // setInputField must have been called first, since editText is only assigned there.
        return this.editText.requestFocus();
    }

    /**
     * Convenience method for when multiple addresses need to be inserted
     * programmatically.
     * 
     * @param list List of ContactInfo objects to add to the container.
     */
    public void addRecipients(List list) {
        ContactInfo recipient;

        for (Object o : list) {
            // Every element must be a ContactInfo; any other type throws ClassCastException.
            recipient = (ContactInfo)o;

            addRecipient(recipient.getDisplayName(), recipient.getNumber());
        }
    }

    public void clearRecipients() {
        // Keeps the last child, the input field, and clears the duplicate keys so the same numbers
        // can be added again.
        removeViews(0, getChildCount() - 1);
        numbers.clear();
    }

    /**
     * Sets the text of the input field to an empty string.
     */
    public void clearInput() {
        editText.setText("");
    }

    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void removeTextWatcher(TextWatcher watcher) {
        editText.removeTextChangedListener(watcher);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured UNSPECIFIED so each chip reports its natural width; the wrapping
        // is decided below.
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.UNSPECIFIED);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED);

        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        // Run through each child and measure it
        int childCount = getChildCount();
        int rowWidth = getPaddingLeft();

        // First, we need to measure so we can determine how many rows of text
        // we have.
        rowCount = 1;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

            // paddingRight serves as the gap after each chip. With width 300, both paddings 10 and
            // chips 100 wide, the sums are 120, then 230, then 340, so the third chip starts row
            // 2.
            rowWidth += getPaddingRight() + child.getMeasuredWidth();

            if (rowWidth > width) {
                // We went over; start a new row
                rowWidth = getPaddingLeft() + child.getMeasuredWidth() + getPaddingRight();
                rowCount += 1;
            }
        }

        // The visible height shows up to two rows when expanded, one
        // otherwise.
        int targetHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        // At most two rows are made visible, even when rowCount is higher.
        int maxRowsToShow = rowCount >= 2 ? 2 : rowCount;

        int contentHeight;
        if (childCount > 0) {
            // Every row is assumed to be as tall as the first child plus paddingBottom.
            int childHeight = getChildAt(0).getMeasuredHeight() + getPaddingBottom();
            if (expanded) {
                targetHeight = maxRowsToShow * childHeight + getPaddingTop();
            } else {
                targetHeight = getPaddingTop() + childHeight;
            }

            // The measured height covers all rows so every address can be
            // scrolled to.
            contentHeight = childHeight * rowCount + getPaddingTop();
        } else {
            contentHeight = targetHeight;
        }

        // The parent must be a View whose height limits the visible area. This view still measures
        // to its full content height, so the parent can scroll.
        View scrollView = (View)getParent();
        ViewGroup.LayoutParams params = scrollView.getLayoutParams();
        params.height = targetHeight;
        scrollView.setLayoutParams(params);

        setMeasuredDimension(width, contentHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int xPos = getPaddingLeft();
        int yPos = getPaddingTop();

        View child;
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final int childWidth = child.getMeasuredWidth();

                // If we're going to go over the end of the right edge of the
                // container, move down a row.
                if (xPos + childWidth + getPaddingRight() > getMeasuredWidth()) {
                    xPos = getPaddingLeft();
                    yPos += child.getMeasuredHeight() + getPaddingBottom();
                }

                // Layout the child at the current row.
                child.layout(xPos, yPos, xPos + childWidth, yPos + child.getMeasuredHeight());

                // Increment our horizontal position for the next child
                xPos += childWidth + getPaddingRight();
            }
        }
    }

    /**
     * @return true if the number is invalid for sending or adding to
     *         recipients.
     */
    public boolean hasInvalidRecipients(boolean isMms) {
        // Returns true on the first failing chip address or on failing typed text. When isMms is
        // true, isValidAddress rejects everything, so any recipient at all yields true.
        int count = this.getChildCount();
        for (int i = 0; i < (count - 1); i++) {
            View child = this.getChildAt(i);
            RecipientGroup g = (RecipientGroup)child.getTag();
            if (g != null) {
                Iterator<String> iterator = g.addresses.iterator();
                while (iterator.hasNext()) {
                    String number = iterator.next();
                    if (!isValidAddress(number, isMms)) {
                        return true;// short circuit
                    }
                }
            }
        }

        if (this.editText != null) {
            CharSequence chars = editText.getText();
            if (chars != null && chars.length() > 0) {
                String stringChars = chars.toString();
                if (!isValidAddress(stringChars, isMms)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return true if any of the recipients is a valid address.
     */
    public boolean hasValidRecipients(boolean isMms) {
        int count = this.getChildCount();
        // When isMms is true, this always returns false, since isValidAddress accepts nothing
        // then.
        for (int i = 0; i < (count - 1); i++) {
            View child = this.getChildAt(i);
            RecipientGroup g = (RecipientGroup)child.getTag();
            if (g != null) {
                Iterator<String> iterator = g.addresses.iterator();
                while (iterator.hasNext()) {
                    String number = iterator.next();

                    // Just return true if this is a valid address.
                    if (isValidAddress(number, isMms)) {
                        return true;
                    }
                }
            }
        }

        if (this.editText != null) {
            CharSequence chars = editText.getText();
            if (chars != null && chars.length() > 0) {
                String stringChars = chars.toString();
                if (this.isValidAddress(stringChars, isMms)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Get the list of recipient numbers, including valid text typed into the
     * input field.
     * 
     * @return The list of all recipient numbers as Strings; empty if there
     *         are none.
     */
    public List getRecipientNumbers() {
        List list = getTaggedNumbers();

        if (this.editText != null) {
            CharSequence chars = editText.getText();
            if (chars != null && chars.length() > 0) {
                String stringChars = chars.toString();
                // Typed text is only included if it passes the SMS address check.
                if (isValidAddress(stringChars, false)) {
                    list.add(stringChars);
                }
            }
        }

        return list;
    }

    /**
     * Get the list of recipient numbers in the container.
     * 
     * @return The list of tagged recipients addresses, or an empty list if
     *         there aren't any.
     */
    public List getTaggedNumbers() {
        List list = new ArrayList();
        // Excludes the last child, the input field.
        int count = this.getChildCount() - 1;

        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            RecipientGroup g = (RecipientGroup)child.getTag();

            if (g != null) {
                for (Object number : g.addresses) {
                    list.add(number);
                }
            }
        }

        return list;
    }

    private boolean isValidAddress(String address, boolean isMms) {
        return isMms ? false : PhoneNumberUtils.isWellFormedSmsAddress(address);
    }

    /**
     * Add a recipient to this container. Numbers with the same display name
     * are grouped into one chip. The recipient is stored in the tag of the
     * view.
     * 
     * @param name The full name matching the phone number
     * @param number The exact phone number matching the name
     */
    public void addRecipient(String name, String number) {
        // With a null name the number is shown instead. With a null number nothing is added.
        if (name == null) {
            name = number;
        }

        if (number != null) {
            // Use the first 11 chars to determine if the address is already in
            // the container
            String formattedNumber = number;
            // The duplicate key is the first 11 characters, so "1234567890123" and "1234567890199"
            // share the key "12345678901" and the second is silently ignored.
            if (number.length() > 11) {
                formattedNumber = number.substring(0, 11);
            }

            if (!numbers.contains(formattedNumber)) {
                // The key is recorded before the chip lookup below, and it stays recorded
                // whichever branch follows.
                numbers.add(formattedNumber);

                // Shorten the name of the chip in case it's too long
                if (name.length() > 15) {
                    name = name.substring(0, 15) + "...";
                }

                int count = this.getChildCount();

                // Look for an existing chip with the same name
                for (int i = 0; i < count; i++) {
                    View child = this.getChildAt(i);
                    RecipientGroup g = (RecipientGroup)child.getTag();
                    // Children without a RecipientGroup tag are skipped.
                    if (g != null && g.name.equals(name)) {
                        // Yes, one was found!
                        if (g.addAddress(number)) {
                            ((TextView)getChildAt(i)).setText(name + " (" + g.addresses.size() + ")");

                            if (handler != null) {
                                handler.sendEmptyMessage(0);
                            }
                        }

                        // Grouped into an existing chip; no new view is created whether or not
                        // addAddress accepted the number.
                        return;
                    }
                }

                // attachToRoot is false so the addView call below controls the insertion index.
                TextView recipient = (TextView)inflater.inflate(R.layout.recipient_btn, this, false);
                recipient.setText(name);
                recipient.setOnClickListener(clickListener);

                // Save the phone name and number
                recipient.setTag(new RecipientGroup(this, name, number));

                if (editText != null) {
                    // Ensure that the edit text is still at the insertion
                    // point as each item is added
                    this.addView(recipient, count - 1);
                } else {
                    this.addView(recipient);
                }

                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }
        }
    }

    private void forgetNumbers(RecipientGroup g) {
        Iterator iter = g.addresses.iterator();
        while (iter.hasNext()) {
            String number = (String)iter.next();
            // Uses the same 11-character key as addRecipient, so the removed numbers can be added
            // again.
            if (number.length() > 11) {
                number = number.substring(0, 11);
            }
            numbers.remove(number);
        }
    }

    // Collapses or expands the container based on the size of its views
    // and the text in the edit text widget.
    public void resizeContainer() {
        int numChildren = this.getChildCount();

        if (numChildren > 0) {
            View child = this.getChildAt(0);
            int height = child.getMeasuredHeight() + getPaddingBottom();

            CharSequence toMeasure;
            // Reads rowCount from the last measure pass and requires the input field to be set.
            toMeasure = editText.getText();

            View scrollView = (View)getParent();
            ViewGroup.LayoutParams params = scrollView.getLayoutParams();

            if (toMeasure != null && toMeasure.length() > 0) {

                // Collapse to a single row while there is text in the input
                // field.
                if (expanded && rowCount > 1) {
                    params.height = getPaddingTop() + height;
                    scrollView.setLayoutParams(params);
                    expanded = !expanded;
                    ((ScrollView)scrollView).scrollTo(0, height * rowCount + getPaddingTop() + getPaddingBottom());
                }

            } else {
                if (!expanded && rowCount >= 1) {
                    int maxRowsToShow;
                    // Shows at most three rows; with rowCount 5 the height is 3 * height +
                    // paddingTop.
                    if (rowCount >= 3) {
                        maxRowsToShow = 3;
                    } else {
                        maxRowsToShow = rowCount;
                    }

                    params.height = maxRowsToShow * height + getPaddingTop();
                    scrollView.setLayoutParams(params);
                    expanded = !expanded;
                    ((ScrollView)scrollView).scrollTo(0, height * rowCount + getPaddingTop() + getPaddingBottom());
                }
            }
        }
    }

    /**
     * Returns the text of the input field.
     */
    public CharSequence getInputText() {
        return editText.getText();
    }

    /**
     * Commits a chunk of text in the EditText.
     * 
     * @param byteCurved True if the text should be committed even when it
     *            does not end with a separator character
     * @return True if text was committed
     */
    public boolean commitTypedText(boolean byteCurved) {
        final CharSequence text = editText.getText();

        if (text != null && text.length() > 0) {
            boolean separator = isSeparator(text.charAt(text.length() - 1));

            if (separator || byteCurved) {
                // A lone separator is discarded and nothing is committed.
                if (separator && text.length() == 1) {
                    editText.setText("");
                    return false;
                }
                // Drops the trailing separator: "12345," gives "12345". With byteCurved and no
                // separator, the whole text is used.
                String key = text.subSequence(0, (separator ? (text.length() - 1) : text.length())).toString();

                // Invalid text is left in the field untouched.
                if (isValidAddress(key, false)) {

                    ContactInfo r = ContactInfo.getOrLoad(key, true);
                    // The field is cleared before adding so resizeContainer sees empty input and
                    // may expand again.
                    editText.setText("");
                    addRecipient(TextUtils.isEmpty(r.getDisplayName()) ? key : r.getDisplayName(), key);

                    // Recalculate the "expanded" state now that the input
                    // field is empty.
                    this.resizeContainer();

                    return true;
                }
            }
        }
        return false;
    }

    private boolean isSeparator(char c) {
        // With the plugin enabled, only the ASCII comma and semicolon split entries. Otherwise
        // newline and the fullwidth comma and semicolon split entries too.
        if (PluginChecker.isPluginEnabled(context)) {
            return (c == ',' || c == ';');
        } else {
            return (c == ',' || c == ';' || c == '\n' || c == '\uFF0C' || c == '\uFF1B');
        }
    }

    /**
     * Remove a recipient from the container.
     */
    final void removeContact(View v) {
        Log.i("RecipientsContainer", "Remove View:" + v);
        // The tag must be a RecipientGroup. Its numbers are forgotten before removal, and
        // removeView then notifies the handler.
        RecipientGroup g = (RecipientGroup)v.getTag();
        this.forgetNumbers(g);
        this.removeView(v);
    }

}
