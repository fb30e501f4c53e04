/*
 * Robolectric tests of BookRepository against the shipped catalogue, read through the
 * application's database session. They cover random picks, search, series and category lists, page
 * and cover URLs, and the history table. One test deletes rows through BookDao directly to shrink
 * the catalogue under getRandomBooks. Each test gets a fresh application, so deleted books and
 * history rows don't carry over from one test to the next.
 */
package com.talnefen.lhh.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talnefen.lhh.LhhApplication;
import com.talnefen.lhh.db.Book;
import com.talnefen.lhh.db.BookDao;
import com.talnefen.lhh.db.History;
import com.talnefen.lhh.db.Series;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Every public call of BookRepository on the shipped catalogue (src/main/assets/catalogue.tsv),
 * through the application that the manifest names.
 */
@RunWith(RobolectricTestRunner.class)
public class BookRepositoryTest {
    /**
     * A percent-encoded series folder, shared as a prefix by several expected URLs below.
     */
    private static final String XIYOUJI = "series/%E8%A5%BF%E6%B8%B8%E8%AE%B0/";
    private final BookRepository repository = new BookRepository(RuntimeEnvironment.getApplication());

    /**
     * Keeps the order of the books, so the result serves both for ordered comparisons and for set
     * comparisons.
     */
    static List<String> names(List<Book> books) {
        List<String> names = new ArrayList<String>();
        for (Book book : books) {
            names.add(book.getName());
        }
        return names;
    }

    @Test
    public void randomBooksAreTenDistinctBooksOrAllOfFewer() throws Exception {
        List<Book> books = repository.getRandomBooks();
        assertEquals(10, books.size());
        assertEquals(10, new HashSet<String>(names(books)).size());
        BookDao bookDao = ((LhhApplication) RuntimeEnvironment.getApplication()).getAppSession().getBookDao();
        // Leaves only books with ids up to 5, so getRandomBooks must return all five instead of
        // drawing ten.
        bookDao.queryBuilder().where(BookDao.Properties.Id.gt(5)).buildDelete().executeDeleteWithoutDetachingEntities();
        // Run aside, so that a draw that never ends fails the test.
        assertEquals(5, (int) Executors.newSingleThreadExecutor()
                .submit(() -> repository.getRandomBooks().size()).get(20, TimeUnit.SECONDS));
        bookDao.deleteAll();
        // With no books left, the result is an empty list.
        assertTrue(repository.getRandomBooks().isEmpty());
    }

    @Test
    public void searchAndListsOfASeriesOrCategory() {
        // The result is compared as a set, because the order of search results isn't fixed.
        assertEquals(new HashSet<String>(Arrays.asList("白蛇传", "西游记之三打白骨精")),
                new HashSet<String>(names(repository.searchBooks("白"))));
        assertTrue(repository.searchBooks("红楼梦").isEmpty());
        assertEquals(Arrays.asList("西游记之大闹天宫", "西游记之三打白骨精", "西游记之火焰山", "西游记之真假美猴王"),
                names(repository.getBooksOfSeries(1)));
        // Id 1001 is a category. getAllSeries below returns only ids under 1000.
        assertEquals(Arrays.asList("小兵张嘎", "鸡毛信", "地道战", "铁道游击队", "红岩", "林海雪原"),
                names(repository.getBooksBySeriesId(1001)));
        assertEquals("铁道游击队", repository.findBookById(17).getName());
        // An unknown id gives null.
        assertNull(repository.findBookById(99));
    }

    @Test
    public void pageAndCoverUrls() {
        // A book in a series is found at host/series/<series>/<book>/<page>.jpg. Book 8 uses the
        // single/<category> path instead.
        assertEquals("http://localhost:8765/" + XIYOUJI
                        + "%E8%A5%BF%E6%B8%B8%E8%AE%B0%E4%B9%8B%E7%81%AB%E7%84%B0%E5%B1%B1/1.jpg",
                repository.getPageImageUrl(repository.findBookById(3), 1));
        assertEquals("http://localhost:8765/single/%E6%B0%91%E9%97%B4%E6%95%85%E4%BA%8B/"
                + "%E7%99%BD%E8%9B%87%E4%BC%A0/0.jpg", repository.getPageImageUrl(repository.findBookById(8), 0));
        List<Series> series = repository.getAllSeries();
        assertEquals(2, series.size());
        for (Series each : series) {
            assertTrue(each.getId() < 1000);
        }
        // A series cover is page 0 of that series' first book.
        assertEquals("http://localhost:8765/" + XIYOUJI
                        + "%E8%A5%BF%E6%B8%B8%E8%AE%B0%E4%B9%8B%E5%A4%A7%E9%97%B9%E5%A4%A9%E5%AE%AB/0.jpg",
                repository.getSeriesCoverUrl(series.get(0)));
        // A space is %20 in a URL path; "+" would be a plus sign.
        assertEquals("http://localhost:8765/single/%E6%B0%91%E9%97%B4%E6%95%85%E4%BA%8B/Ma%20Liang/2.jpg",
                repository.getPageImageUrl(new Book(20, "Ma Liang", 1000, 3), 2));
        assertEquals(4, repository.countBooksInSeries(series.get(0)));
        assertEquals(3, repository.countBooksInSeries(series.get(1)));
    }

    @Test
    public void historyKeepsOneRowPerBookNewestFirst() {
        assertNull(repository.findHistoryByBookId(5));
        repository.addHistory(5, 1);
        repository.addHistory(6, 0);
        repository.addHistory(5, 2);
        History history = repository.findHistoryByBookId(5);
        // Adding book 5 again replaced its row: its page is now 2, and book 6's row is still kept
        // alongside it.
        assertEquals(2, history.getPageNumber());
        // Book 6 took id 2 after book 5's first row; book 5's new row is the last id + 1.
        assertEquals(Long.valueOf(3), history.getId());
        assertEquals(2, repository.getHistory().size());
        // These 35 adds end with book 35. The list is capped at 30 and newest first, so it runs
        // from book 35 down to book 6, and books 1 to 5 drop out.
        for (int bookId = 1; bookId <= 35; bookId++) {
            repository.addHistory(bookId, 0);
        }
        List<History> all = repository.getHistory();
        assertEquals(30, all.size());
        assertEquals(35, all.get(0).getBookId());
        assertEquals(6, all.get(29).getBookId());
    }
}
