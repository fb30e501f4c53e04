/*
 * Shows the reading history as covers captioned with the page reached. The history is read once,
 * the matching books are looked up in the same order, and the two lists stay index-aligned so
 * getTitle can find the page by position.
 */
package com.talnefen.lhh.activities;

import com.talnefen.lhh.data.BookRepository;
import com.talnefen.lhh.db.Book;
import com.talnefen.lhh.db.History;

import java.util.ArrayList;
import java.util.List;

/**
 * The history, newest first: each book read with the page reached under its cover.
 */
public class BookRefAdapter extends BookAdapter {
    private final List<History> history;

    public BookRefAdapter(BookRepository bookRepository, OnBookClickListener listener) {
        this(bookRepository, bookRepository.getHistory(), listener);
    }

    /**
     * The history must be fetched before super is called so that one list feeds both the book
     * lookup and the field, since a field cannot be set before super.
     */
    private BookRefAdapter(BookRepository bookRepository, List<History> history, OnBookClickListener listener) {
        super(bookRepository, booksOf(bookRepository, history), listener);
        this.history = history;
    }

    /**
     * One findBookById per entry, so books.get(i) is the book of history.get(i).
     */
    private static List<Book> booksOf(BookRepository bookRepository, List<History> history) {
        List<Book> books = new ArrayList<Book>();
        for (History entry : history) {
            books.add(bookRepository.findBookById(entry.getBookId()));
        }
        return books;
    }

    /**
     * Example: a saved page 4 appears as 5 after the book name.
     */
    @Override
    protected String getTitle(Book book, int position) {
        // Pages count from 0 in the reader and from 1 for a person.
        return book.getName() + "（第" + (history.get(position).getPageNumber() + 1) + "页）";
    }
}
