/*
 * Lists books matching a search query and opens the picture viewer for a tapped book. The query
 * comes in an ACTION_SEARCH intent, either at creation or through onNewIntent while the activity
 * is running. handleIntent trims the query, sets a SearchResultAdapter, and shows or hides the
 * empty view from a separate searchBooks call. It also logs a "search" analytics event with the
 * key. The action bar's search view is set up from this activity's searchable info.
 */
package com.talnefen.lhh.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.talnefen.lhh.R;
import com.talnefen.lhh.data.BookRepository;
import com.talnefen.lhh.db.Book;

public class SearchResultsActivity extends AppCompatActivity
        implements OnBookClickListener {

    private RecyclerView mRecyclerView;
    private BookRepository bookRepository;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);
        // The up arrow is handled in onOptionsItemSelected, where the home id finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bookRepository = new BookRepository(getApplication());
        mRecyclerView = findViewById(R.id.list_search_results);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyView = findViewById(R.id.empty_view);
        handleIntent(getIntent());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.menu_search).getActionView();
        // getComponentName points the search view at this activity's own searchable configuration.
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Kept as the activity's intent, so a recreated activity shows the latest search.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Intents with any other action leave the list and the empty view as they were.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String key = intent.getStringExtra(SearchManager.QUERY);
            // Trimming makes "  tom " and "tom" the same query, for both the adapter and the
            // analytics event.
            key = key.trim();
            mRecyclerView.setAdapter(new SearchResultAdapter(bookRepository, key, this));
            // The repository is queried again here, apart from the adapter, only to decide whether
            // the empty view shows.
            if (bookRepository.searchBooks(key).isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            // Logged after the list is updated, with the trimmed key as the event label.
            TCAgent.onEvent(this, "search", key);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of taking the default back handling.
        finish();
    }

    @Override
    public void onBookClick(Book book) {
        Intent intent = new Intent(this, PictureDisplayActivity.class);
        // Only the book id is passed. With no "page" extra the viewer opens at page 0.
        intent.putExtra("book", book.getId());
        startActivity(intent);
    }
}
