/*
 * Lists the books returned by searchBooks for one key, captioned by name like a category list; the
 * search runs once, when the adapter is built.
 */
package com.talnefen.lhh.activities;

import com.talnefen.lhh.data.BookRepository;

/**
 * The books whose names contain the key, each with its name under the cover.
 */
public class SearchResultAdapter extends TitledBookAdapter {
    public SearchResultAdapter(BookRepository bookRepository, String key, OnBookClickListener listener) {
        super(bookRepository, bookRepository.searchBooks(key), listener);
    }
}
