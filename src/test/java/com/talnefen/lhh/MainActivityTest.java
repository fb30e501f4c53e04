/*
 * Robolectric tests of MainActivity's three fragment lists. Each list is found by its fragment
 * tag, every row is bound and clicked by hand, and the intents those clicks start are read back to
 * learn which book and page each row opens. The history test writes rows through BookRepository
 * while the activity is stopped, then brings the activity back to the foreground so it shows them.
 */
package com.talnefen.lhh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talnefen.lhh.activities.PictureDisplayActivity;
import com.talnefen.lhh.data.BookRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import animators.list.recyclerview.adapters.OuterAnimationAdapter;

/**
 * The main screen as the splash opens it, with its recommend, category and history
 * lists, the category pick and the reader opened for a clicked book.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets a freshly created and
     * resumed activity.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity main = controller.get();

    /**
     * Idles first so that pending fragment transactions and list loads finish before the view is
     * read. The fragment's root view is the RecyclerView itself. A tag with no fragment added
     * fails with a NullPointerException.
     */
    private RecyclerView list(String tag) {
        idle();
        return (RecyclerView) main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /**
     * Advances the paused main looper by 500 ms, running every task posted or delayed within that
     * time, such as a smooth scroll.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Binds each item of the list, clicks it and gives the intent that the click started. */
    private List<Intent> clickAll(RecyclerView list, List<String> titles) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<Intent> started = new ArrayList<Intent>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Rows are created and bound directly instead of through layout, so rows that would be
            // off screen are covered too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.title)).getText().toString());
            holder.itemView.performClick();
            // getNextStartedActivity removes the intent it returns, so each click's intent is read
            // exactly once. A click that starts nothing gives null, and the test then fails on
            // getComponent.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(PictureDisplayActivity.class.getName(), intent.getComponent().getClassName());
            started.add(intent);
        }
        return started;
    }

    /**
     * Rows from the recommend and category lists open a book at no particular page, so the intent
     * carries no page extra. A value of -1 marks a missing book extra.
     */
    private List<Integer> bookIds(RecyclerView list) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Intent intent : clickAll(list, new ArrayList<String>())) {
            assertFalse(intent.hasExtra("page"));
            ids.add(intent.getIntExtra("book", -1));
        }
        return ids;
    }

    @Test
    public void recommendShowsTenRandomBooksAnimatedAndRefreshes() {
        RecyclerView recommend = list("recommend");
        assertTrue(recommend.getAdapter() instanceof OuterAnimationAdapter);
        List<Integer> first = bookIds(recommend);
        // A set of size 10 means at least ten distinct book ids.
        assertEquals(10, new HashSet<Integer>(first).size());
        main.findViewById(R.id.btn_refresh).performClick();
        List<Integer> second = bookIds(list("recommend"));
        assertEquals(10, new HashSet<Integer>(second).size());
        // The lists are compared in order, so the same ten books in a new order also count as a
        // refresh.
        assertNotEquals(first, second);
    }

    @Test
    public void categoryShowsItsBooksAndKeepsEachPosition() {
        main.findViewById(R.id.tab_category).performClick();
        RecyclerView category = list("category");
        List<String> titles = new ArrayList<String>();
        // The first category holds book ids 8 to 13, in that order.
        assertEquals(Arrays.asList(8, 9, 10, 11, 12, 13), bookIds(category));
        // The rows are clicked a second time only to collect their titles, because bookIds
        // discards them.
        clickAll(category, titles);
        assertEquals("白蛇传", titles.get(0));
        category.smoothScrollToPosition(5);
        idle();
        int scrolled = ((LinearLayoutManager) category.getLayoutManager()).findFirstVisibleItemPosition();
        // A first visible position above 0 proves that the smooth scroll moved the list.
        assertTrue(scrolled > 0);
        Spinner spinner = main.findViewById(R.id.category_spinner);
        spinner.setSelection(1);
        assertEquals(Arrays.asList(14, 15, 16, 17, 18, 19), bookIds(list("category")));
        // The same RecyclerView object is still read here, so the fragment keeps one list across
        // picks and resets it to the top for the new category.
        assertEquals(0, ((LinearLayoutManager) category.getLayoutManager()).findFirstVisibleItemPosition());
        spinner.setSelection(0);
        idle();
        // Switching back to the first category restores the position it was scrolled to, so each
        // category keeps its own position.
        assertEquals(scrolled, ((LinearLayoutManager) category.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void historyShowsBooksReadNewestFirstAndOpensAtTheirPage() {
        main.findViewById(R.id.tab_history).performClick();
        // A fresh application has no history rows.
        assertEquals(0, list("history").getAdapter().getItemCount());
        // The reader writes the page reached on pause; back on the main screen, history shows it.
        controller.pause().stop();
        // This repository uses the same application as the activity, so it writes to the database
        // the history list reads.
        BookRepository repository = new BookRepository(main.getApplication());
        repository.addHistory(3, 1);
        repository.addHistory(12, 2);
        // Restarting runs the activity's start and resume steps again, which is when the history
        // list reloads.
        controller.restart().start().resume();
        List<String> titles = new ArrayList<String>();
        List<Intent> opened = clickAll(list("history"), titles);
        // Book 12 was added last, so it comes first. The suffix shows the stored zero-based page
        // plus one: page 2 appears as 第3页 and page 1 as 第2页.
        assertEquals(Arrays.asList("神笔马良（第3页）", "西游记之火焰山（第2页）"), titles);
        assertEquals(12, opened.get(0).getIntExtra("book", -1));
        assertEquals(2, opened.get(0).getIntExtra("page", -1));
        assertEquals(1, opened.get(1).getIntExtra("page", -1));
    }
}
