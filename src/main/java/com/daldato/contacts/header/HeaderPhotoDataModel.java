/*
 * Stores the header-photo catalog in a FileDataModel file under the app's data directory. It holds
 * the server version, the last update-check time, two base URLs, the class list, the normal photo
 * list and the contact-to-photo recommendations. Each list is saved as several parallel
 * ArrayLists, one per PhotoItem field, each under its own key, and rebuilt into PhotoItems by
 * index on read. A read returns null when any of those lists is missing or their lengths differ.
 * Type 1 selects the class list and type 2 the normal list. Setters call putValue and then save(),
 * so each successful call writes the file.
 */
package com.daldato.contacts.header;

import com.daldato.contacts.ContactsApp;
import com.daldato.contacts.model.FileDataModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

public class HeaderPhotoDataModel extends FileDataModel {
    /**
     * These strings are the keys values are stored under in the file, so renaming one means values
     * saved under the old name are no longer read.
     */
    private static final String key_header_photo_version = "key_header_photo_version"; // 服务器版本
    private static final String key_header_photo_check_update_last_time = "key_header_photo_check_update_last_time"; // 检查过的上次时间
    private static final String key_header_photo_type_base_url = "key_header_photo_type_base_url"; // 图片类别url
    private static final String key_header_photo_normal_base_url = "key_header_photo_normal_base_url"; // 非分类base
                                                                                                       // url

    private static final String key_header_photo_classification_list_identify_id = "key_header_photo_classification_list_identify_id"; // 每一类别唯一标识符
    private static final String key_header_photo_classification_list_sort_value = "key_header_photo_classification_list_sort_value"; // 每一类别的排序值
    private static final String key_header_photo_classification_list_class_name = "key_header_photo_classification_list_class_name"; // 每一类别对应得名称

    private static final String key_header_photo_normal_list_identify_id = "key_header_photo_normal_list_identify_id";
    private static final String key_header_photo_normal_list_sort_values = "key_header_photo_normal_list_sort_values";
    private static final String key_header_photo_normal_list_class_id = "key_header_photo_normal_list_class_id";
    
    private static final String key_header_photo_recommend_setting_contact_id= "key_header_photo_recommend_setting_contact_id";
    private static final String key_header_photo_recommend_setting_recommend_id = "key_header_photo_recommend_setting_recommend_id";
    

    protected HeaderPhotoDataModel(String filename) {
        super(filename);

    }

    public static HeaderPhotoDataModel create() {
        // Each call builds a new model over the same path, dataDir +
        // "/extend/contacts_header_photo_data", so a fresh instance rereads what earlier saves
        // wrote.
        return new HeaderPhotoDataModel(ContactsApp.getInstance().getApplicationInfo().dataDir + "/extend/contacts_header_photo_data");
    }

    /**
     * Rebuilds class items by index across three lists. For example, ids [7, 3], sort values [2,
     * 1] and names ["a", "b"] give item (7, 2, "a") and item (3, 1, "b"), both type 1, which are
     * then sorted by PhotoItem's natural ordering.
     */
    private ArrayList getTypeList() {
        ArrayList ids = (ArrayList) getValue(key_header_photo_classification_list_identify_id);
        ArrayList<Integer> sortIds = (ArrayList) getValue(key_header_photo_classification_list_sort_value);
        ArrayList<String> names = (ArrayList) getValue(key_header_photo_classification_list_class_name);
        ArrayList result = new ArrayList<PhotoItem>();
        // Any missing list, or a length mismatch such as 3 ids but 2 names, yields null rather
        // than a partial list; three empty lists yield an empty list.
        boolean invalidate = ids == null  || sortIds == null || names == null || ids.size() != sortIds.size() || ids.size() != names.size();
        if (!invalidate) {
            String typeBaseUrl = getTypeBaseUrl();
            for (int i = 0; i < ids.size(); i++) {
                PhotoItem p = new PhotoItem((Long) ids.get(i), (Integer) sortIds.get(i), (String) names.get(i),
                        1);
                // The URL is not stored per item: every item gets the type base URL as it stands
                // at read time.
                p.setUrl(typeBaseUrl);
                result.add(p);
            }
            Collections.sort(result);
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Works like getTypeList, but the third list holds each photo's class id (Long), the items are
     * type 2, and they take the normal base URL.
     */
    private ArrayList getNormalPhotoList() {
        ArrayList ids = (ArrayList) getValue(key_header_photo_normal_list_identify_id);
        ArrayList<Integer> sortIds = (ArrayList) getValue(key_header_photo_normal_list_sort_values);
        ArrayList<Long> classIds = (ArrayList) getValue(key_header_photo_normal_list_class_id);
        ArrayList result = new ArrayList<PhotoItem>();
        boolean invalidate = ids == null || sortIds == null || classIds == null || ids.size() != sortIds.size()
                || ids.size() != classIds.size();
        if (!invalidate) {
            String normalBaseUrl = getNormalBaseUrl();
            for (int i = 0; i < ids.size(); i++) {
                PhotoItem p = new PhotoItem((Long) ids.get(i), (Integer) sortIds.get(i), (Long) classIds.get(i),
                        2);
                p.setUrl(normalBaseUrl);
                result.add(p);
            }
            Collections.sort(result);
        } else {
            result = null;
        }

        return result;
    }

    // type 1: 分类列表, type 2: 普通头像列表
    public ArrayList getListByType(int type) {
        // Any type other than 1 or 2 returns null, the same result as invalid stored data.
        ArrayList result = null;
        if (type == 1) {
            result = getTypeList();
        } else if (type == 2) {
            result = getNormalPhotoList();
        }
        return result;
    }

    /**
     * Splits items in iteration order into id, rank and key lists, replacing the stored lists
     * entirely. Only these three fields persist, which is why getTypeList reattaches the URL on
     * read.
     */
    private boolean saveTypeList(ArrayList typeList) {
        ArrayList identityIdList = new ArrayList();
        ArrayList sortIdList = new ArrayList();
        ArrayList classNameList = new ArrayList();
        Iterator it = typeList.iterator();
        while (it.hasNext()) {
            PhotoItem item = (PhotoItem) it.next();
            identityIdList.add(Long.valueOf(item.id));
            sortIdList.add(Integer.valueOf(item.rank));
            classNameList.add(item.key);
        }
        putValue(key_header_photo_classification_list_identify_id, identityIdList);
        putValue(key_header_photo_classification_list_sort_value, sortIdList);
        putValue(key_header_photo_classification_list_class_name, classNameList);
        boolean result = save();
        return result;
    }

    private boolean saveNormalList(ArrayList photoList) {
        ArrayList headerPhotoIdList = new ArrayList();
        ArrayList sortIdList = new ArrayList();
        ArrayList classIdList = new ArrayList();
        Iterator it = photoList.iterator();
        while (it.hasNext()) {
            PhotoItem item = (PhotoItem) it.next();
            headerPhotoIdList.add(Long.valueOf(item.id));
            sortIdList.add(Integer.valueOf(item.rank));
            // item.date is what goes into the class-id list, and it is read back as the photo's
            // class link.
            classIdList.add(Long.valueOf(item.date));
        }
        putValue(key_header_photo_normal_list_identify_id, headerPhotoIdList);
        putValue(key_header_photo_normal_list_sort_values, sortIdList);
        putValue(key_header_photo_normal_list_class_id, classIdList);
        boolean result = save();
        return result;
    }

    public boolean saveList(int type, ArrayList list) {
        boolean result = false;
        // A null or empty list returns false without touching the file, so an empty list never
        // clears stored data; an unknown type also returns false.
        if (list != null && list.size() != 0) {
            if (type == 1) {
                result = saveTypeList(list);
            } else if (type == 2) {
                result = saveNormalList(list);
            }
        }
        return result;
    }
    
    /**
     * Flattens the map into two parallel lists in the map's iteration order, so index i of both
     * lists is one contact-photo pair. An empty map returns false and leaves the stored settings
     * as they were.
     */
    public boolean saveRecommendSettings(HashMap<Long, Long> settings) {
        boolean result;
        if (settings.isEmpty()) {
            result = false;
        } else {
            ArrayList<Long> contactIds = new ArrayList<Long>();
            ArrayList<Long> photoIds = new ArrayList<Long>();
            Set<Entry<Long, Long>> entrySet = settings.entrySet();
            for (Entry<Long, Long> entry : entrySet) {
                Long contactId = entry.getKey();
                Long photoId = entry.getValue();
                contactIds.add(contactId);
                photoIds.add(photoId);
            }
            // Two separate saves; because of &&, the photo ids are written only when saving the
            // contact ids succeeded.
            result = saveRecommendContactIds(contactIds) && saveRecommendIds(photoIds);
        }
        return result;
    }
    
    /**
     * Never returns null: missing lists or a length mismatch give an empty map, and if a contact
     * id repeats, the later pair wins.
     */
    public HashMap<Long, Long> getRecommendSettings() {
        HashMap<Long, Long> settings = new HashMap<Long, Long>();
        ArrayList<Long> contactIds = getRecommendContactIds();
        ArrayList<Long> photoIds = getRecommendIds();
        if (contactIds != null && photoIds != null && contactIds.size() == photoIds.size()) {
            for (int i = 0; i < contactIds.size(); i++) {
                settings.put(contactIds.get(i), photoIds.get(i));
            }
        }
        return settings;
    }
    
    private ArrayList<Long> getRecommendContactIds() {
        ArrayList<Long> contactIds = (ArrayList<Long>)getValue(key_header_photo_recommend_setting_contact_id);
        return contactIds;
    }

    private ArrayList<Long> getRecommendIds() {
        ArrayList<Long> ids = (ArrayList<Long>) getValue(key_header_photo_recommend_setting_recommend_id);
        return ids;
    }

    private boolean saveRecommendIds(ArrayList<Long> ids) {
        boolean result;
        // Null or empty input returns false without saving.
        if (ids == null || ids.size() == 0) {
            result = false;
        } else {
            putValue(key_header_photo_recommend_setting_recommend_id, ids);
            result = save();
        }
        return result;
    }

    private boolean saveRecommendContactIds(ArrayList<Long> contactIds) {
        boolean result;
        if (contactIds == null || contactIds.size() == 0) {
            result = false;
        } else {
            putValue(key_header_photo_recommend_setting_contact_id, contactIds);
            result = save();
        }
        return result;
    }

    public String getTypeBaseUrl() {
        return (String) getValue(key_header_photo_type_base_url);
    }

    public String getNormalBaseUrl() {
        return (String) getValue(key_header_photo_normal_base_url);
    }

    public boolean setNormalBaseUrl(String normalBaseUrl) {
        putValue(key_header_photo_normal_base_url, normalBaseUrl);
        return save();
    }

    public boolean setTypeBaseUrl(String typeBaseUrl) {
        putValue(key_header_photo_type_base_url, typeBaseUrl);
        return save();
    }

    public boolean setLastCheckUpdateTime(long updateTime) {
        putValue(key_header_photo_check_update_last_time, Long.valueOf(updateTime));
        return save();
    }

    public long getLastCheckUpdateTime() {
        Long updateTime = (Long) getValue(key_header_photo_check_update_last_time);
        // With nothing stored, the fixed constant is returned in place of a saved time.
        return updateTime == null ? 1328605002436L : updateTime;
    }

    public boolean setVersion(int version) {
        putValue(key_header_photo_version, Integer.valueOf(version));
        return save();
    }

    public int getVersion() {
        Integer version = (Integer) getValue(key_header_photo_version);
        // -1 when unset, so any server version of 0 or more counts as newer in
        // HeaderPhotoManager.parseServerResponse.
        return version == null ? -1 : version;
    }

}
