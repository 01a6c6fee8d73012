package com.daldato.contacts.mms;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldato.contacts.R;
import com.daldato.contacts.util.SimCardUtils;
import com.daldato.contacts.widget.ContactPhotoImageView;

import java.util.List;

/**
 * List row for one conversation, filled from a cursor by bind(). Each bind registers this view
 * with ContactInfo, so stopListening() must be called when the row is discarded.
 */
public class ConversationListItem extends RelativeLayout implements ThemeCallback {

	private Conversation conversation;
	private Context context;
	/**
	 * Static, so it is shared by every row. bind() resets it and updateFromText() may set it,
	 * which means it only describes the row bound most recently.
	 */
	private static boolean recipientMatched = false;

	TextView fromView;
	TextView dateView;
	ImageView attachmentView;
	TextView subjectView;
	ContactPhotoImageView photoView;
	TextView newSmsIndicator;
	ImageView errorIndicator;
	ImageView draftIndicator;
	ImageView checkView;

	RelativeLayout parentLayout;
	private Handler handler = new Handler();

	private static Drawable defaultContactDrawable;
	private static Drawable groupPhotoDrawable;
	private int messageCount = 0;

	/**
	 * Static, so setHidePhotos() on any row changes photo display for all rows.
	 */
	private static boolean hidePhotos = false;

	public ConversationListItem(Context context) {
		super(context);
	}

	public ConversationListItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The drawables are cached statically and loaded once, by whichever instance first goes
		// through this constructor. The single-argument constructor does not load them.
		if (defaultContactDrawable == null) {
			defaultContactDrawable = context.getResources().getDrawable(
					R.drawable.ic_contact_list_picture);
		}
		if (groupPhotoDrawable == null) {
			groupPhotoDrawable = context.getResources().getDrawable(
					R.drawable.ic_multi_contacts);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		fromView = (TextView) findViewById(R.id.from);
		dateView = (TextView) findViewById(R.id.date);
		attachmentView = (ImageView) findViewById(R.id.attachment);
		subjectView = (TextView) findViewById(R.id.subject);
		photoView = (ContactPhotoImageView) findViewById(R.id.photo_view);
		newSmsIndicator = (TextView) findViewById(R.id.new_sms_indicator);
		errorIndicator = (ImageView) findViewById(R.id.error_indicator);
		draftIndicator = (ImageView) findViewById(R.id.draft_indicator);
		checkView = (ImageView) findViewById(R.id.icon_delete_conv_check_layout);

		parentLayout = (RelativeLayout) findViewById(R.id.parent_layout);
	}

	/**
	 * Column indexes follow CONVERSATION_PROJECTION in DeleteConversationsActivity: 0 _id, 1 date,
	 * 2 message_count, 4 and 5 snippet and snippet_cs, 6 read, 7 error, 8 has_attachment.
	 * Reordering that array breaks this method.
	 */
	public final void bind(Context context, Cursor cursor) {
		this.conversation = Conversation.from(context, cursor);
		this.context = context;
		// Cleared before updateFromText() runs, so a flag left by the previous row never carries
		// over.
		recipientMatched = false;
		// A recycled view keeps its old indicators and background, so reset them before applying
		// this row's state.
		draftIndicator.setVisibility(View.GONE);
		checkView.setVisibility(View.GONE);
		parentLayout.setBackgroundResource(R.drawable.list_item_bkg);
		messageCount = cursor.getInt(2);

		int isread = cursor.getInt(6);
		if (isread == 0) {
		}

		int isAttachment = cursor.getInt(8);
		boolean hasAttachment = (isAttachment != 0);
		attachmentView.setVisibility(hasAttachment ? VISIBLE : GONE);

		long date = cursor.getLong(1);
		dateView.setText(MessageUtils.formatDate(context, date));

		String subject = com.daldato.contacts.mms.ui.MessageUtils.getDecodedString(cursor, 4, 5);
		if (TextUtils.isEmpty(subject)) {
			subject = context.getString(R.string.no_subject_view);
		}

		SpannableStringBuilder buf = new SpannableStringBuilder();

		boolean hasDraft = DraftCache.getInstance().hasDraft(cursor.getLong(0));
		if (hasDraft) {
			buf.append(context.getText(R.string.has_draft));
			buf.setSpan(
					new TextAppearanceSpan(context,
							R.style.TextAppearance_Draft), 0, buf.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			// add a space to separate the draft tag from the snippet
			buf.append(" ");
		}

		// The snippet style starts after the draft tag and its space. For example, a 5-character
		// tag puts the snippet at offset 6.
		int subjectStart = buf.length();
		buf.append(subject);
		buf.setSpan(
				new TextAppearanceSpan(context, R.style.TextAppearance_SNIPPET),
				subjectStart, buf.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		subjectView.setText(buf);

		// Update the from view.
		updateFromText();

		// Register for updates in changes of any of the contacts in this
		// conversation.
		ContactInfo.addListener(this);

		// Runs after addListener(), so contact changes that arrive later are handled by refresh().
		updatePhoto();

		int hasError = cursor.getInt(7);
		errorIndicator.setVisibility(hasError != 0 ? View.VISIBLE : View.GONE);

	}

	/**
	 * Whether the last bound conversation has a single recipient for which a
	 * prompt should be shown.
	 */
	public boolean isRecipientMatched() {
		return ConversationListItem.recipientMatched;
	}

	public List getRecipients() {
		return conversation.getRecipients();
	}

	public void showNewSmsCount(long count, boolean show) {
		if (show && (count > 0)) {
			newSmsIndicator.setVisibility(View.VISIBLE);
			newSmsIndicator.setText("" + count);
		} else {
			newSmsIndicator.setVisibility(View.GONE);
		}
	}

	private void updateFromText() {

		if (conversation != null) {
			List count = conversation.getRecipients();
			String recipient = MessageUtils.joinNames(count, ", ");
			// A conversation whose joined recipients are exactly this string is shown under the
			// team name.
			if ("55500000".equals(recipient)) {
				recipient = context.getString(R.string.dx_contacts_team);
			}
			SpannableStringBuilder buf = new SpannableStringBuilder(recipient);

			int recipientCount = conversation.getCount();
			int before = buf.length();

			// No recipient text and no draft shows the wap message label. Its length becomes the
			// new start for the count span.
			if (before == 0 && !DraftCache.getInstance().hasDraft(conversation.getThreadId())) {
				buf = new SpannableStringBuilder(context.getResources()
						.getString(R.string.wap_message));
				before = buf.length();
			}

			// With 3 recipients this appends " (3) ", and the count style covers only that suffix.
			if (recipientCount > 1) {
				buf.append(" (" + recipientCount + ")" + " ");
				buf.setSpan(
						new TextAppearanceSpan(context,
								R.style.TextAppearance_MessageCount), before,
						buf.length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			// The bold span covers the whole text, including the count suffix.
			if (conversation.hasUnread()) {
				buf.setSpan(new StyleSpan(Typeface.BOLD), 0, buf.length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			fromView.setText(buf);
			// Only single-recipient conversations can set the flag, and nothing here clears it.
			if (count.size() == 1
					&& true == SimCardUtils.shouldPromptForContact(context, (ContactInfo) count.get(0), messageCount)) {

				recipientMatched = true;
			} 
		}

	}

	private void updatePhoto() {
		if (conversation != null) {
			if (hidePhotos) {
				photoView.setImageDrawable(null);
			} else {
				Drawable avatarDrawable;
				if (conversation.getRecipients().size() == 1) {
					avatarDrawable = ((ContactInfo) conversation
							.getRecipients().get(0)).getAvatar(getContext(),
							defaultContactDrawable);
				} else {
					if (conversation.getRecipients().size() == 0) {
						avatarDrawable = defaultContactDrawable;
					} else {
						avatarDrawable = groupPhotoDrawable;
					}
				}
				// Identity comparison with the shared defaults. Any other drawable is assumed to
				// be a BitmapDrawable.
				if (avatarDrawable != defaultContactDrawable
						&& avatarDrawable != groupPhotoDrawable) {
					photoView.setImageBitmap(((BitmapDrawable) avatarDrawable)
							.getBitmap());
				} else {
					// The image is cleared so the default drawable, set as background, is what
					// shows.
					photoView.setImageDrawable(null);
					photoView.setBackgroundDrawable(avatarDrawable);

				}
			}
		}
	}

	final void refresh() {
		updateFromText();
		updatePhoto();
	}

	public void setChecked(boolean isChecked) {
		if (isChecked) {
			showCheckedIcon();
			showCheckedBackground();
		} else {
			showUncheckedIcon();
			showNormalBackground();
		}
	}

	public void showCheckedBackground() {
		parentLayout.setBackgroundResource(R.drawable.list_item_checked_bkg);
	}

	public void showNormalBackground() {
		parentLayout.setBackgroundResource(R.drawable.list_item_bkg);
	}

	public void showCheckedIcon() {
		checkView.setImageResource(R.drawable.icon_delete_conv_check);
	}

	public void showUncheckedIcon() {
		checkView.setImageResource(R.drawable.icon_delete_conv_uncheck);
	}

	public void setCheckVisibility(int visibility) {
		checkView.setVisibility(visibility);
	}

	public void setHidePhotos(boolean hide) {
		hidePhotos = hide;
	}

	@Override
	public void onThemeSelected(ContactInfo contactInfo) {
		// Posts to the handler created with this view, so the refresh runs on the thread that
		// built the view.
		handler.post(new ConversationItemUpdater(this));
	}

	/**
	 * Must be paired with the addListener() call in bind().
	 */
	public final void stopListening() {
		ContactInfo.removeListener(this);
	}
}
