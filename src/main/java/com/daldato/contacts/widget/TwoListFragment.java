package com.daldato.contacts.widget;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.daldato.contacts.R;

/**
 * A fragment showing one of two lists at a time: the first (android.R.id.list, empty view
 * android.R.id.empty) or the second (R.id.list2, empty view R.id.empty2). The shown list, or its
 * empty view while its adapter is empty, is visible; the other list and both views of the other
 * one are gone.
 */
public abstract class TwoListFragment extends Fragment implements AdapterView.OnItemClickListener {

    private final ListView[] listViews = new ListView[2];

    private final View[] emptyViews = new View[2];

    private final ListAdapter[] adapters = new ListAdapter[2];

    private int current = 0;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateViews();
        }

        @Override
        public void onInvalidated() {
            updateViews();
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listViews[0] = (ListView) view.findViewById(android.R.id.list);
        listViews[1] = (ListView) view.findViewById(R.id.list2);
        emptyViews[0] = view.findViewById(android.R.id.empty);
        emptyViews[1] = view.findViewById(R.id.empty2);
        listViews[0].setOnItemClickListener(this);
        listViews[1].setOnItemClickListener(this);
    }

    public ListView[] getListViews() {
        return listViews;
    }

    public void setListAdapters(ListAdapter first, ListAdapter second) {
        for (int i = 0; i < 2; i++) {
            if (adapters[i] != null) {
                adapters[i].unregisterDataSetObserver(observer);
            }
        }
        listViews[0].setAdapter(first);
        listViews[1].setAdapter(second);
        first.registerDataSetObserver(observer);
        second.registerDataSetObserver(observer);
        adapters[0] = first;
        adapters[1] = second;
        updateViews();
    }

    /** Shows the first list when true, else the second. */
    public void setFirstListShown(boolean first) {
        current = first ? 0 : 1;
        updateViews();
    }

    public ListView getCurrentListView() {
        return listViews[current];
    }

    public ListAdapter getCurrentAdapter() {
        return listViews[current].getAdapter();
    }

    public ListView getListView() {
        return getCurrentListView();
    }

    private void updateViews() {
        for (int i = 0; i < 2; i++) {
            ListAdapter adapter = listViews[i].getAdapter();
            boolean empty = adapter == null || adapter.isEmpty();
            listViews[i].setVisibility(i == current && !empty ? View.VISIBLE : View.GONE);
            emptyViews[i].setVisibility(i == current && empty ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onItemClick(parent == listViews[0], (ListView) parent, view, position, id);
    }

    /** A click on a row of the first list (first true) or of the second. */
    public void onItemClick(boolean first, ListView listView, View view, int position, long id) {
    }
}
