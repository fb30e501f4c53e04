/*
 * Plain entity for one HISTORY row, mapped by HistoryDao; id is a nullable Long so a new entry can
 * be inserted without one and get its key from the database.
 */
package com.talnefen.lhh.db;

/**
 * One book read, with the page reached; the newest entry has the highest id.
 */
public class History {
    private Long id;
    private int bookId;
    /**
     * 0-based; the history list adds 1 for display.
     */
    private int pageNumber;

    public History() {
    }

    public History(Long id, int bookId, int pageNumber) {
        this.id = id;
        this.bookId = bookId;
        this.pageNumber = pageNumber;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getBookId() {
        return bookId;
    }

    public int getPageNumber() {
        return pageNumber;
    }
}
