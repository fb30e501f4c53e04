/*
 * Holds one DAO per table, each built from its own copy of the master's config, and registers them
 * by entity class so the generic session methods find the right DAO. DaoMaster creates it, and
 * every DAO class asked for here must have been registered there first.
 */
package com.talnefen.lhh.db;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The greenDAO session: one DAO for each table, each with its own identity scope.
 */
public class AppSession extends AbstractDaoSession {

    private final BookDao bookDao;
    private final SeriesDao seriesDao;
    private final HistoryDao historyDao;

    public AppSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The three DAOs are created and registered in one place; a new table needs its DAO here
        // and its class registered in DaoMaster.
        bookDao = new BookDao(config(daoConfigMap, BookDao.class, type), this);
        seriesDao = new SeriesDao(config(daoConfigMap, SeriesDao.class, type), this);
        historyDao = new HistoryDao(config(daoConfigMap, HistoryDao.class, type), this);
        registerDao(Book.class, bookDao);
        registerDao(Series.class, seriesDao);
        registerDao(History.class, historyDao);
    }

    /**
     * Clones the shared config so each session gets its own identity scope of the requested type
     * and sessions never share cached entities; a DAO class missing from the map gives null, and
     * clone then throws.
     */
    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    public BookDao getBookDao() {
        return bookDao;
    }

    public SeriesDao getSeriesDao() {
        return seriesDao;
    }

    public HistoryDao getHistoryDao() {
        return historyDao;
    }
}
