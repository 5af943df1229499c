/*
 * Ties the three DAOs to one SQLiteDatabase at schema version 1. The static helpers create or drop
 * the tables, and OpenHelper creates them in a fresh database file. The constructor registers each
 * DAO class, so every DaoSession from newSession shares the same per-table configuration. A DAO
 * added later needs a line in all three lists.
 */
package galsalia.tv.sntv;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of schema version 1: knows all three DAOs (upload records, favourite videos, bao votes),
 * which live in one database file.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        UploadDataDao.createTable(db, ifNotExists);
        MyVideoDao.createTable(db, ifNotExists);
        BaoDingCaiDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        UploadDataDao.dropTable(db, ifExists);
        MyVideoDao.dropTable(db, ifExists);
        BaoDingCaiDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            // The version is handed to SQLiteOpenHelper, which calls onUpgrade when a file on disk
            // carries an older version. Subclasses of this abstract helper supply onUpgrade.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A new file has no tables, so no IF NOT EXISTS guard is used.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(UploadDataDao.class);
        registerDaoClass(MyVideoDao.class);
        registerDaoClass(BaoDingCaiDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities by key within that session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
