/*
 * Hosts the three tab fragments in one container and switches between them by hiding and showing
 * rather than replacing, so each keeps its state. onCreate builds or recovers the fragments by
 * tag, wires the refresh button, category spinner and tab buttons, then shows the recommend tab;
 * showTab may only run once the fragments exist. Clicks from any list come back through
 * onBookClick, which looks up the saved page before starting the reader, and returning to this
 * screen refreshes the history tab.
 */
package com.talnefen.lhh;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.talnefen.lhh.activities.CategoryFragment;
import com.talnefen.lhh.activities.HistoryFragment;
import com.talnefen.lhh.activities.OnBookClickListener;
import com.talnefen.lhh.activities.PictureDisplayActivity;
import com.talnefen.lhh.activities.RecommendFragment;
import com.talnefen.lhh.activities.SearchResultsActivity;
import com.talnefen.lhh.data.BookRepository;
import com.talnefen.lhh.db.Book;
import com.talnefen.lhh.db.History;
import com.talnefen.lhh.util.Categories;

/**
 * The main screen: three tabs (recommend, category, history), each a fragment shown in turn,
 * the search action, and the reader opened for a clicked book.
 */
public class MainActivity extends AppCompatActivity implements OnBookClickListener {
    /**
     * Indexed like the tabs of showTab: tag i belongs to tab i, and the restore branch looks the
     * fragments up by these same tags.
     */
    private static final String[] TAGS = {"recommend", "category", "history"};
    private static final int COLUMN_COUNT = 2;
    private RecommendFragment recommendFragment;
    private CategoryFragment categoryFragment;
    private HistoryFragment historyFragment;
    private BookRepository bookRepository;
    private View refreshButton;
    private Spinner categorySpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bookRepository = new BookRepository(getApplication());
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A null bundle means a fresh start; after a restore the manager has already re-added the
        // fragments, and adding them again would put duplicates in the container.
        if (savedInstanceState == null) {
            recommendFragment = RecommendFragment.newInstance(COLUMN_COUNT);
            categoryFragment = CategoryFragment.newInstance(COLUMN_COUNT, Categories.FIRST_CATEGORY_ID);
            historyFragment = HistoryFragment.newInstance(COLUMN_COUNT);
            // commitNow adds the fragments synchronously, so the showTab call at the end of
            // onCreate can show and hide them at once.
            fragmentManager.beginTransaction()
                    .add(R.id.fragment_container, recommendFragment, TAGS[0])
                    .add(R.id.fragment_container, categoryFragment, TAGS[1])
                    .add(R.id.fragment_container, historyFragment, TAGS[2])
                    .commitNow();
        } else {
            // The fragment manager brings the fragments back itself.
            recommendFragment = (RecommendFragment) fragmentManager.findFragmentByTag(TAGS[0]);
            categoryFragment = (CategoryFragment) fragmentManager.findFragmentByTag(TAGS[1]);
            historyFragment = (HistoryFragment) fragmentManager.findFragmentByTag(TAGS[2]);
        }
        refreshButton = findViewById(R.id.btn_refresh);
        // The lambda reads the field at click time, so it uses whichever fragment instance the
        // branch above assigned.
        refreshButton.setOnClickListener(v -> recommendFragment.refresh());
        categorySpinner = findViewById(R.id.category_spinner);
        categorySpinner.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, Categories.NAMES));
        // The spinner also reports its first selection after layout, so position 0 gives
        // FIRST_CATEGORY_ID, the id the fragment was created with; position 1 gives 1001, which
        // matches NAMES[1].
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                categoryFragment.changeCategory(Categories.FIRST_CATEGORY_ID + position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Each button passes the index of its fragment both in TAGS and in the array of showTab.
        findViewById(R.id.tab_recommend).setOnClickListener(v -> showTab(0));
        findViewById(R.id.tab_category).setOnClickListener(v -> showTab(1));
        findViewById(R.id.tab_history).setOnClickListener(v -> showTab(2));
        // Always starts on the recommend tab, also after a restore.
        showTab(0);
    }

    /**
     * Shows the fragment of tab 0 (recommend), 1 (category) or 2 (history) and hides the others,
     * with the refresh button on the recommend tab and the category pick on the category tab.
     */
    private void showTab(int tab) {
        // Same order as TAGS, so an index means the same tab in both.
        Fragment[] fragments = {recommendFragment, categoryFragment, historyFragment};
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == tab) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
        }
        // commitNow applies the fragment visibility before the refresh button and the spinner are
        // switched below.
        transaction.commitNow();
        refreshButton.setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
        categorySpinner.setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Back from the reader or another screen: the history may have a new book or page.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs only after the activity was stopped, so a first launch, which goes straight through
        // onCreate and onStart, does not refresh the history here.
        historyFragment.refresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        // Queries go to the search results screen as ACTION_SEARCH intents.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(
                new ComponentName(this, SearchResultsActivity.class)));
        // Returning true makes the menu visible.
        return true;
    }

    /**
     * Opens the book in the reader, at its saved page when it is in the history.
     */
    @Override
    public void onBookClick(Book book) {
        Intent intent = new Intent(this, PictureDisplayActivity.class);
        // Only the int id is put in the intent, not the Book object.
        intent.putExtra("book", book.getId());
        History history = bookRepository.findHistoryByBookId(book.getId());
        // A book never read has no history entry, so no page extra is put.
        if (history != null) {
            intent.putExtra("page", history.getPageNumber());
        }
        startActivity(intent);
    }
}
