/*
 * Maps Book to the BOOK table for greenDAO: createTable defines the columns, the bindValues pair
 * writes an entity into a statement in column order, and readEntity builds one from a cursor row.
 * The int id is the primary key but travels as a Long key, widened in getKey and narrowed when an
 * insert returns its row id.
 */
package com.talnefen.lhh.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BOOK".
 */
public class BookDao extends AbstractDao<Book, Long> {

    public static final String TABLENAME = "BOOK";

    /**
     * Ordinals 0 to 3 match the cursor offsets in readEntity and, plus one, the bind indices in
     * bindValues.
     */
    public static class Properties {
        public final static Property Id = new Property(0, int.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property SeriesId = new Property(2, int.class, "seriesId", false, "SERIES_ID");
        public final static Property PageNum = new Property(3, int.class, "pageNum", false, "PAGE_NUM");
    }

    public BookDao(DaoConfig config, AppSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The id column is NOT NULL, so every row carries an explicit id, which the catalogue
        // supplies.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," +
                "\"NAME\" TEXT," +
                "\"SERIES_ID\" INTEGER NOT NULL ," +
                "\"PAGE_NUM\" INTEGER NOT NULL );");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Book entity) {
        // Statements are reused, so clearing first means a null name stays unbound and is stored
        // as NULL instead of the previous row's name.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getSeriesId());
        stmt.bindLong(4, entity.getPageNum());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Book entity) {
        // The platform statement is wrapped so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public Book readEntity(Cursor cursor, int offset) {
        // Offsets are relative so a row can be read from a wider cursor, such as a join; a NULL
        // name comes back as null.
        return new Book(cursor.getInt(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.getInt(offset + 2),
                cursor.getInt(offset + 3));
    }

    @Override
    public void readEntity(Cursor cursor, Book entity, int offset) {
        throw new UnsupportedOperationException("Book rows are not refreshed in place");
    }

    @Override
    protected final Long updateKeyAfterInsert(Book entity, long rowId) {
        // The row id is narrowed to int to fit Book.id, while the full long is returned as the
        // key.
        entity.setId((int) rowId);
        return rowId;
    }

    @Override
    public Long getKey(Book entity) {
        // Widens the int id; a null entity gives a null key.
        return entity != null ? (long) entity.getId() : null;
    }

    @Override
    public boolean hasKey(Book entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
