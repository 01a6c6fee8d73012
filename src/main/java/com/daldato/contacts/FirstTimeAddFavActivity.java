/*
 * Builds the first-run screen for choosing favourite contacts. onCreate fills two grids:
 * recommended contacts, taken from the most-contacted unstarred contacts or, failing that, ranked
 * from the call log, and contacts already starred. Confirming, or returning from the multi-pick
 * list, feeds the chosen entries through onCursorLoaded into a pager, which holds parallel lists
 * of ids, names, per-entry values and photo indices. If any entry has a tertiary value of zero or
 * less, a second layout offers recommended header photos, which toggleMode switches on and off.
 * saveSelected adds the ids to a group and, in recommend mode, applies and records the photos.
 */
package com.daldato.contacts;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldato.contacts.header.HeaderPhotoManager;
import com.daldato.contacts.matchv2.CheckedGroupSet;
import com.daldato.contacts.matchv2.ContactsConfig;
import com.daldato.contacts.matchv2.GroupUtils;
import com.daldato.contacts.util.SimCardUtils;
import com.daldato.contacts.widget.TileFlowIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FirstTimeAddFavActivity extends Activity implements View.OnClickListener {

	private GridView frequentGrid, alreadyAddedGrid;
	ArrayList recommendedContacts, favoriteContacts;
	private FirstTimeFavAdapter frequentAdapter, alreadyAddedAdapter;
	Button confirmAddButton;
	private Button addMoreButton;
	/**
	 * Column order here fixes the index fields idColumn to nameColumn, so the two must change
	 * together.
	 */
	private static final String[] contactProjection = new String[] {
			Contacts._ID, 
			Contacts.LOOKUP_KEY,
			Contacts.PHOTO_ID,
			Contacts.DISPLAY_NAME,
	};
	
	/**
	 * Only DATE (index 1) and NUMBER (index 2) are read, by position, in loadFrequentContacts.
	 */
	static final String[] callLogProjection = new String[] {
			CallLog.Calls._ID,
			CallLog.Calls.DATE,
			CallLog.Calls.NUMBER,
			CallLog.Calls.CACHED_NAME
	};

	/**
	 * Contact id to a map of day number to call count for that day, filled from the call log.
	 */
	private HashMap callCountsByContact = new HashMap();
	/**
	 * Contact id to the FavoriteEntry built for it, used to turn ranked ids back into entries.
	 */
	private HashMap callLogContacts;

	int idColumn = 0 ;
	int lookupColumn = idColumn + 1 ;
	int photoIdColumn = lookupColumn + 1 ;
	int nameColumn = photoIdColumn + 1 ;
	private TextView frequentCountText;
	private LinearLayout alreadyFavLayout;
	private TextView alreadyAddCountText;
	private TextView alreadyStarredHint;
	
	private StarredContactPagerAdapter pagerAdapter ;
	private ViewPager viewPager;
	TileFlowIndicator flowIndicator ;
	
	private boolean recommendMode = true ;
	
	/**
	 * Starts as the size of both grids together and is reset to the pager list size in
	 * onCursorLoaded. A value of zero makes the confirm button just finish.
	 */
	int selectedCount = 0 ;

	/**
	 * Selection shared with the multi-pick list through its object id. Any earlier one is released
	 * before a new one is made, and the current one is released in onDestroy.
	 */
	private CheckedGroupSet multiPickSelection = null ;

	private Handler dataHandler = new FavProgressHandler(this) ;
	
	final String getButtonLabel() {
		return getResources().getString(R.string.button_ok) + "(" + selectedCount + ")" ;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_time_add_fav);
		bindViews() ;

		// Both lists must be loaded before the grids are set up, because each adapter is built
		// around one of them.
		loadFrequentContacts() ;
		loadStarredContacts() ;
		setupFrequentGrid() ;
		setupAlreadyAddedGrid() ;
		setupPagerViews() ;
        
        // Heights can only be fitted after the adapters are attached, since the row count comes
        // from the adapter.
        fitGridHeight(frequentGrid) ;
        fitGridHeight(alreadyAddedGrid) ;
        
        frequentCountText.setText("(" + recommendedContacts.size() + ")");
        alreadyAddCountText.setText("(" + favoriteContacts.size() + ")");
        
        selectedCount = favoriteContacts.size() + recommendedContacts.size() ;
        
        confirmAddButton.setText(getButtonLabel());
	}
	
    /**
     * Estimates the height for a grid of four columns by measuring the first cell of each row and
     * summing those heights. With 10 items, cells 0, 4 and 8 are measured, for three rows. The
     * grid's top and bottom positions and 10 more pixels are added. A grid with no adapter is left
     * unchanged.
     */
    public void fitGridHeight(GridView grid) {
    	Adapter adapter = grid.getAdapter();
        if (adapter != null) {
            int rows = adapter.getCount() ;
            int totalHeight = 0;
            // one measured cell per row of four
            for (int i = 0;  i < rows ; i += 4) {
            	View view = adapter.getView(i, null, grid);
            	view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED) ;
                totalHeight += view.getMeasuredHeight() ;
            }

            ViewGroup.LayoutParams params = grid.getLayoutParams();

            params.height = grid.getTop() + totalHeight + grid.getBottom()  + 10;

            grid.setLayoutParams(params);
        }
    }
	
	/**
	 * bind views after setContentView.
	 */
	private void bindViews() {
		frequentCountText = (TextView) findViewById(R.id.frequent_contact_count);
		alreadyFavLayout = (LinearLayout) findViewById(R.id.already_fav_contacts_layout);
		alreadyAddCountText = (TextView) findViewById(R.id.already_add_contacts_count);
		
		frequentGrid = (GridView) findViewById(R.id.frequent_contact_grid_view);
		alreadyAddedGrid = (GridView) findViewById(R.id.already_added_grid_view);
		confirmAddButton = (Button) findViewById(R.id.confim_add);
		addMoreButton = (Button) findViewById(R.id.add_more_fav);
		alreadyStarredHint = (TextView) findViewById(R.id.already_starred_contact_hint);
		
		confirmAddButton.setOnClickListener(this);
		addMoreButton.setOnClickListener(this);
	}
	
	/**
	 * Selected recommended entries come first, then selected starred entries not already present.
	 * The duplicate check uses FavoriteEntry equality.
	 */
	private ArrayList collectFavorites() {
		ArrayList favorites = new ArrayList() ;

		for(int i = 0 ; i < recommendedContacts.size() ; i++) {
			if(((FavoriteEntry)recommendedContacts.get(i)).isSelected()) {
				favorites.add(recommendedContacts.get(i)) ;
			}
		}

		for(int i = 0 ; i < favoriteContacts.size() ; i++) {
			if(((FavoriteEntry)favoriteContacts.get(i)).isSelected()) {
				if(!favorites.contains(favoriteContacts.get(i)))
				favorites.add(favoriteContacts.get(i)) ;
			}
		}
		return favorites ;
	}

	private int[] collectCheckedIds() {
		ArrayList checkedIds = collectFavorites() ;
		int checkedCount = checkedIds.size() ;
		int[] checkedIdArray = new int[checkedCount] ;
		for(int i = 0 ; i < checkedIds.size() ; i++) {
			// Entry ids are long and are narrowed to int here.
			checkedIdArray[i] = (int) ((FavoriteEntry)checkedIds.get(i)).getId() ;
		}
		return checkedIdArray ;
	}
	
	/**
	 * A null cursor yields null rather than an empty list. Any exception stops reading and returns
	 * the rows read so far. The cursor is closed in every case.
	 */
	private ArrayList readCursor(Cursor cursor) {
		if(cursor == null) {
			return null ;
		} else {
			ArrayList list = new ArrayList() ;
			try {
				while(cursor.moveToNext()) {
					list.add(new FavoriteEntry(this, cursor.getLong(idColumn), cursor.getString(nameColumn), cursor.getLong(photoIdColumn), true)) ;
				}
			} catch (Exception e) {
				e.printStackTrace() ;
			} finally {
				if(cursor != null) {
					cursor.close() ;
				}
			}
			return list ;
		}
	}

	/**
	 * A null or empty cursor means the current grid selection is used instead of a query result.
	 * The confirm button relies on this by passing null.
	 */
	private void onCursorLoaded(Cursor cursor) {
		ArrayList list = new ArrayList() ;
		if(cursor == null || cursor.getCount() == 0) {
			list = collectFavorites() ;
		} else {
			list = readCursor(cursor) ;
		}
		setupPager(list) ;
		selectedCount = list.size() ;
		// When no entry has a tertiary value of zero or less, there are no photos to offer, so the
		// choice is saved and the screen closes at once.
		if(!hasNewContact()) {
			saveSelected() ;
			finish() ;
		} else {
			findViewById(R.id.header_photo_recommend_layout).setVisibility(View.VISIBLE) ;
			findViewById(R.id.main_layout).setVisibility(View.GONE) ;
			updateTitleHint() ;
			// Passing true ends in applyRecommend, so the photo layout opens with recommended
			// photos shown.
			setRecommendMode(true) ;
		}
	}

	/**
	 * True when at least one pager entry has a tertiary value of zero or less, the same test
	 * saveSelected uses to pick entries for a photo.
	 */
	private boolean hasNewContact() {
		int count = 0 ;
		List tertiary = pagerAdapter.getTertiary() ;
		for(Long id : (List<Long>)tertiary ) {
			if(id <= 0) {
				count++ ;
			}
		}
		return count > 0 ;
	}

	private void saveSelected() {
		int N = pagerAdapter.getPrimarySize() ;
		List items = pagerAdapter.getPrimary() ;
		List photo = pagerAdapter.getStarred() ;
		List rawIds = pagerAdapter.getTertiary() ;
		if(N > 0) {
			// The array is sized from the primary list while the loop runs to getPrimarySize(), so
			// both are expected to agree.
			int[] ids = new int[items.size()] ;
			for(int i = 0 ; i < N ; i++) {
				ids[i] = (Integer) items.get(i) ;
			}
			GroupUtils.addAllToGroup(this, 1000000, ids, null);
			// The photo list is filled only in recommend mode, since clearRecommend empties it, so
			// it is read only here.
			if(recommendMode) {
				HeaderPhotoManager photoManager = HeaderPhotoManager.getInstance(this) ;
				for(int i = 0 ;i  < N  ; i++) {
					long rawId = (Long) rawIds.get(i) ;
					// A photo goes only to entries with a tertiary value of zero or less and a
					// photo index of zero or more.
					if(rawId <= 0 && (Integer)photo.get(i) >= 0) {
						SimCardUtils.updateContactPhoto(this, photoManager.loadAllPhotoBitmap((Integer)photo.get(i)), (Integer)items.get(i), 0L);
					}
				}
				ArrayList rawItems = new ArrayList() ;
				ArrayList rawPhotos= new ArrayList() ;
				for(int i = 0 ; i < N ; i++) {
					// Ids and photo indices are widened from Integer to long for saveRecommendMap,
					// pairing each id with its photo by position.
					rawItems.add((long)(Integer) items.get(i)) ;
					rawPhotos.add((long)(Integer) photo.get(i)) ;
				}
				photoManager.saveRecommendMap(rawItems, rawPhotos) ;
			}
		}
		// The hint is shown even when nothing was added.
		Toast.makeText(getApplicationContext(), R.string.view_contact_add_fav_hint, Toast.LENGTH_SHORT).show();
	}

	private void updateTitleHint() {
		TextView textView = (TextView) findViewById(R.id.add_fav_title_hint) ;
		textView.setText(Html.fromHtml(getString(R.string.add_to_fav_hint, "" + selectedCount))) ;
	}

	/**
	 * The flag is stored inverted because toggleMode acts on the current value and then flips it.
	 * setRecommendMode(true) stores false, runs applyRecommend and leaves the flag true.
	 */
	private void setRecommendMode(boolean recommendMode) {
		this.recommendMode = !recommendMode ;
		toggleMode() ;
	}
	/**
	 * Recommend mode clears the photos and non-recommend mode applies new ones; the flag is then
	 * flipped to match what was done.
	 */
	private void toggleMode() {
		if(recommendMode) {
			clearRecommend() ;
		} else {
			applyRecommend() ;
		}
		recommendMode = !recommendMode ;
		updateSwitchButton();
		updateTitleHint() ;
	}
	
	private void updateSwitchButton() {
		TextView switchButton = (TextView) findViewById(R.id.switch_btn_hint) ;
		ImageView switchIcon = (ImageView) findViewById(R.id.switch_btn_icon) ;
		int msg = recommendMode ? R.string.not_add_recommend_photo : R.string.add_recommend_photo ;
		int iconRe = recommendMode ? R.drawable.dislike_icon : R.drawable.icon_use_recommend_photo ;
		switchButton.setText(getString(msg)) ;
		switchIcon.setImageResource(iconRe) ;
	}

	private void clearRecommend() {
		pagerAdapter.setStarred(new ArrayList()) ;
		pagerAdapter.notifyDataSetChanged() ;
	}
	
	private void applyRecommend() {
		int N = pagerAdapter.getPrimarySize() ;
		HeaderPhotoManager photoManager = HeaderPhotoManager.getInstance(this) ;
		// The random list must be at least as long as the tertiary list, since entries are
		// overwritten by position.
		List recommendPhotoIndex = photoManager.randomIds(N) ;
		List rawIds = pagerAdapter.getTertiary() ;
		for(int i = 0 ; i< rawIds.size() ; i++ ) {
			long rawId = (Long) rawIds.get(i) ;
			// contacts that already have a photo get no recommended one
			if(rawId > 0 ) {
				recommendPhotoIndex.set(i, 32) ;
			}
		}
		pagerAdapter.setStarred(recommendPhotoIndex) ;
		pagerAdapter.notifyDataSetChanged() ;
	}

	/**
	 * Builds a new adapter of five parallel lists, one element per entry: id, name, tertiary
	 * value, false, and -1. It then replaces both the field and the pager's adapter and resizes
	 * the page indicator.
	 */
	private void setupPager(ArrayList list) {  
		StarredContactPagerAdapter pagerAdapter = new StarredContactPagerAdapter(this) ;
		
		ArrayList items = new ArrayList();
		ArrayList starred = new ArrayList();
		ArrayList tertiary = new ArrayList();
		ArrayList quaternary = new ArrayList();
		ArrayList quinary = new ArrayList();
		
		int N = list.size() ;
		for(int i = 0 ; i < N ; i++) {
			FavoriteEntry entry = (FavoriteEntry) list.get(i) ;
			items.add((int)entry.getId()) ;
			starred.add(entry.getName()) ;
			tertiary.add(entry.getOrder()) ;
			quaternary.add(false) ;
			quinary.add(-1) ;
		}
		
		pagerAdapter.setPrimary(items);
		pagerAdapter.setSecondary(starred);
		pagerAdapter.setTertiary(tertiary);
		pagerAdapter.setQuaternary(quaternary);
		pagerAdapter.setQuinary(quinary);
		
		this.pagerAdapter = pagerAdapter ;
		viewPager.setAdapter(pagerAdapter) ;
		flowIndicator.setPageCount(pagerAdapter.getCount()) ;
	}
	
	@Override
	public void onBackPressed() {
		// While the photo layout is showing, Back toggles the photo mode instead of leaving the
		// screen.
		if(findViewById(R.id.header_photo_recommend_layout).getVisibility() == View.VISIBLE ) {
			toggleMode() ;
		} else {
			super.onBackPressed() ;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.confim_add : {
				if(selectedCount <= 0) {
					finish() ;
					break ;
				}
				onCursorLoaded(null)  ;
				break ;
			}
			case R.id.add_more_fav : {
				int[] checkedIds = collectCheckedIds() ; 
				Intent multiPick = new Intent(this, ContactsListActivity.class);
				multiPick.setAction(Intent.ACTION_PICK);
				multiPick.setType(Contacts.CONTENT_TYPE);
				
				Bundle bun = new Bundle();
	    		if(multiPickSelection != null) {
	    			multiPickSelection.release();
	    			multiPickSelection = null;
	    		}
	    		multiPickSelection = CheckedGroupSet.create();
	    		for (int i : checkedIds) {
	    			multiPickSelection.addNameId(0, i);
				}
	    		bun.putInt("multi_pick_check_array_id", multiPickSelection.getObjectId());
	    		multiPick.putExtras(bun);
	    		// Request code 1 is matched in onActivityResult.
	    		startActivityForResult(multiPick, 1);
				break ;
			}
			case R.id.do_switch_btn : {
				toggleMode() ;
				break ;
			}
			case R.id.finish_btn : {
				saveSelected() ;
				finish() ;
				break ;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// A cancelled pick or a missing selection is ignored and the screen stays open.
			if (resultCode == RESULT_OK &&
					multiPickSelection != null) {
				// The result URI's last segment is read as the id used to query the shared
				// selection.
				int id = (int) ContentUris.parseId(data.getData()) ;
				Cursor cursor = multiPickSelection.query(this, id, contactProjection);
				if (cursor != null && cursor.getCount() > 0) {
					onCursorLoaded(cursor) ;
				}else {
					if (cursor != null) {
						cursor.close() ;
					}
					// A pick that yields no rows closes the screen without saving.
					finish() ;
				}
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(multiPickSelection != null) {
			multiPickSelection.release();
			multiPickSelection = null;
		}
	}

	private void setupFrequentGrid() {
		// Both grids share one adapter class; the third argument, 1 here and 2 for the starred
		// grid, tells them apart.
		frequentAdapter = new FirstTimeFavAdapter(this, this, 1, recommendedContacts);
		frequentGrid.setAdapter(frequentAdapter);
		frequentGrid.setVisibility(View.VISIBLE);
	}


	private void setupAlreadyAddedGrid() {
		alreadyAddedAdapter = new FirstTimeFavAdapter(this, this, 2, favoriteContacts);
		alreadyAddedGrid.setAdapter(alreadyAddedAdapter);
	}
	
	private void setupPagerViews() {
		// Starts with an empty adapter so that the pager is valid before setupPager supplies real
		// data.
		pagerAdapter = new StarredContactPagerAdapter(this);
		pagerAdapter.setPrimary(new ArrayList());
		viewPager = (ViewPager) findViewById(R.id.viewflow);
		viewPager.setAdapter(pagerAdapter) ;
		viewPager.setVisibility(View.VISIBLE) ;
		
		flowIndicator = (TileFlowIndicator) findViewById(R.id.viewflowindic) ;
		viewPager.setOnPageChangeListener(new FavPageChangeListener(this)) ;
		
		findViewById(R.id.bottom_seg_line).setVisibility(View.GONE) ;
		findViewById(R.id.drawer_hint_content).setVisibility(View.GONE) ;
		
		findViewById(R.id.do_switch_btn).setOnClickListener(this) ;
		findViewById(R.id.finish_btn).setOnClickListener(this) ;
	}

	private void loadFrequentContacts() {
		recommendedContacts = new ArrayList();
		Cursor cursor = null;
		try {
			// Unstarred contacts with at least one contact, most-contacted first. The loop stops
			// once ten entries are collected.
			cursor = getContentResolver().query(Contacts.CONTENT_URI,
					contactProjection, "times_contacted>0 AND starred=0",
					null, "times_contacted DESC");
			if (null != cursor && cursor.moveToFirst()) {
				do {
					FavoriteEntry entry = new FavoriteEntry(this, cursor.getLong(idColumn), cursor.getString(nameColumn), cursor.getLong(photoIdColumn), true);
					recommendedContacts.add(entry);
				} while (cursor.moveToNext() && recommendedContacts.size() < 10);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		// no frequently contacted ones: rank contacts from the call log instead
		if (recommendedContacts.size() == 0) {
			try {
				callLogContacts = new HashMap();
				cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, 
						callLogProjection, null, null, null);
				if (null != cursor && cursor.moveToFirst()) {
					long then = System.currentTimeMillis();
					
					int rowCount = 0;
					do {
						String number = cursor.getString(2);
						long id = ContactsConfig.findContactId(this, number);
						String name = ContactsConfig.getDisplayKey(this, number);
						if (0 < id) {
							HashMap contactInfos = (HashMap) callCountsByContact.get(id);
							if (null == contactInfos) {
								contactInfos = new HashMap();
							}
							long time = cursor.getLong(1);
							// Milliseconds are divided into whole days since the epoch, so calls
							// on the same day share one key. A call at 1.5 days' worth of
							// milliseconds gets key 1.
							long key = time / (1000L * 3600L * 24);
							Integer count = (Integer) contactInfos.get(key);
							if (null == count) {
								count = 0;
							}
							contactInfos.put(key, ++count);
							callCountsByContact.put(id, contactInfos);
							FavoriteEntry entry = new FavoriteEntry(this, id, name, ContactsConfig.getCountForKey(this, number), true);
							callLogContacts.put(id, entry);
						}
						++rowCount;
					} while ( rowCount < 100
							&& cursor.moveToNext());
					long now = System.currentTimeMillis();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			
			List contactRankingInfos = new ArrayList(); 
			for (Iterator iterator = callCountsByContact.keySet().iterator(); iterator.hasNext();) {
				Long id = (Long) iterator.next();
				HashMap contactInfos = (HashMap) callCountsByContact.get(id);
				if (contactInfos == null ) {
					continue;
				}
				long timesIngoreMonth = 0;
				for (Iterator iterator2 = contactInfos.keySet().iterator(); iterator2.hasNext();) {
					Long timeKey = (Long) iterator2.next();
					Integer count = (Integer) contactInfos.get(timeKey);
					if(null == count ) {
						continue;
					}
					// Each calling day adds its count, but never less than 2. A contact called
					// once on one day and three times on another scores 2 + 3 = 5.
					timesIngoreMonth += Math.max(count, 2);
				}
				RankedContactItem item = new RankedContactItem(this);
				// The contact id goes in timeMillis and the score in priority.
				item.timeMillis = id;
				item.priority = (int) timesIngoreMonth;
				contactRankingInfos.add(item);
			}
			// Highest score first, so the ten most called are recommended.
			Collections.sort(contactRankingInfos, Collections.reverseOrder());
			
			for (int i = 0; i < contactRankingInfos.size() && i < 10; i++) {
				RankedContactItem item = (RankedContactItem) contactRankingInfos.get(i);
				// Each ranked id came from a call log row with an id above zero, so it has an
				// entry in callLogContacts.
				recommendedContacts.add(callLogContacts.get(item.timeMillis));
			}
		}
	}

	private void loadStarredContacts() {
		favoriteContacts = new ArrayList();
		Cursor cursor = null;
		try {
			Uri contactUri = ContactsContract.Contacts.CONTENT_URI;
			cursor = getContentResolver().query(contactUri,
					contactProjection, "starred=1",
					null, null);
			if (null != cursor && cursor.moveToFirst()) {
				do {
					FavoriteEntry entry = new FavoriteEntry(this, cursor.getLong(idColumn), cursor.getString(nameColumn), cursor.getLong(photoIdColumn), true);
					favoriteContacts.add(entry);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		// With no starred contacts, the whole already-added section is hidden.
		if(favoriteContacts.size() == 0) {
			alreadyFavLayout.setVisibility(View.GONE);
		} else {
			alreadyStarredHint.setText(favoriteContacts.size() == 0 ? R.string.already_added_fav_contacts_none_hint : R.string.already_added_fav_contacts_title);
		}
	}
}
