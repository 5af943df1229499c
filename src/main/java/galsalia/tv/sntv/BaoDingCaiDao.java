/*
 * Maps BaoDingCai objects to rows of one SQLite table through greenDAO's AbstractDao, which calls
 * the hooks below. Properties fixes each field's ordinal. createTable declares the columns in that
 * same order, bindValues writes parameter ordinal + 1, and readEntity reads column offset +
 * ordinal, so all four must change together. When an entity with a null id is inserted, SQLite
 * picks the row id, and updateKeyAfterInsert stores it back into the object.
 */
package galsalia.tv.sntv;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table BAO_DING_CAI. Column names are the exact names the raw SQL and getColumnIndex calls use
 * (getColumnIndex is case-sensitive), so every Property names its column explicitly.
 */
public class BaoDingCaiDao extends AbstractDao<BaoDingCai, Long> {

    public static final String TABLENAME = "BAO_DING_CAI";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Bid = new Property(1, String.class, "bid", false, "bid");
        public final static Property Ding = new Property(2, String.class, "ding", false, "ding");
        public final static Property Cai = new Property(3, String.class, "cai", false, "cai");
    };

    public BaoDingCaiDao(DaoConfig config) {
        super(config);
    }

    public BaoDingCaiDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists false, the statement fails if the table already exists. '_id' INTEGER
     * PRIMARY KEY makes the id the SQLite row id.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'BAO_DING_CAI' (" +
                "'_id' INTEGER PRIMARY KEY," +
                "'bid' TEXT," +
                "'ding' TEXT," +
                "'cai' TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BAO_DING_CAI'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BaoDingCai entity) {
        // The statement is reused across entities, so old bindings are cleared first. A null field
        // is then left unbound and stored as NULL, instead of keeping the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String bid = entity.getBid();
        if (bid != null) {
            stmt.bindString(2, bid);
        }
        String ding = entity.getDing();
        if (ding != null) {
            stmt.bindString(3, ding);
        }
        String cai = entity.getCai();
        if (cai != null) {
            stmt.bindString(4, cai);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BaoDingCai readEntity(Cursor cursor, int offset) {
        BaoDingCai entity = new BaoDingCai();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BaoDingCai entity, int offset) {
        // Example: with offset 0, cai is read from column 3, the slot that bindValues fills as
        // parameter 4. Each isNull check keeps SQL NULL as a Java null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDing(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCai(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(BaoDingCai entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BaoDingCai entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
