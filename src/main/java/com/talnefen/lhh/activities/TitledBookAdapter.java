/*
 * Captions each cover with the book's name and fetches one category's books on construction; the
 * protected constructor lets a subclass supply another list with the same captions.
 */
package com.talnefen.lhh.activities;

import com.talnefen.lhh.data.BookRepository;
import com.talnefen.lhh.db.Book;

import java.util.List;

/**
 * One category's books, each with its name under the cover.
 */
public class TitledBookAdapter extends BookAdapter {
    public TitledBookAdapter(BookRepository bookRepository, int categoryId, OnBookClickListener listener) {
        // Category ids live in the same column as series ids, so a category's books are found by
        // series id.
        this(bookRepository, bookRepository.getBooksBySeriesId(categoryId), listener);
    }

    protected TitledBookAdapter(BookRepository bookRepository, List<Book> books, OnBookClickListener listener) {
        super(bookRepository, books, listener);
    }

    @Override
    protected String getTitle(Book book, int position) {
        return book.getName();
    }
}
