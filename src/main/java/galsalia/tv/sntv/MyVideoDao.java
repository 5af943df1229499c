/*
 * Maps MyVideo objects to rows of one SQLite table through greenDAO's AbstractDao hooks.
 * Properties gives each of the ten fields an ordinal, and createTable, bindValues and readEntity
 * all rely on that order: parameter ordinal + 1 on write, column offset + ordinal on read.
 * Nullable columns go through null checks both ways, while the four int columns are NOT NULL and
 * copied directly. A null id on insert lets SQLite assign the row id, which updateKeyAfterInsert
 * writes back.
 */
package galsalia.tv.sntv;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table MY_VIDEO. Column names are the exact names the raw SQL and getColumnIndex calls use
 * (getColumnIndex is case-sensitive), so every Property names its column explicitly.
 */
public class MyVideoDao extends AbstractDao<MyVideo, Long> {

    public static final String TABLENAME = "MY_VIDEO";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Descmsg = new Property(1, String.class, "descmsg", false, "descmsg");
        /**
         * int.class marks the primitive, NOT NULL columns, while the boxed types in the other
         * properties mark nullable ones.
         */
        public final static Property Good = new Property(2, int.class, "good", false, "good");
        public final static Property Idx = new Property(3, int.class, "idx", false, "idx");
        public final static Property Image = new Property(4, String.class, "image", false, "image");
        public final static Property Name = new Property(5, String.class, "name", false, "name");
        public final static Property Time = new Property(6, String.class, "time", false, "time");
        public final static Property Type = new Property(7, int.class, "type", false, "type");
        public final static Property Url = new Property(8, String.class, "url", false, "url");
        public final static Property Watch = new Property(9, int.class, "watch", false, "watch");
    };

    public MyVideoDao(DaoConfig config) {
        super(config);
    }

    public MyVideoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * '_id' INTEGER PRIMARY KEY aliases the SQLite row id. Without ifNotExists, the statement
     * fails on an existing table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'MY_VIDEO' (" +
                "'_id' INTEGER PRIMARY KEY," +
                "'descmsg' TEXT," +
                "'good' INTEGER NOT NULL," +
                "'idx' INTEGER NOT NULL," +
                "'image' TEXT," +
                "'name' TEXT," +
                "'time' TEXT," +
                "'type' INTEGER NOT NULL," +
                "'url' TEXT," +
                "'watch' INTEGER NOT NULL);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MY_VIDEO'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MyVideo entity) {
        // The statement is reused, so stale bindings are cleared first. Null strings are then left
        // unbound and stored as NULL, instead of the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String descmsg = entity.getDescmsg();
        if (descmsg != null) {
            stmt.bindString(2, descmsg);
        }
        // Primitive fields need no null check and always fill their slot. A MyVideo whose good was
        // never set stores 0 in parameter 3.
        stmt.bindLong(3, entity.getGood());
        stmt.bindLong(4, entity.getIdx());
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(5, image);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(7, time);
        }
        stmt.bindLong(8, entity.getType());
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(9, url);
        }
        stmt.bindLong(10, entity.getWatch());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, at offset + 0, and gives null when it holds SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MyVideo readEntity(Cursor cursor, int offset) {
        MyVideo entity = new MyVideo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MyVideo entity, int offset) {
        // Example: with offset 0, watch comes from column 9, which was written as parameter 10.
        // NOT NULL lets the int columns be read without an isNull check.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDescmsg(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGood(cursor.getInt(offset + 2));
        entity.setIdx(cursor.getInt(offset + 3));
        entity.setImage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setType(cursor.getInt(offset + 7));
        entity.setUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setWatch(cursor.getInt(offset + 9));
    }

    @Override
    protected Long updateKeyAfterInsert(MyVideo entity, long rowId) {
        // The row id SQLite assigned becomes the entity's id, so a later update or delete finds
        // the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MyVideo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
