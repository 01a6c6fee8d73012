/*
 * Search results screen for messages: it takes the search term from the intent, trims it, and
 * passes it as the pattern parameter of the message search URI to an asynchronous query started
 * through SearchResultsHandler. The list adapter starts with no cursor.
 */
package com.daldato.contacts.mms;

import android.app.ListActivity;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.daldato.contacts.R;
import com.daldato.contacts.telephony.MessageUris;
import com.daldato.contacts.telephony.ThreadIds;

public class MmsSearchActivity extends ListActivity {
    /**
     * Thread list URI with simple=true, paired with the id and recipient-id columns in PROJECTION.
     */
    static final Uri THREADS_URI = 
        ThreadIds.CONTENT_URI.buildUpon()
                .appendQueryParameter("simple", "true")
                .build();
    
    static final String[] PROJECTION = new String[] {
        "_id",
        "recipient_ids"
    };
    
    TextView headerTitle;
    SearchResultAdapter adapter;
    private SearchResultsHandler queryHandler;
    
    String query;
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mms_search_activity);
        
        headerTitle = (TextView) findViewById(R.id.header_title);
        
        Intent intent = getIntent();

        String query = intent.getStringExtra(SearchManager.QUERY);
        // Falls back to the suggestion's extra data when no plain search query is present.
        if(query == null) {
            query = intent.getStringExtra(SearchManager.EXTRA_DATA_KEY);
        }
        
        // A null term stays null; otherwise leading and trailing spaces are removed. The local
        // variable shadows the field, which receives the result here.
        this.query = (query == null) ? query : query.trim();
        
        ContentResolver cr = getContentResolver();
        queryHandler = new SearchResultsHandler(this, cr);
        
        Uri uri =  MessageUris.SEARCH_URI.buildUpon().appendQueryParameter("pattern", this.query).build();
        // Token 0 with null cookie, projection, selection and sort order, so the query returns
        // whatever columns the search URI provides.
        queryHandler.startQuery(0, null, uri, 
                null, null, null, null);
        
        adapter = new SearchResultAdapter(this, this, null, false);
        
        setListAdapter(adapter);
    }

}
