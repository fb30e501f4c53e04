/*
 * Maps History to the HISTORY table for greenDAO. Unlike BOOK and SERIES, its key is a nullable
 * Long: an entry inserted without an id gets the database's row id, which updateKeyAfterInsert
 * writes back, and hasKey tells new entries from stored ones.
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
 * DAO for table "HISTORY".
 */
public class HistoryDao extends AbstractDao<History, Long> {

    public static final String TABLENAME = "HISTORY";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookId = new Property(1, int.class, "bookId", false, "BOOK_ID");
        public final static Property PageNumber = new Property(2, int.class, "pageNumber", false, "PAGE_NUMBER");
    }

    public HistoryDao(DaoConfig config, AppSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The _id column has no NOT NULL, so SQLite assigns the next row id when no id is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"BOOK_ID\" INTEGER NOT NULL ," +
                "\"PAGE_NUMBER\" INTEGER NOT NULL );");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, History entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, which after clearBindings inserts NULL and lets
        // SQLite choose the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBookId());
        stmt.bindLong(3, entity.getPageNumber());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, History entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key stays null rather than reading as 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public History readEntity(Cursor cursor, int offset) {
        return new History(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.getInt(offset + 1),
                cursor.getInt(offset + 2));
    }

    @Override
    public void readEntity(Cursor cursor, History entity, int offset) {
        throw new UnsupportedOperationException("History rows are not refreshed in place");
    }

    @Override
    protected final Long updateKeyAfterInsert(History entity, long rowId) {
        // Stores the assigned row id on the entity, so a later update targets the new row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(History entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(History entity) {
        // An entity with an id counts as stored, so greenDAO's save updates it instead of
        // inserting a new row.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
