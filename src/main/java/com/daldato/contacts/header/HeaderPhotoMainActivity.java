/*
 * Lets the user pick a header photo from a grid and return it to the caller. The screen has three
 * modes, tracked in currentMode: 0 shows the recommended photos, 1 shows photo classes, and 2
 * shows the photos inside the class last tapped (pendingPhotoSet). Every mode change goes through
 * switchMode, which updates the tabs, hides the bottom bar, sizes the grid, toggles the hint and
 * reloads the adapter from photoRepo. Tapping a photo in mode 0 or 2 selects it and slides in the
 * confirm bar. Confirm puts the photoLoader bitmap and a recommend id into the result intent and
 * finishes.
 */
package com.daldato.contacts.header;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldato.contacts.R;

import java.util.ArrayList;

public class HeaderPhotoMainActivity extends Activity implements View.OnClickListener {
    View bottomBar;
    GridView photoGrid;
    HeaderPhotoManager photoRepo;
    HeaderPhotoCacheManager photoLoader;
    private TextView titleText;
    PhotoGridAdapter photoAdapter;
    ProgressDialog progressDialog;
    /**
     * Both mode fields are static, so every instance shares them and they keep their values when
     * the activity is recreated in the same process; the More tab reopens whatever lastMode holds.
     */
    private static int currentMode = 0; // Indicate the current mode of sub-set,
                                        // 0-recommend 1-class 2-more photo
    private static int lastMode = 1; // Last mode other than recommend,
                                     // restored when the "More" tab is
                                     // selected
    PhotoItem pendingPhotoSet; // More photo items are under this item for the
                               // moment, should be cleared in time.
    private PhotoItem selectedPhoto; // Currently selected photo.
    /**
     * The grid cell showing the loading indicator for the current selection; its tag must be a
     * HeaderPhotoMainViews holder, because selectPhoto and clearSelection cast it.
     */
    View selectedView = null;
    /**
     * Handed to photoRepo.setCallback together with this activity whenever an update check is
     * started from the menu or the More tab.
     */
    private Handler updateHandler = new MainHandler(this);
    View emptyLayout;
    TextView emptyText;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework rejects it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.header_photo_main_activity);
        initViews();
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.title_hint);
        progressDialog.setMessage(getString(R.string.loading_hint));

        photoLoader = new HeaderPhotoCacheManager(this);

        photoRepo = HeaderPhotoManager.getInstance(this);
        photoAdapter = new PhotoGridAdapter(HeaderPhotoMainActivity.this,
                HeaderPhotoMainActivity.this, R.layout.header_photo_item);
        // Fills the adapter before the grid is attached; switchMode(0) below reloads the same list
        // through loadList.
        photoAdapter.setItems(photoRepo.getAllPhotoList());
        photoGrid.setAdapter(photoAdapter);
        // itemClickListener is a field initializer, so it is already built by the time onCreate
        // runs, even though it is declared at the end of the class.
        photoGrid.setOnItemClickListener(this.itemClickListener);
        switchMode(0); // Initial state is recommend mode
        // With no class tapped yet, any request for mode 2 falls back to mode 1 inside switchMode.
        pendingPhotoSet = null;
    }

    private void initViews() {
        photoGrid = (GridView) findViewById(R.id.photo_grid_layout);
        this.titleText = ((TextView) findViewById(R.id.class_name_title));

        bottomBar = findViewById(R.id.confirm_bottom_bar);
        emptyLayout = findViewById(R.id.empty_layout);
        emptyText=(TextView)findViewById(R.id.empty_text);

        findViewById(R.id.back_btn_layout).setOnClickListener(this);
        findViewById(R.id.more_photo_title).setOnClickListener(this);
        findViewById(R.id.recommend_photo_title).setOnClickListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // photoLoader follows the activity lifecycle: resumed here, paused in onPause and cleared
        // in onStop.
        photoLoader.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        photoLoader.pause();
        // Dismissing here keeps the loading dialog from outliving the visible window when an
        // update is still pending.
        progressDialog.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        photoLoader.clear();
    }

    /**
     * Select "Recommend" tab
     */
    private void selectRecommendTab() {
        ((ImageView) findViewById(R.id.recommend_photo_icon))
                .setImageResource(R.drawable.icon_recommend_checked);
        ((TextView) findViewById(R.id.dx_recommend_text)).setTextColor(getResources().getColor(
                R.color.header_photo_title_check_color));
        findViewById(R.id.recommend_photo_title).setBackgroundResource(
                R.drawable.titlebar_press_bkg);
    }

    /**
     * Deselect "Recommend" tab
     */
    private void deselectRecommendTab() {
        ((ImageView) findViewById(R.id.recommend_photo_icon))
                .setImageResource(R.drawable.icon_recommend_unchecked);
        ((TextView) findViewById(R.id.dx_recommend_text)).setTextColor(getResources().getColor(
                R.color.header_photo_title_uncheck_color));
        findViewById(R.id.recommend_photo_title).setBackgroundResource(
                R.drawable.call_log_title_bar_bkg);
    }

    /**
     * Deselect "More" tab
     */
    private void deselectMoreTab() {
        ((ImageView) findViewById(R.id.more_photo_icon)).setImageResource(R.drawable.more_icon_normal);
        ((TextView) findViewById(R.id.more_photo_text)).setTextColor(getResources().getColor(
                R.color.header_photo_title_uncheck_color));
        findViewById(R.id.more_photo_title).setBackgroundResource(R.drawable.call_log_title_bar_bkg);
    }

    /**
     * Select "More" tab.
     */
    private void selectMoreTab() {
        ((ImageView) findViewById(R.id.more_photo_icon)).setImageResource(R.drawable.more_icon_checked);
        ((TextView) findViewById(R.id.more_photo_text)).setTextColor(getResources().getColor(
                R.color.header_photo_title_check_color));
        findViewById(R.id.more_photo_title).setBackgroundResource(R.drawable.titlebar_press_bkg);
    }

    /**
     * Update state of the tabs
     * 
     * @param mode
     *            Current mode
     */
    private void updateTabs(int mode) {

        // Modes 1 and 2 both light up the More tab, because the class list and a class's photos
        // sit under the same tab; any other value leaves the tabs unchanged.
        switch (mode) {
            case 0: // Recommend
                ((ImageView) findViewById(R.id.header_bar_shadow)).setImageResource(R.drawable.shadow_left);
                this.selectRecommendTab();
                this.deselectMoreTab();
                break;

            case 2: // More photo
            case 1: // Class
                ((ImageView) findViewById(R.id.header_bar_shadow)).setImageResource(R.drawable.shadow_right);
                this.deselectRecommendTab();
                this.selectMoreTab();
                break;
        }
    }

    /**
     * 
     * @return true if bottom bar is visible
     */
    private boolean isBottomBarVisible () {
        // The bar counts as shown as soon as showBottomBar sets it visible, even while its
        // slide-in animation is still running.
        return bottomBar.getVisibility() == View.VISIBLE;
    }
    
    /**
     * Show bottom bar with animation.
     */
    private void showBottomBar () {
        bottomBar.setVisibility(View.VISIBLE);
        // Slides the bar up from 100 pixels below its place to its final position over 500 ms.
        TranslateAnimation anim = new TranslateAnimation(0.0F, 0, 100.0F, 0);
        anim.setDuration(500);
        bottomBar.startAnimation(anim);
    }
    
    /**
     * Hide bottom bar with animation
     */
    private void hideBottomBar () {
        // Only a visible bar is animated out, sliding 100 pixels down; the AnimationEndListener
        // built with this activity receives the end of that animation.
        if (isBottomBarVisible()) {
            TranslateAnimation anim = new TranslateAnimation(0.0F, 0, 0, 100.0F);
            anim.setDuration(500);
            anim.setAnimationListener(new AnimationEndListener(this));
            bottomBar.startAnimation(anim);
        }
    }

    /**
     * Load relative list with current mode properly.
     * 
     * @param mode
     *            Current mode.
     */
    private void loadList(int mode) {
        ArrayList dataList = new ArrayList();
        switch (mode) {
            case 0: // Recommend
                // In recommend mode a null list leaves the adapter with whatever items it already
                // had.
                ArrayList list = this.photoRepo.getAllPhotoList();
                if (list != null) {
                    this.photoAdapter.setItems(list);
                }
                break;

            case 1: // Class
                ArrayList gotList = new ArrayList();
                // A null class list is replaced with an empty list, so the grid shows no stale
                // photos in class mode.
                gotList = this.photoRepo.getClassList();
                if (gotList != null) {
                    this.photoAdapter.setItems(gotList);
                } else {
                    this.photoAdapter.setItems(new ArrayList());
                }
                break;

            case 2:
                // The class's dependents are passed through photoRepo.getItemsByIds before
                // display; if that returns null or nothing, the adapter keeps its previous items,
                // but the title still changes to the class key.
                if (pendingPhotoSet != null) {
                    ArrayList unfilteredList = pendingPhotoSet.getDependents();
                    ArrayList filteredList = photoRepo.getItemsByIds(unfilteredList);
                    if (filteredList != null && filteredList.size() > 0) {
                        photoAdapter.setItems(filteredList);
                    }
                    titleText.setText(pendingPhotoSet.key);
                }
                break;

        }

    }

    /**
     * Hide hint when refresh the grid view
     */
    private void hideHint() {
        findViewById(R.id.hint_layout).setVisibility(View.GONE);
    }

    /**
     * Show hint and slide in the back button.
     */
    private void showHint() {
        findViewById(R.id.hint_layout).setVisibility(View.VISIBLE);
        View backButton = findViewById(R.id.back_btn_layout);
        TranslateAnimation anim = new TranslateAnimation(-100.0F, 0, 0, 0);
        anim.setDuration(500);
        backButton.startAnimation(anim);
    }

    /**
     * Configure the grid view.
     * 
     * @param mode
     *            Current mode.
     */
    private void configureGrid (int mode){
        // Only column width and vertical spacing differ by mode: modes 0 and 2 use the normal item
        // dimensions, and mode 1 uses the larger class dimensions.
        photoGrid.setVisibility(View.VISIBLE);

        switch (mode) {
            case 0: // Recommend
            case 2: // More Photo
                photoGrid.setColumnWidth(getResources().getDimensionPixelSize(
                        R.dimen.header_photo_normal_item_width));
                photoGrid.setVerticalSpacing(getResources().getDimensionPixelSize(
                        R.dimen.header_photo_normal_vertical_spacing));
                break;

            case 1: // Class
                photoGrid.setColumnWidth(getResources().getDimensionPixelSize(
                        R.dimen.header_photo_class_item_width));
                photoGrid.setVerticalSpacing(getResources().getDimensionPixelSize(
                        R.dimen.header_photo_class_vertical_spacing));
                break;
        }
    }

    /**
     * Switch between Recommend, Class and More Photo mode
     * 
     * @param mode
     *            Target mode.
     */
    final void switchMode(int mode) {
        // Any selection is dropped and the bar is hidden before the grid is reconfigured, so a
        // photo from the old list can't be confirmed after the switch.
        selectedPhoto = null;
        updateTabs(mode);
        hideBottomBar();
        configureGrid(mode);
        // The empty layout is hidden on every switch; callers that need it, like the More tab
        // handler, must show it again afterwards.
        emptyLayout.setVisibility(View.GONE);
        switch(mode) {
            case 0: // Recommend
            case 1: // Class
                hideHint();
                break;
                
            case 2: // More Photo
                // Mode 2 without a tapped class recurses into mode 1 and returns, so the inner
                // call alone sets lastMode and currentMode to 1.
                if (pendingPhotoSet==null) {
                    switchMode(1);
                    return;
                }
                showHint();
                break;
        }
        
        loadList(mode);
        
        // Recommend mode is never stored in lastMode, so the More tab reopens either the class
        // list or the last open class.
        if (mode != 0) {
            lastMode = mode;
        }
        currentMode = mode;
    }
    
    final void selectPhoto(PhotoItem photo, View view) {
        // The bar is slid in only when nothing is selected yet, so tapping another photo while one
        // is chosen doesn't replay the animation.
        if (!hasSelection()) {
            showBottomBar();
        }
        selectedPhoto = photo;
        // The loading indicator moves from the previous cell to the new one, so at most one cell
        // shows it through this path.
        if (selectedView != null) {
            HeaderPhotoMainViews holder = (HeaderPhotoMainViews) selectedView.getTag();
            holder.hideLoading();
        }
        selectedView = view;
        if (selectedView != null) {
            HeaderPhotoMainViews holder = (HeaderPhotoMainViews) selectedView.getTag();
            holder.showLoading();
        }
    }

    private boolean hasSelection() {
        // A selection counts only while the bar is visible as well; a photo chosen while the bar
        // is hidden does not count.
        return (selectedPhoto != null && isBottomBarVisible());
    }

    final void clearSelection() {
        selectedPhoto=null;
        if (selectedView!=null) {
            HeaderPhotoMainViews holder=(HeaderPhotoMainViews) selectedView.getTag();
            holder.hideLoading();
            selectedView=null;
        }
        hideBottomBar();
    }
    
    final void showUpdateResult(int result) {

        // Result code 4 shows the success message, and codes 1 and 2 show the no-network message;
        // any other code leaves msg empty, so no toast appears.
        String msg = "";
        switch (result) {
            case 4:
                msg = getString(R.string.header_photo_update_success);
                break;

            case 1:
            case 2:
                msg = getString(R.string.update_error_no_network);
                break;

        }

        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on each opening, so the check-update entry exists only while the
        // class list (mode 1) is showing.
        menu.clear();

        if (currentMode == 1) {
            MenuItem item = menu.add(0, 0, 0, R.string.check_update);
            item.setIcon(R.drawable.setting_btn_update_normal);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item id 0 is the check-update entry added in onPrepareOptionsMenu; every item is
        // reported as handled, whatever its id.
        if (item.getItemId() == 0) {
            progressDialog.show();
            photoRepo.setCallback(this, updateHandler, 0);
        }

        return true;

    }

    @Override
    public void onBackPressed() {
        // Inside a class, back returns to the class list first; otherwise it clears a selection if
        // there is one, and only then leaves the activity.
        if (lastMode == 2 && currentMode == 2) {
            switchMode(1);
        } else {
            if (hasSelection()) {
                clearSelection();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                // Confirm does nothing without a selected photo.
                if (selectedPhoto != null) {
                    Intent intent = new Intent();
                    Bitmap bitmap = photoLoader.getBitmap(selectedPhoto);

                    // Only photos of type 0 carry a recommend id
                    long recommendId = (selectedPhoto.type == 0) ? (selectedPhoto.id - 1L) : -1L;
                    intent.putExtra("data", bitmap);
                    intent.putExtra("recommendId", recommendId);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;

            case R.id.cancel_btn:
                if (hasSelection()) {
                    clearSelection();
                }
                break;

            case R.id.recommend_photo_title:
                switchMode(0);
                break;

            case R.id.more_photo_title:
                ArrayList classList = photoRepo.getClassList();
                // An update is started when no class list exists yet or photoRepo reports one is
                // due; the list is still opened straight away with whatever data exists.
                if (classList == null || photoRepo.isUpdateDue()) {
                    photoRepo.setCallback(this, updateHandler, 0);
                    progressDialog.show();
                    if (classList == null) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
                switchMode(HeaderPhotoMainActivity.lastMode);
                // switchMode hides the empty layout, so it has to be shown again after the switch
                // when there is no class list at all.
                if (classList == null) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.back_btn_layout:
                switchMode(1);
                break;
        }

    }
    

    private AdapterView.OnItemClickListener itemClickListener = new android.widget.AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PhotoItem photo = (PhotoItem) photoAdapter.getItem(position);
            // In modes 0 and 2 a tap selects a photo; in mode 1 the tapped item becomes
            // pendingPhotoSet and its photos open in mode 2.
            switch (currentMode) {
                case 0:
                case 2:
                    selectPhoto(photo, view);
                    break;

                case 1:
                    pendingPhotoSet = photo;
                    switchMode(2);
                    break;
            }
        }
    };

}
