/*
 * Ties the three DAOs together: the constructor registers their classes, whose configs each
 * session copies, and newSession builds an AppSession over the same database. OpenHelper runs
 * once, when the database file is first created: it creates the tables and imports the catalogue
 * asset line by line.
 */
package com.talnefen.lhh.db;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Master of DAO (schema version 1): knows all DAOs, creates their tables and hands out sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;
    /** The shipped catalogue in assets, see the format at its top. */
    public static final String CATALOGUE = "catalogue.tsv";

    /**
     * With ifNotExists false, creating a table that already exists fails rather than keeping the
     * old one.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        BookDao.createTable(db, ifNotExists);
        SeriesDao.createTable(db, ifNotExists);
        HistoryDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(BookDao.class);
        registerDaoClass(SeriesDao.class);
        registerDaoClass(HistoryDao.class);
    }

    @Override
    public AppSession newSession() {
        // Session scope: within one session, loading the same row twice returns the same object.
        return new AppSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public AppSession newSession(IdentityScopeType type) {
        return new AppSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables and fills them with the shipped catalogue when the database is first
     * created.
     */
    public static class OpenHelper extends DatabaseOpenHelper {
        private final Context context;

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
            // Built on the db handed in, since the helper is still opening it; no identity scope,
            // because the inserted entities are never read back through this session.
            AppSession session = new DaoMaster(db).newSession(IdentityScopeType.None);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(CATALOGUE), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Tab-separated; the first field picks the row kind: S, id, name for a series,
                    // or B, id, name, seriesId, pageNum for a book.
                    String[] fields = line.split("\t");
                    // Lines with any other first field, including blank lines where it is empty,
                    // are skipped.
                    if (fields[0].equals("S")) {
                        session.getSeriesDao().insert(new Series(Integer.parseInt(fields[1]), fields[2]));
                    } else if (fields[0].equals("B")) {
                        // A B line with fewer than five fields or a non-number throws here, and
                        // nothing below catches it, as only IOException is handled.
                        session.getBookDao().insert(new Book(Integer.parseInt(fields[1]), fields[2],
                                Integer.parseInt(fields[3]), Integer.parseInt(fields[4])));
                    }
                }
            } catch (IOException e) {
                // Wrapped so an unreadable asset fails database creation instead of leaving empty
                // tables.
                throw new IllegalStateException("The catalogue could not be read", e);
            }
        }
    }
}
