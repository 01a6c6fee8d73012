/*
 * Phone match array tied to a name array, which it keeps alive with retain and releases in its own
 * dealloc.
 */
package com.daldato.contacts.matchv2.core;

public class PhoneMatchArray extends MatchArray {
    protected MatchNameArray group;

    private PhoneMatchArray(int objectId, MatchNameArray nameArray) {
        super(objectId);
        this.group = nameArray;
        this.group.retain();
    }

    @Override
    protected void onDealloc() {
        // The name array is released before this array's engine object, so the name array is freed
        // first if this array held its last reference.
        this.group.release();
        super.onDealloc();
    }

    public static PhoneMatchArray create(MatchNameArray nameArray) {
        return new PhoneMatchArray(CoreJNI.matchArrayPhoneMake(nameArray.getObjectId()), nameArray);
    }

    public MatchNameArray getNameArray() {
        return this.group;
    }

    public static PhoneMatchArray copy(PhoneMatchArray phoneArr) {
        // A copy points at the same name array and retains it again, so each copy releases it
        // once.
        return new PhoneMatchArray(CoreJNI.matchArrayCopy(phoneArr.getObjectId()), phoneArr.getNameArray());
    }

    public void addPhone(String phone, int tableIdentify, int flag) {
        CoreJNI.addMatchArrayPhone(getObjectId(), phone, tableIdentify, flag);
    }
}
