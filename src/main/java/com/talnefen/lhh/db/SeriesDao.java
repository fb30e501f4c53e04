/*
 * Maps Series to the SERIES table for greenDAO with the same pattern as BookDao: an int id used as
 * a Long key and a nullable name.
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
 * DAO for table "SERIES".
 */
public class SeriesDao extends AbstractDao<Series, Long> {

    public static final String TABLENAME = "SERIES";

    /**
     * Ordinal 0 is the id and 1 the name, matching the cursor offsets and, plus one, the bind
     * indices.
     */
    public static class Properties {
        public final static Property Id = new Property(0, int.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    }

    public SeriesDao(DaoConfig config, AppSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The id column is NOT NULL, so each row needs an explicit id, which the catalogue
        // provides.
        db.execSQL("CREATE TABLE " + constraint + "\"SERIES\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," +
                "\"NAME\" TEXT);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Series entity) {
        // Clears the reused statement so a null name is stored as NULL rather than an earlier
        // value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Series entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public Series readEntity(Cursor cursor, int offset) {
        // Reads relative to offset; a NULL name becomes null.
        return new Series(cursor.getInt(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public void readEntity(Cursor cursor, Series entity, int offset) {
        throw new UnsupportedOperationException("Series rows are not refreshed in place");
    }

    @Override
    protected final Long updateKeyAfterInsert(Series entity, long rowId) {
        // The row id is narrowed to int for Series.id; the full long is still returned as the key.
        entity.setId((int) rowId);
        return rowId;
    }

    @Override
    public Long getKey(Series entity) {
        // A null entity yields a null key; otherwise the int id is widened.
        return entity != null ? (long) entity.getId() : null;
    }

    @Override
    public boolean hasKey(Series entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
