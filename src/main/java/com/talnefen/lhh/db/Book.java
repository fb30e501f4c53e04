/*
 * Plain entity for one BOOK row; BookDao reads and writes its four fields by column position, and
 * only the id has a setter, used to store the key after an insert.
 */
package com.talnefen.lhh.db;

/**
 * A picture-story book: it belongs to a series (id below 1000) or a category (id 1000 and
 * above), and has pageNum pages, numbered from 0.
 */
public class Book {
    private int id;
    private String name;
    private int seriesId;
    private int pageNum;

    public Book() {
    }

    public Book(int id, String name, int seriesId, int pageNum) {
        this.id = id;
        this.name = name;
        this.seriesId = seriesId;
        this.pageNum = pageNum;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public int getPageNum() {
        return pageNum;
    }
}
