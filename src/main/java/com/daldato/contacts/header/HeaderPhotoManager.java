/*
 * Keeps one process-wide copy of the header-photo catalog in memory, loaded from
 * HeaderPhotoDataModel and refreshed from server replies. loadData builds, in order, the 32
 * bundled resource items, the class list, the normal list (linked to its classes) and the
 * contact-to-photo recommendation map. setCallback starts a recommend request whose reply comes
 * through HeaderPhotoManagerHandler. parseServerResponse saves a newer catalog, reloads and
 * notifies the TaskCallbacks, after which the handler passes the status on to the caller's
 * Handler. Random picks and resource bitmaps index into the bundled list.
 */
package com.daldato.contacts.header;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.daldato.contacts.R;
import com.daldato.contacts.util.BitmapUtils;
import com.daldato.contacts.util.CardInfo;
import com.daldato.contacts.util.SimCardUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeaderPhotoManager {
    private ArrayList allPhotoItems; // 所有照片列表，包括资源文件照片
    private ArrayList classList; // 头像分类列表
    HeaderPhotoDataModel dataModel;
    private Context context;
    /**
     * Maps contact id to photo id; it is loaded from dataModel and saved back whole after each
     * change.
     */
    private HashMap recommendMap;
    private ArrayList listeners;
    private HashMap normalItemMap;
    private static HeaderPhotoManager instance;
    /**
     * HeaderPhotoManagerHandler's implicit super() binds this Handler to the Looper of the thread
     * that first calls getInstance, so replies are parsed on that thread.
     */
    private Handler handler = new HeaderPhotoManagerHandler(HeaderPhotoManager.this);
    int callbackWhat = 0;
    Handler callbackHandler;

    private HeaderPhotoManager(Context context) {
        this.context = context;
        listeners = new ArrayList<TaskCallback>();
        loadData();
    }

    public static HeaderPhotoManager getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton does not hold on to the
            // calling activity.
            instance = new HeaderPhotoManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isUpdateDue() {
        RecommendManager request = RecommendManager.getInstance(context);
        return request.isExpired(dataModel.getLastCheckUpdateTime());
    }

    public void setCallback(Context context, Handler handler, int what) {
        RecommendManager request = RecommendManager.getInstance(this.context);
        // what 0 is the only case HeaderPhotoManagerHandler handles; the caller's handler and what
        // are stored so the reply can be forwarded to them.
        request.requestRecommend(dataModel.getLastCheckUpdateTime(), this.handler, 0);
        this.callbackHandler = handler;
        this.callbackWhat = what;
    }

    private void initClassList() {
        classList = new ArrayList<PhotoItem>();
        // May be null when the stored class data is missing or its lists disagree in length.
        classList = dataModel.getListByType(1);
        if(classList != null) {
            Log.i("HeaderPhotoManager", " initClassList " + classList.size());
        }
    }

    /**
     * Links each normal photo to its class through item.date and indexes normal photos by id. If
     * the stored normal list is null or empty, normalItemMap keeps its previous value. classList
     * keeps the rank order from getListByType.
     */
    private void initNormalList() {
        ArrayList normalList = new ArrayList<PhotoItem>();
        HashMap normalMap = new HashMap<Long,PhotoItem>();
        normalList = dataModel.getListByType(2);
        // 遍历关联分类
        HashMap classMap = new HashMap<Long,PhotoItem>();
        if (normalList != null && normalList.size() != 0 ) {
            if(classList != null) {
                 Iterator it = classList.iterator();
                 while(it.hasNext()) {
                     PhotoItem item = (PhotoItem)it.next();
                     classMap.put(item.id, item);
                 }
            }
            if(normalList != null) {
                Iterator it = normalList.iterator();
                while(it.hasNext()) {
                    PhotoItem item = (PhotoItem) it.next();
                    normalMap.put(item.id, item);
                    // item.date holds the class id saved by saveNormalList, so this finds the
                    // class item built by initClassList.
                    PhotoItem parent = (PhotoItem)classMap.get(item.date);
                    parent.addDependent(item);
                }    
            }
            normalItemMap = normalMap;
        }
    }

    /**
     * Builds 32 items, matching the length of photoResIds; the ids passed run 1 to 32, the range
     * getResId accepts for type 0, and the list is rebuilt on every loadData.
     */
    private void initAllPhotoList() {
        allPhotoItems = new ArrayList<PhotoItem>();
        ArrayList<PhotoItem> tmpList = new ArrayList<PhotoItem>();
        for (int i = 0; i < 32; i++) {
            PhotoItem item = new PhotoItem(i + 1, i, 0);
            tmpList.add(item);
        }
        allPhotoItems = tmpList;
    }

    private void initRecommendMap() {
        recommendMap =  dataModel.getRecommendSettings();
    }

    public ArrayList getClassList() {
        return classList;
    }

    public ArrayList getAllPhotoList() {
        return allPhotoItems;
    }

    /**
     * Each id is looked up in normalItemMap; an unknown id adds a null entry, which keeps the
     * output aligned with the input positions.
     */
    public ArrayList getItemsByIds(ArrayList ids) {
        ArrayList result = new ArrayList<PhotoItem>();
        if (ids != null) {
            Iterator it = ids.iterator();
            while (it.hasNext()) {
                long id = (Long) it.next();
                PhotoItem item = (PhotoItem)normalItemMap.get(id);
                result.add(item);
            }    
        }
        
        return result;
    }

    /**
     * Writes the bitmap to the item's file path and returns true only when the returned CardInfo's
     * subscription is 3; an exception leaves the default CardInfo built on the first line.
     */
    public boolean isPhotoValid(PhotoItem item, Bitmap bitmap)  {
        CardInfo info = new CardInfo();
        try {
            info = BitmapUtils.saveBitmap(bitmap,item.getFilePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info.subscription == 3;
    }

    public long getRecommendId(long contactId) {
        Long recommendId = (Long)recommendMap.get(contactId);
        // -1 means no recommendation, which randomPhotoIds treats as nothing to exclude.
        recommendId = recommendId == null ? -1L : recommendId;
        return recommendId;
    }

    /**
     * Pairs entries by index, so photoIds must be at least as long as contactIds. Pairs with a
     * contact id of 0 or less, or a negative photo id, are skipped, and the whole map is saved
     * even when nothing was added.
     */
    public void saveRecommendMap(ArrayList contactIds, ArrayList photoIds) {
        for (int i = 0; i < contactIds.size(); i++) {
            if (((Long) contactIds.get(i)) > 0 && (Long) photoIds.get(i) >= 0) {
                recommendMap.put(contactIds.get(i), photoIds.get(i));
            }
        }
        dataModel.saveRecommendSettings(recommendMap);
    }

    public void saveRecommendId(long contactId, long photoId) {
        // An invalid pair is ignored and nothing is saved.
        if (contactId > 0 && photoId >= 0) {
            recommendMap.put(contactId, photoId);
            dataModel.saveRecommendSettings(recommendMap);    
        }        
    }

    public final Integer[] photoResIds = { R.drawable.dx_recommend_header_photo_1,
            R.drawable.dx_recommend_header_photo_2, R.drawable.dx_recommend_header_photo_3,
            R.drawable.dx_recommend_header_photo_4, R.drawable.dx_recommend_header_photo_5,
            R.drawable.dx_recommend_header_photo_6, R.drawable.dx_recommend_header_photo_7,
            R.drawable.dx_recommend_header_photo_8, R.drawable.dx_recommend_header_photo_9,
            R.drawable.dx_recommend_header_photo_10, R.drawable.dx_recommend_header_photo_11,
            R.drawable.dx_recommend_header_photo_12, R.drawable.dx_recommend_header_photo_13,
            R.drawable.dx_recommend_header_photo_14, R.drawable.dx_recommend_header_photo_15,
            R.drawable.dx_recommend_header_photo_16, R.drawable.dx_recommend_header_photo_17,
            R.drawable.dx_recommend_header_photo_18, R.drawable.dx_recommend_header_photo_19,
            R.drawable.dx_recommend_header_photo_20, R.drawable.dx_recommend_header_photo_21,
            R.drawable.dx_recommend_header_photo_22, R.drawable.dx_recommend_header_photo_23,
            R.drawable.dx_recommend_header_photo_24, R.drawable.dx_recommend_header_photo_25,
            R.drawable.dx_recommend_header_photo_26, R.drawable.dx_recommend_header_photo_27,
            R.drawable.dx_recommend_header_photo_28, R.drawable.dx_recommend_header_photo_29,
            R.drawable.dx_recommend_header_photo_30, R.drawable.dx_recommend_header_photo_31,
            R.drawable.dx_recommend_header_photo_32, };

    // 资源类型(type 0)的照片按 id 取资源，否则取第一张
    public int getResId(PhotoItem item) {
        int resId = photoResIds[0];
        // Example: type 0 with id 5 gives photoResIds[4], the fifth drawable. An id outside 1 to 32,
        // or any other type, gives the first drawable.
        if (item.type == 0 && item.id >= 1 && item.id <= photoResIds.length) {
            resId = photoResIds[(int) item.id - 1];
        }
        return resId;
    }

    public Bitmap loadResBitmap(PhotoItem info) {
        Bitmap bitmap = null;
        // Items that are not type 0 give null without decoding anything.
        if (info.type == 0) {
            try {
                bitmap = BitmapFactory.decodeResource(context.getResources(), getResId(info));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public Bitmap loadFileBitmap(PhotoItem info) {
        Bitmap bitmap = null;
        // Returns null when the SD card is not mounted or decoding fails.
        boolean exist = SimCardUtils.isSdCardMounted();
        if (exist) {
            try {
                bitmap = BitmapFactory.decodeFile(info.getFilePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    public Bitmap loadAllPhotoBitmap(int photoId) {
        Bitmap result = null;
        // photoId is a position in allPhotoItems, not a PhotoItem id; for example, 0 decodes the
        // first bundled item, and anything outside 0 to size-1 returns null.
        if (photoId >= 0 && photoId < allPhotoItems.size()) {
            try {
                PhotoItem photoItem = (PhotoItem) allPhotoItems.get(photoId);
                result = BitmapFactory.decodeResource(context.getResources(), getResId(photoItem));
            } catch (Exception e) {
                e.printStackTrace();
            }            
        }
        return result;
    }

    /**
     * Returns count indexes into allPhotoItems, each in [0, size). For the first 32 draws, while an
     * unused value remains, a value is drawn again while it equals the contact's current
     * recommendation or repeats an earlier draw. Later draws may repeat.
     */
    public ArrayList randomPhotoIds(int count, long contactId) {
        long except = getRecommendId(contactId);
        ArrayList result = new ArrayList();
        HashSet resultSet = new HashSet();
        Random rd = new Random();
        int max = allPhotoItems.size();
        // When except is a valid index, only max-1 distinct values remain. Stopping retries at i
        // >= limit keeps the loop from spinning forever. For example, with max 32 and except 5,
        // limit is 31: draws 0 to 30 are distinct and never 5, and draw 31 and later accept any
        // value.
        int limit = (except >= 0 && except < max) ? max - 1 : max;
        for (int i = 0; i < count; i++) {
            int n;
            do {
                n = rd.nextInt(max);
            } while (i < 32 && i < limit && ( n == except || resultSet.contains(n)));
            resultSet.add(n);
            result.add(n);
        }
        return result;
    }

    public ArrayList randomIds(int count) {
        // Contact id -1 is never added by saveRecommendId or saveRecommendMap, which require ids
        // above 0, so those methods never put an excluded index under it.
        return randomPhotoIds(count, -1);
    }

    /**
     * Order matters: initNormalList links photos through classList, so initClassList must run
     * first. create() makes a new model, so calling loadData again rereads the file.
     */
    private void loadData() {
        dataModel = HeaderPhotoDataModel.create();
        initAllPhotoList();
        initClassList();
        initNormalList();
        initRecommendMap();
    }

    private void reload() {
        loadData();
        // Listeners are called only after every in-memory list has been replaced.
        notifyListeners();
    }

    private void notifyListeners() {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            TaskCallback callback = (TaskCallback) it.next();
            callback.onTaskComplete();
        }
    }

    private boolean isResultOk(JSONObject responseObj) throws JSONException {
        // A missing result_info or status throws JSONException, which parseServerResponse catches
        // and treats as no update.
        JSONObject resultObj = responseObj.getJSONObject("result_info");
        String status = resultObj.getString("status");
        return "ok".equals(status);
    }

    void parseServerResponse(JSONObject responseObj) {
        try {
            if (responseObj == null || !isResultOk(responseObj)) {
                return;
            }
            JSONObject contentObj = responseObj.getJSONObject("content");
            String newVersion = contentObj.getString("version");
            if (!TextUtils.isEmpty(newVersion)) {
                // Only a version greater than the stored one (-1 when none) is applied; an equal
                // or older version leaves everything unchanged, base URLs included.
                if (Integer.valueOf(newVersion) > dataModel.getVersion()) {
                    String typeBaseUrl = contentObj.getString("typebaseurl");
                    String normalBaseUrl = contentObj.getString("photobaseurl");

                    HashMap typeMap = new HashMap<Long, PhotoItem>();

                    // Types are keyed by id, so a repeated id keeps the last entry; the type list
                    // is parsed first because each photo below looks up its type in typeMap.
                    JSONArray typeListObj = contentObj.getJSONArray("typelist");
                    for (int i = 0; i < typeListObj.length(); i++) {
                        JSONObject typeObj = typeListObj.getJSONObject(i);
                        PhotoItem info = new PhotoItem(typeObj.getLong("id"), (int) typeObj.getLong("sortid"),
                                typeObj.getString("name"), 1);
                        info.setUrl(typeBaseUrl);
                        typeMap.put(info.id, info);
                    }
                    ArrayList photoList = new ArrayList<PhotoItem>();
                    JSONArray photoListObj = contentObj.getJSONArray("photolist");
                    for (int i = 0; i < photoListObj.length(); i++) {
                        JSONObject photoObj = photoListObj.getJSONObject(i);
                        PhotoItem info = new PhotoItem(photoObj.getLong("id"), (int) photoObj.getLong("sortid"),
                                photoObj.getLong("typeid"), 2);
                        info.setUrl(normalBaseUrl);
                        photoList.add(info);

                        PhotoItem typeInfo = (PhotoItem)typeMap.get(info.date);
                        typeInfo.addDependent(info);
                    }
                    // The order follows HashMap iteration; getTypeList sorts again on read.
                    ArrayList typeList = new ArrayList();
                    Set<Entry<Long, PhotoItem>> entrySet = typeMap.entrySet();
                    for (Entry<Long, PhotoItem> entry : entrySet) {
                        typeList.add(entry.getValue());
                    }

                    // Each call is a separate save to the same file. reload then rereads
                    // everything through a new model and notifies the listeners.
                    dataModel.saveList(2, photoList);
                    dataModel.saveList(1, typeList);
                    dataModel.setVersion(Integer.valueOf(newVersion));
                    dataModel.setTypeBaseUrl(typeBaseUrl);
                    dataModel.setNormalBaseUrl(normalBaseUrl);
                    reload();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
