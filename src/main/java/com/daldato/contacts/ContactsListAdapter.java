/*
 * Binds contact cursor rows to list items and can add a leading header row, all driven by the
 * owning fragment's search mode, group id, multi-pick state and mListMode bit flags. Each list
 * position passes through toDataPosition, which subtracts one when hasHeaderItem is true, so the
 * cursor and the section indexer only ever see data positions. changeCursor rebuilds the section
 * indexer from the cursor's extras and shows or hides the fragment's alphabet bar, and bindView
 * uses that indexer for section titles. As a scroll listener it holds back photo loads during
 * flings through the fragment's mPendingFlag and feeds the alphabet bar's hint.
 */
package com.daldato.contacts;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.daldato.contacts.matchv2.ContactsConfig;
import com.daldato.contacts.model.AlphabetIndexer;
import com.daldato.contacts.util.FixedPhoneUtils;
import com.daldato.contacts.widget.ContactPhotoImageView;
import com.daldato.contacts.widget.PinnedHeaderListView;
import com.daldato.contacts.widget.ScrollAlphaBetView;

public class ContactsListAdapter extends CursorAdapter implements
		AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {

	final ContactsListFragment fragment;

	protected LayoutInflater inflater;

	/**
	 * Set once at construction: true only outside search mode with bit 0x40000000 of mListMode
	 * set. Later mode changes don't update it.
	 */
	protected boolean indexEnabled;

	/**
	 * Null when the current cursor is null or empty, or carries no index titles in its extras; the
	 * section lookups then return -1.
	 */
	private SectionIndexer sectionIndexer;

	/**
	 * Last data position whose name fed the alphabet hint. Lookups are never below 2, so the
	 * starting -1 makes the first scroll always read a row.
	 */
	private int lastScrollPosition = -1;

	public ContactsListAdapter(ContactsListFragment fragment, Context context) {
		// Starts with no cursor and no auto-requery; rows appear once changeCursor supplies a
		// cursor, and until then getCount returns 0.
		super(context, null, false);
		this.fragment = fragment;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		indexEnabled = !fragment.mSearchMode
				&& (fragment.mListMode & 0x40000000) != 0;
	}

	public boolean isIndexEnabled() {
		return this.indexEnabled;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The tag is the ContactViewHolder set by initViewHolder, so only views made by newView
		// may be bound here.
		ContactViewHolder vh = (ContactViewHolder) view.getTag();
		TextView headerTextView = vh.headerText;
		ContactPhotoImageView photoView = vh.photoView;
		View dataView = vh.dataView;
		View emptyView = vh.emptyView;
		ImageView checkView = vh.checkView;
		TextView nameText = vh.nameText;
		TextView namePinyinText = vh.namePinyin;
		TextView dataText = vh.dataText;
		TextView dataNoteText = vh.dataNote;
		View explendLayout = vh.extendLayout;
		View legendLayout = vh.dividerLayout;
		View arrowImageView = vh.arrowView;

		// Each row first resets the extend panel, divider and arrow, because a recycled view can
		// still carry the state of an earlier row.
		explendLayout.setVisibility(View.GONE);
		legendLayout.setVisibility(View.VISIBLE);
		arrowImageView.setVisibility(View.GONE);

		// Support index bar.
		if (indexEnabled) {
			final int position = cursor.getPosition();
			final int section = getSectionForPosition(position);
			// A title is shown only on the first row of its section. For example, if section 2
			// starts at data position 15, row 15 shows sections[2] and rows 16 onward hide the
			// header.
			if (section != -1 && getPositionForSection(section) == position) {
				Object[] sections = getSections();
				headerTextView.setVisibility(View.VISIBLE);
				headerTextView.setText((String) sections[section]);
			} else {
				headerTextView.setVisibility(View.GONE);
			}
		} else {
			headerTextView.setVisibility(View.GONE);
		}

		// The empty spacer view is shown only when the fragment has an alphabet bar and the index
		// bit is set.
		if (fragment.mAlphaBetView == null
				|| (fragment.mListMode & 0x40000000) == 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}

		// Column 4 holds the secondary data text. Outside search mode it is read only when bit
		// 0x20000000 is set; in search mode it is always read.
		boolean displayUsageFrequnce = (fragment.mListMode & 0x20000000) != 0 ? true
				: false;
		int dataIndex = displayUsageFrequnce ? 4
				: (fragment.mSearchMode ? 4 : -1);
		int nameIndex = 1;
		int dataTypeIndex = 5;
		int contactId = 7;
		int sourceIndex = 8;
		int fuzzySearchQueryIndex = 9;
		int fuzzySearchQueryIndexPinyin = 10;
		int numberSearchQueryIndex = 11;
		int numberSearchQueryIndexPinyin = 12;
		// Outside search mode the name is plain text and the pinyin line is cleared. The data note
		// lookup passes false as its last flag here, while search mode passes true.
		if (!fragment.mSearchMode) {
			nameText.setText(cursor.getString(nameIndex));
			namePinyinText.setText("");
			if (dataIndex != -1) {
				String data = cursor.getString(dataIndex);
				if (!TextUtils.isEmpty(data)) {
					dataView.setVisibility(View.VISIBLE);
					dataText.setText(data);
					String dataNote = FixedPhoneUtils.lookupName(context, data,
							true, true, false);
					dataNoteText.setText(dataNote);
				} else {
					dataView.setVisibility(View.GONE);
				}
			} else {
				dataView.setVisibility(View.GONE);
			}
		} else {
			// In search mode, columns 9 to 12 carry match strings: column 9 highlights the name,
			// column 10 highlights the data, and column 12 highlights column 11, which fills the
			// pinyin line.
			String name = cursor.getString(nameIndex);
			String data = cursor.getString(dataIndex);
			String fuzzySearchQuery = cursor.getString(fuzzySearchQueryIndex);
			String fuzzySearchQueryForPinyin = cursor
					.getString(fuzzySearchQueryIndexPinyin);
			String numberSearchQuery = cursor
					.getString(numberSearchQueryIndex);
			String numberSearchQueryForPinyin = cursor
					.getString(numberSearchQueryIndexPinyin);
			int colorAccent = this.fragment.getResources().getColor(
					R.color.highlight_color);
			nameText.setText(ContactsConfig.highlightMatches(name,
					fuzzySearchQuery, colorAccent));
			namePinyinText.setText(ContactsConfig.highlightMatches(
					numberSearchQuery, numberSearchQueryForPinyin, colorAccent));
			if (!TextUtils.isEmpty(data)) {
				dataView.setVisibility(View.VISIBLE);
				dataText.setText(ContactsConfig.highlightMatches(data,
						fuzzySearchQueryForPinyin, colorAccent));
				String dataNote = FixedPhoneUtils.lookupName(context, data,
						true, true, true);
				dataNoteText.setText(dataNote);
			} else {
				dataView.setVisibility(View.GONE);
			}
		}

		// Bit 0x2000000 hides the photo. Otherwise the photo id in column 2 is loaded only while
		// no fling is pending; during a fling the image is cleared until onScrollStateChanged
		// rebinds the rows.
		if ((fragment.mListMode & 0x2000000) != 0) {
			photoView.setVisibility(View.GONE);
		} else {
			photoView.setVisibility(View.VISIBLE);

			if (!fragment.mPendingFlag) {
				long photoId = cursor.getLong(2);
				System.out.println("-------------------load photoId:" + photoId);
				fragment.mContactsModel.loadImage(photoView, photoId);
			} else {
				System.out.println("-------------------setImage drawable null");
				photoView.setImageDrawable(null);
			}
		}

		if (fragment.mMultiPickMode) {
			checkView.setVisibility(View.VISIBLE);
			// Check state is keyed by the result id in column 7 and the row's place in that result.
			int rawid = cursor.getInt(contactId);
			int type = cursor.getPosition();
			if (fragment.mMultiPickHelper.isChecked(rawid, type)) {
				checkView.setBackgroundResource(R.drawable.icon_delete_conv_check);
			} else {
				checkView.setBackgroundResource(R.drawable.icon_delete_conv_uncheck);
			}
		} else {
			checkView.setVisibility(View.GONE);
		}

		// Column 8 picks the badge: -1 hides it, 0 shows calllog_c_icon, and any other value shows
		// calllog_g_icon.
		int source = cursor.getInt(sourceIndex);
		if (source == -1) {
			vh.simImage.setVisibility(View.GONE);
		} else {
			vh.simImage.setVisibility(View.VISIBLE);
			vh.simImage.setImageResource(source == 0 ? R.drawable.calllog_c_icon
					: R.drawable.calllog_g_icon);
		}
	}

	/**
	 * Looks up every child view once, makes the fragment the click listener for the four action
	 * buttons, and stores the holder as the view's tag for bindView and getView.
	 */
	private void initViewHolder(View convertView) {
		ContactViewHolder holder = new ContactViewHolder();
		holder.headerText = (TextView) convertView
				.findViewById(R.id.header_text);
		holder.photoView = (ContactPhotoImageView) convertView
				.findViewById(R.id.photo_view);
		holder.dataView = convertView.findViewById(R.id.data_view);
		holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
		holder.namePinyin = (TextView) convertView.findViewById(R.id.name_pinyin);
		holder.dataText = (TextView) convertView.findViewById(R.id.data_text);
		holder.dataNote = (TextView) convertView.findViewById(R.id.data_note);
		holder.emptyView = convertView.findViewById(R.id.empty_view);
		holder.checkView = (ImageView) convertView
				.findViewById(R.id.check_view);
		holder.arrowView = convertView
				.findViewById(R.id.list_item_arrow);
		holder.extendLayout = convertView
				.findViewById(R.id.item_extend_layout);
		holder.dividerLayout = convertView
				.findViewById(R.id.item_divider_layout);

		holder.extendViewMainContent = convertView
				.findViewById(R.id.extend_view_main_content);
		holder.btnCall = convertView.findViewById(R.id.item_btn_call);
		holder.btnSms = convertView.findViewById(R.id.item_btn_sms);
		holder.btnViewDetail = convertView
				.findViewById(R.id.item_btn_view_contact_detail);
		holder.btnRemoveFromStarred = convertView
				.findViewById(R.id.item_btn_remove_from_starred);

		holder.btnCall.setOnClickListener(fragment);
		holder.btnSms.setOnClickListener(fragment);
		holder.btnRemoveFromStarred.setOnClickListener(fragment);
		holder.btnViewDetail.setOnClickListener(fragment);

		holder.simImage = (ImageView) convertView.findViewById(R.id.sim_image);
		convertView.setTag(holder);
	}

	@Override
	public View newView(Context context, Cursor c, ViewGroup parent) {
		View view = inflater.inflate(R.layout.contact_list_item, parent, false);
		initViewHolder(view);
		return view;
	}

	@Override
	protected void onContentChanged() {
		// A non-empty search text is run through the filter again, which queries on a background
		// thread through runQueryOnBackgroundThread; list mode -771751900 also refreshes the
		// ungrouped contacts. An empty text reloads the whole list.
		String filter = fragment.getSearchText();
		if (!TextUtils.isEmpty(filter)) {
			getFilter().filter(filter);
			if (fragment.mListMode == -771751900) {
				fragment.refreshUngroupedContacts();
			}
		} else {
			fragment.reloadContacts();
		}
	}

	@Override
	public boolean isEmpty() {
		if (fragment.mSearchMode) {
			// When we're in search mode, temporarily become empty if the search
			// query is empty.
			return TextUtils.isEmpty(fragment.getSearchText());
		} else if ((fragment.mListMode & 0x4000000) != 0) {
			// Bit 0x4000000 keeps the list from ever reporting empty.
			return false;
		} else {
			Cursor cursor = getCursor();
			if (cursor == null) {
				return false;
			} else {
				// A selected group in list mode 1073741828 never reports empty. Otherwise empty
				// means the cursor has zero rows, and a null cursor counts as not empty.
				return ((fragment.mGroupId != 0 && fragment.mListMode == 1073741828) ? false
						: cursor.getCount() == 0);
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		// When a header row is present, every position, data rows included, returns
		// IGNORE_ITEM_VIEW_TYPE, so the list keeps no views for reuse.
		return hasHeaderItem() ? IGNORE_ITEM_VIEW_TYPE : super
				.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Position 0 of a list with a header picks its header view in this order: the search
		// count, the group-edit title for list mode -771751900, select-all in multi-pick, then the
		// group member panel. If none applies, the position falls through to the data-row path.
		if (position == 0 && hasHeaderItem()) {
			if (fragment.mSearchMode) {
				return createTotalCountView(parent);
			}

			if (fragment.mListMode == -771751900) {
				return createGroupEditTitleView(parent);
			}

			if (fragment.mMultiPickMode) {
				return createSelectAllView(parent);
			}

			if (fragment.mGroupId != 0) {
				return createGroupMemberView(parent);
			}
		}
		Cursor cursor = getCursor();
		if (!cursor.moveToPosition(toDataPosition(position))) {
			throw new IllegalStateException("couldn't move cursor to position "
					+ position);
		}
		View v;
		// Header views carry no tag, so a passed-back view without one is never bound as a data
		// row.
		if (convertView == null || convertView.getTag() == null) {
			v = newView(fragment.mActivity, cursor, parent);
		} else {
			v = convertView;
		}
		bindView(v, fragment.mActivity, cursor);
		return v;
	}

	@Override
	public void changeCursor(Cursor cursor) {
		// The indexer is rebuilt after the base class swaps cursors so it matches the new one. The
		// alphabet bar is then shown only when an indexer exists and bit 0x40000000 is set.
		super.changeCursor(cursor);
		updateSectionIndexer(cursor);

		if (fragment.mAlphaBetView != null) {
			System.out
					.println("scrollalphaview changeCursor-----------!!!!!!!!");
			fragment.mAlphaBetView
					.setVisibility(sectionIndexer == null
							|| (fragment.mListMode & 0x40000000) == 0 ? View.GONE
							: View.VISIBLE);
		}
	}

	private void updateSectionIndexer(Cursor cursor) {
		if (cursor == null || cursor.getCount() <= 0) {
			sectionIndexer = null;
			if (fragment.mAlphaBetView != null) {
				fragment.mAlphaBetView.setVisibility(View.GONE);
			}
			System.out.println("setVisibi-----------------------mIndex:"
					+ sectionIndexer);
			return;
		}
		// Section titles and per-section row counts come from the cursor's extras under the two
		// address_book_index keys.
		Bundle bundle = cursor.getExtras();
		if (bundle.containsKey("address_book_index_titles")) {
			String sections[] = bundle
					.getStringArray("address_book_index_titles");
			int counts[] = bundle.getIntArray("address_book_index_counts");

			sectionIndexer = new AlphabetIndexer(sections, counts);

			if (fragment.mAlphaBetView != null
					&& (fragment.mListMode & 0x40000000) != 0) {
				// The header row count, 1 or 0, is passed along with the titles and counts when
				// the alphabet bar's section offsets are computed.
				int headerItemCount = this.hasHeaderItem() ? 1 : 0;
				fragment.mAlphaBetView.setSectionPositions(ScrollAlphaBetView
						.computeSectionOffsets(sections, counts,
								headerItemCount));
			}
		} else {
			sectionIndexer = null;
		}

		// This visibility ignores the index bit; changeCursor, which runs right after, sets the
		// final visibility with that bit taken into account.
		if (fragment.mAlphaBetView != null) {
			fragment.mAlphaBetView
					.setVisibility(sectionIndexer == null ? View.GONE
							: View.VISIBLE);
			System.out.println("setVisibi-----------------------mIndex:"
					+ sectionIndexer);
		}
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// Runs on the filter's worker thread, and the returned cursor reaches the adapter through
		// CursorAdapter's filter, which calls changeCursor.
		return fragment.filterContacts(constraint.toString());
	}

	public Object[] getSections() {
		if (sectionIndexer == null) {
			// Without an index this returns a one-element array holding a blank title, so callers
			// never get null or an empty array.
			return new String[] { " " };
		} else {
			return sectionIndexer.getSections();
		}
	}

	public int getPositionForSection(int sectionIndex) {
		if (sectionIndexer == null) {
			return -1;
		}

		return sectionIndexer.getPositionForSection(sectionIndex);
	}

	public int getSectionForPosition(int position) {
		if (sectionIndexer == null) {
			return -1;
		}

		return sectionIndexer.getSectionForPosition(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returns false in the two modes where isEnabled disables the header row at position 0:
		// search mode and list mode -771751900.
		return !fragment.mSearchMode && (fragment.mListMode != -771751900);
	}

	@Override
	public boolean isEnabled(int position) {
		if (fragment.mSearchMode || (fragment.mListMode == -771751900)) {
			if (position == 0) {
				return false;
			}
		}
		// In list mode 1073741828 with a group set and at least one data row, the header at
		// position 0 also can't be clicked.
		if ((fragment.mListMode == 1073741828) && (fragment.mGroupId != 0) && (getDataCount() > 0))
			if (position == 0)
				return false;
		return true;
	}

	@Override
	public int getCount() {
		// Adds one position for the header row. A null cursor gives 0 even when a header would
		// apply.
		return getCursor() == null ? 0
				: (super.getCount() + (hasHeaderItem() ? 1 : 0));
	}

	final boolean hasHeaderItem() {
		// The ternary binds last. The result is true when a group is set with bit 0x80000000
		// clear, or when a group is set in multi-pick with data rows. Failing both, it is true in
		// search mode or with bit 0x10000000 set.
		return (fragment.mGroupId != 0)
				&& ((fragment.mListMode & 0x80000000) == 0)
				|| ((fragment.mGroupId != 0) && fragment.mMultiPickMode && this
						.getDataCount() > 0) ? true : fragment.mSearchMode
				|| ((fragment.mListMode & 0x10000000) != 0);
	}

	public int getDataCount() {
		return super.getCount();
	}

	public int toDataPosition(int position) {
		// Example: with a header, list position 0 maps to -1 and position 5 to cursor row 4.
		// Without one, positions pass through unchanged.
		return hasHeaderItem() ? position - 1 : position;
	}

	@Override
	public Object getItem(int position) {
		int dataPosition = toDataPosition(position);
		// The header position maps to -1, which gives null here and id 0 in getItemId.
		return dataPosition < 0 ? null : super.getItem(dataPosition);
	}

	@Override
	public long getItemId(int position) {
		int dataPosition = toDataPosition(position);
		return dataPosition < 0 ? 0 : super.getItemId(dataPosition);
	}

	private View createTotalCountView(ViewGroup parent) {
		TextView totalContacts = (TextView) inflater.inflate(
				R.layout.total_contacts, parent, false);
		Cursor cursor = getCursor();
		// The count shown is the cursor's row count, not counting the header.
		int count = cursor == null ? 0 : cursor.getCount();
		totalContacts.setText(this.fragment.getString(R.string.search_result_hint, new Object[] { count }));
		return totalContacts;
	}

	private View createGroupMemberView(ViewGroup parent) {
		View result;
		// A group with no members gets the empty panel with its add action. Otherwise it gets the
		// manage panel, and both of its clickable parts go to the fragment.
		if (getDataCount() <= 0) {
			result = inflater.inflate(R.layout.contact_member_empty_item,
					parent, false);
			View emptyAddPanel = result.findViewById(R.id.group_empty_add_panel);
			emptyAddPanel.setOnClickListener(fragment);
		} else {
			result = inflater.inflate(R.layout.contacts_group_manager_member,
					parent, false);
			result.findViewById(R.id.group_manage_item).setOnClickListener(fragment);
			View manageMore = result.findViewById(R.id.group_manage_member_more);
			manageMore.setOnClickListener(fragment);
		}
		return result;
	}

	private View createGroupEditTitleView(ViewGroup parent) {
		return inflater.inflate(R.layout.contacts_group_edit_not_member_title,
				parent, false);
	}

	private View createSelectAllView(ViewGroup parent) {
		View v = inflater
				.inflate(R.layout.contact_select_all, parent, false);
		TextView countView = (TextView) v
				.findViewById(R.id.contact_select_all_count);
		ImageView checkView = (ImageView) v.findViewById(R.id.check_view);
		countView.setText("(" + getCursor().getCount() + ")");
		// The select-all box shows as checked only when the helper reports the current group as
		// full.
		if (fragment.mMultiPickHelper.isGroupFull(fragment.mGroupId)) {
			checkView
					.setBackgroundResource(R.drawable.icon_delete_conv_check);
		} else {
			checkView
					.setBackgroundResource(R.drawable.icon_delete_conv_uncheck);
		}
		return v;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).updatePinnedHeader(firstVisibleItem);
		}

		if (fragment.mAlphaBetView != null
				&& (fragment.mListMode & 0x40000000) != 0) {
			// The hint uses the name of the row three below the first visible one. For example,
			// with no header row, firstVisibleItem 10 reads cursor row 13. lastScrollPosition skips
			// repeat lookups for the same row.
			final int lastAbIndex = toDataPosition(firstVisibleItem) + 3;

			if (lastAbIndex != lastScrollPosition) {
				lastScrollPosition = lastAbIndex;
				final int dataCount = getDataCount();
				// The lookup is skipped when the target row is past the end, for example row 13 of
				// a 12-row cursor.
				if (lastScrollPosition >= 0 && lastScrollPosition < dataCount) {
					Cursor cursor = getCursor();
					final int currentPosition = cursor.getPosition();
					// The cursor is moved back afterward, so reading the hint row leaves its
					// position as it was.
					cursor.moveToPosition(lastScrollPosition);
					String title = cursor.getString(1);
					cursor.moveToPosition(currentPosition);

					if (!TextUtils.isEmpty(title)) {
						// Only the first character of the name is shown as the hint.
						fragment.mAlphaBetView.showHint(title.substring(0, 1));
					}
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A fling sets mPendingFlag so bindView skips photo loads. The next idle or touch-scroll
		// state clears it and calls notifyDataSetChanged, so the visible rows rebind and load
		// their photos.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			if (fragment.mPendingFlag) {
				fragment.mPendingFlag = false;
				notifyDataSetChanged();
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			if (fragment.mPendingFlag) {
				fragment.mPendingFlag = false;
				notifyDataSetChanged();
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			fragment.mPendingFlag = true;
			break;
		}
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// Without an index, getSectionForPosition returns -1, so the range check stops before
		// sectionIndexer is read while it is null.
		final int section = getSectionForPosition(toDataPosition(position));
		if (section >= 0 && section < sectionIndexer.getSections().length) {
			String title = (String) sectionIndexer.getSections()[section];
			TextView textView = (TextView) header;
			textView.setText(title);
		}
	}

	@Override
	public int getPinnedHeaderState(int position) {
		Cursor cursor = getCursor();
		if (sectionIndexer == null || cursor == null
				|| cursor.getCount() == 0) {
			return 0;
		}

		// Returns 0 with no index, no rows, or on the header row; 2 on the last row of a section,
		// so the header is pushed up; and 1 otherwise. For example, if the next section starts at
		// data position 12, data position 11 returns 2.
		int dataPosition = toDataPosition(position);
		if (dataPosition < 0) {
			return 0;
		}

		// The header should get pushed up if the top item shown
		// is the last item in a section for a particular letter.
		int section = getSectionForPosition(dataPosition);
		int nextSection = section + 1;
		int nextSectionPosition = getPositionForSection(nextSection);
		// Push up the header while showing last item.
		return (nextSectionPosition != -1 && (dataPosition == nextSectionPosition - 1)) ? 2
				: 1;
	}
}
