/*
 * Robolectric tests of SearchResultsActivity fed ACTION_SEARCH intents with the query in
 * SearchManager.QUERY, first at creation and then through newIntent on the same instance. After
 * each query the test checks the adapter's item count together with the empty view's visibility,
 * and it clicks a bound row to see the reader intent it starts.
 */
package com.talnefen.lhh.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talnefen.lhh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Search results from an ACTION_SEARCH intent as the system sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchResultsActivityTest {
    private static Intent search(String query) {
        return new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
    }

    @Test
    public void searchListsMatchingBooksLogsAndOpensTheChosenOne() {
        // The query is padded with spaces, and the log entry reads "search: 白", so the query is
        // trimmed before it is searched and logged.
        ActivityController<SearchResultsActivity> controller =
                Robolectric.buildActivity(SearchResultsActivity.class, search("  白 ")).setup();
        SearchResultsActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.list_search_results);
        View emptyView = activity.findViewById(R.id.empty_view);
        // Two books match, so the empty view is hidden.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, emptyView.getVisibility());
        assertEquals("search: 白", ShadowLog.getLogsForTag("TCAgent").get(0).msg);

        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 0);
        String name = ((TextView) holder.itemView.findViewById(R.id.title)).getText().toString();
        assertTrue(name.contains("白"));
        holder.itemView.performClick();
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureDisplayActivity.class.getName(), reader.getComponent().getClassName());
        // Either match may come first, so both book ids, 8 and 2, are accepted.
        assertTrue(reader.getIntExtra("book", -1) == 8 || reader.getIntExtra("book", -1) == 2);
        assertFalse(reader.hasExtra("page"));

        controller.newIntent(search("红楼梦"));
        // A new query on the running instance replaces the rows, and with no match the empty view
        // shows.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, emptyView.getVisibility());
        controller.newIntent(search("鸡毛"));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, emptyView.getVisibility());
        // Rotated after the latest search: the platform starts the new instance with the old
        // one's intent.
        list = Robolectric.buildActivity(SearchResultsActivity.class, activity.getIntent()).setup().get()
                .findViewById(R.id.list_search_results);
        // The new instance found one row, so getIntent had returned the latest search intent
        // rather than the first one.
        assertEquals(1, list.getAdapter().getItemCount());

        assertFalse(activity.isFinishing());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // The home (up) item finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheScreen() {
        SearchResultsActivity activity =
                Robolectric.buildActivity(SearchResultsActivity.class, search("红岩")).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
