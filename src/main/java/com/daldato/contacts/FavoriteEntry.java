/*
 * Holds one candidate favorite for FirstTimeAddFavActivity: an id, display name, sort order and a
 * selected flag. Only the selected flag can change after construction, through setSelected; the
 * id, name and order stay as given.
 */
package com.daldato.contacts;

public class FavoriteEntry {
        final FirstTimeAddFavActivity activity;
        long id;
        String name;
        boolean selected;
        long order;
        FavoriteEntry(FirstTimeAddFavActivity activity,long id,String name,long order,boolean selected) {
            super();
            this.activity = activity;
            this.id = id;
            this.name = name;
            this.selected = selected;
            this.order = order;
        }
        public long getOrder() {
            return order;
        }
        public long getId() {
            return id;
        }
        public String getName() {
            return name;
        }
        public boolean isSelected() {
            return selected;
        }
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
