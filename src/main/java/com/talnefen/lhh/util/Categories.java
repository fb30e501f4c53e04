/*
 * Category ids start at FIRST_CATEGORY_ID and run in the order of NAMES, which also fills the
 * category spinner, so spinner position, name index and id offset are the same number.
 */
package com.talnefen.lhh.util;

/**
 * The image host and the categories: books whose series id is 1000 or above belong to the
 * category of that id rather than to a series.
 */
public class Categories {
    /** The image host: its stand-in in stubs/imagehost, served on this machine (see README). */
    public static final String BASE_URL = "http://localhost:8765/";
    public static final int FIRST_CATEGORY_ID = 1000;
    /** Category names, the first one with id 1000, the next 1001. */
    public static final String[] NAMES = {"民间故事", "战斗故事"};

    public static String getCategoryName(int categoryId) {
        // Valid only for ids from 1000 to 1000 plus NAMES.length minus 1: 1001 gives NAMES[1], and
        // an id outside that range throws ArrayIndexOutOfBoundsException.
        return NAMES[categoryId - FIRST_CATEGORY_ID];
    }
}
