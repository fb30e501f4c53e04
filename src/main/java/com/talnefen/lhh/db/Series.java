/*
 * Plain entity for one SERIES row, an id and a name, filled from the catalogue's S lines and
 * mapped by SeriesDao.
 */
package com.talnefen.lhh.db;

public class Series {
    private int id;
    private String name;

    public Series() {
    }

    public Series(int id, String name) {
        this.id = id;
        this.name = name;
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
}
