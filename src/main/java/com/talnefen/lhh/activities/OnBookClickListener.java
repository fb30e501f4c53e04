/*
 * Callback through which the book adapters pass the clicked book, without its position or view, to
 * their host.
 */
package com.talnefen.lhh.activities;

import com.talnefen.lhh.db.Book;

/**
 * Told of a book clicked in any of the lists; the hosting activity implements it.
 */
public interface OnBookClickListener {
    void onBookClick(Book book);
}
