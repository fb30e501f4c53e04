/*
 * Gives the screens access to books, series and reading history through the DAOs of the
 * application's AppSession, and builds image URLs from book and series names. Series and
 * categories share one id space: ids below Categories.FIRST_CATEGORY_ID are series, and the others
 * are resolved by Categories. Reading history is kept as one row per book, and the highest id
 * marks the most recent entry.
 */
package com.talnefen.lhh.data;

import android.content.Context;

import com.talnefen.lhh.LhhApplication;
import com.talnefen.lhh.util.Categories;
import com.talnefen.lhh.db.AppSession;
import com.talnefen.lhh.db.Book;
import com.talnefen.lhh.db.BookDao;
import com.talnefen.lhh.db.History;
import com.talnefen.lhh.db.HistoryDao;
import com.talnefen.lhh.db.Series;
import com.talnefen.lhh.db.SeriesDao;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class BookRepository {

    private BookDao bookDao;
    private SeriesDao seriesDao;
    private HistoryDao historyDao;
    private Context mContext;

    public BookRepository(Context context) {
        mContext = context;
        // The context must be the LhhApplication instance itself, or this cast throws.
        AppSession appSession = ((LhhApplication) mContext).getAppSession();
        bookDao = appSession.getBookDao();
        seriesDao = appSession.getSeriesDao();
        historyDao = appSession.getHistoryDao();
    }

    /**
     * Picks up to 10 distinct ids at random, then loads those books in a random order.
     */
    public List<Book> getRandomBooks() {
        int numberOfRandoms = 10;
        // Ids are treated as running from 1 to the row count. Gaps in the ids, or fewer than 10
        // books, mean fewer than 10 books come back.
        int maxId = (int) bookDao.count();

        Set<Integer> idSet = new HashSet<Integer>(numberOfRandoms);
        Random random = new Random();
        int i = 0;
        // Counts up only when a new distinct id was added
        while (i < numberOfRandoms && i < maxId) {
            idSet.add(1+ random.nextInt(maxId));
            if (i < idSet.size()) {
                i++;
            }
        }

        return bookDao.queryBuilder()
                .where(BookDao.Properties.Id.in(idSet))
                .orderRaw("random()")
                .list();
    }

    /**
     * Matches the name as a substring. A "%" or "_" inside bookName acts as a LIKE wildcard too.
     */
    public List<Book> searchBooks(String bookName) {
        return bookDao.queryBuilder()
                .where(BookDao.Properties.Name.like("%"+bookName+"%"))
                .list();
    }
    public List<Book> getBooksBySeriesId(int seriesId) {
        return bookDao.queryBuilder()
                .where(BookDao.Properties.SeriesId.eq(seriesId))
                .list();
    }

    public List<Book> getBooksOfSeries(int seriesId) {
        return bookDao.queryBuilder()
                .where(BookDao.Properties.SeriesId.eq(seriesId))
                .list();
    }
    /**
     * For example, series "A B", book "C" and page 3 give BASE_URL + "series/A%20B/C/3.jpg".
     * Category books use "single/" and the category name instead.
     */
    public String getPageImageUrl(Book book, int pageNum) {
        String url = Categories.BASE_URL;
        if (book.getSeriesId() < Categories.FIRST_CATEGORY_ID) {
            // The book's series must exist, or series.getName() throws.
            Series series = findSeriesById(book.getSeriesId());
            url += "series/"+encodeUrlSegment(series.getName())+"/"+encodeUrlSegment(book.getName());
        } else {
            String categoryName = Categories.getCategoryName(book.getSeriesId());
            url += "single/"+encodeUrlSegment(categoryName)+"/"+encodeUrlSegment(book.getName());
        }
        url += "/"+pageNum+".jpg";
        return url;
    }

    private String encodeUrlSegment(String value) {
        try {
            // URLEncoder encodes a space as "+", which a URL path reads as a plus sign, so it
            // becomes "%20"; a real "+" is already "%2B". UTF-8 is always available, so the null
            // return is not reached in practice.
            return URLEncoder.encode(value, "utf-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
        }
        return null;
    }

    private Series findSeriesById(int seriesId) {
        // unique() returns null when no row matches.
        return seriesDao.queryBuilder().where(SeriesDao.Properties.Id.eq(seriesId)).unique();
    }

    public Book findBookById(int id) {
        return bookDao.queryBuilder()
                .where(BookDao.Properties.Id.eq(id))
                .unique();
    }

    public List<Series> getAllSeries() {
        return seriesDao.queryBuilder()
                .where(SeriesDao.Properties.Id.lt(Categories.FIRST_CATEGORY_ID))
                .list();
    }

    /**
     * Uses page 0 of the book with the lowest id in the series. The series must contain at least
     * one book, or getName() is called on null.
     */
    public String getSeriesCoverUrl(Series series) {
        String url = Categories.BASE_URL;
        Book firstBookOfSeries = bookDao.queryBuilder()
                .where(BookDao.Properties.SeriesId.eq(series.getId()))
                .orderAsc(BookDao.Properties.Id)
                .limit(1)
                .unique();

        url += "series/"+encodeUrlSegment(series.getName())+"/"+encodeUrlSegment(firstBookOfSeries.getName());
        url += "/0.jpg";
        return url;
    }

    public long countBooksInSeries(Series series) {
        return bookDao.queryBuilder()
                .where(BookDao.Properties.SeriesId.eq(series.getId()))
                .count();
    }

    public List<History> getHistory() {
        // Newest first, capped at the 30 most recent entries.
        return historyDao.queryBuilder()
                .orderDesc(HistoryDao.Properties.Id)
                .limit(30)
                .list();
    }

    private void saveHistory(History history) {
        historyDao.insert(history);
    }

    private void deleteHistory(int bookId) {
        History history = findHistoryByBookId(bookId);
        if (history != null) {
            historyDao.delete(history);
        }
    }


    /**
     * Removes the book's old entry and then inserts one with an id one higher than the current
     * maximum, so the book moves to the top of getHistory. For example, a last id of 7 gives 8,
     * and an empty table gives 1.
     */
    public void addHistory(int bookId, int bookPageNumber) {
        deleteHistory(bookId);
        History lastHistory = historyDao.queryBuilder()
                .orderDesc(HistoryDao.Properties.Id)
                .limit(1)
                .unique();
        long historyId;
        if (lastHistory != null) {
            historyId = lastHistory.getId() + 1L;
        } else {
            historyId = 1L;
        }
        saveHistory(new History(historyId,bookId, bookPageNumber));
    }

    /**
     * Relies on each book having at most one history row, which addHistory keeps true by deleting
     * before it inserts.
     */
    public History findHistoryByBookId(int bookId) {
        return historyDao.queryBuilder()
                .where(HistoryDao.Properties.BookId.eq(bookId))
                .unique();
    }
}
