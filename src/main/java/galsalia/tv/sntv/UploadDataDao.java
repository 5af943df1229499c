/*
 * Maps UploadData objects to rows of an eighteen-column SQLite table through greenDAO's
 * AbstractDao hooks. Properties numbers the fields 0 to 17, and createTable, bindValues and
 * readEntity depend on that order: a field is bound as parameter ordinal + 1 and read from column
 * offset + ordinal. Every column here, including the numeric ones, is nullable and every field is
 * boxed, so each value is null-checked on write and isNull-checked on read. A null id on insert
 * lets SQLite choose the row id, and updateKeyAfterInsert copies it into the entity.
 */
package galsalia.tv.sntv;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table UPLOAD_DATA. Column names are the exact names the raw SQL and getColumnIndex calls use
 * (getColumnIndex is case-sensitive), so every Property names its column explicitly.
 */
public class UploadDataDao extends AbstractDao<UploadData, Long> {

    public static final String TABLENAME = "UPLOAD_DATA";

    /**
     * Each Property lists ordinal, Java type, field name, primary-key flag and column name. Title
     * and Progress keep their capitals in both the field and the column.
     */
    public static class Properties {
        /**
         * The id maps to '_id', the key column, with the primary-key flag true. Every other
         * property has the flag false.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Vid = new Property(1, Integer.class, "vid", false, "vid");
        public final static Property Title = new Property(2, String.class, "Title", false, "Title");
        public final static Property Progress = new Property(3, Integer.class, "Progress", false, "Progress");
        public final static Property Blok = new Property(4, Integer.class, "blok", false, "blok");
        public final static Property Path = new Property(5, String.class, "path", false, "path");
        public final static Property IsDone = new Property(6, Integer.class, "isDone", false, "isDone");
        public final static Property ReadLength = new Property(7, Integer.class, "readLength", false, "readLength");
        public final static Property Info = new Property(8, String.class, "info", false, "info");
        /**
         * fileSize is the only Long besides the id, so it is read with getLong. The other numeric
         * fields are Integer and read with getInt.
         */
        public final static Property FileSize = new Property(9, Long.class, "fileSize", false, "fileSize");
        public final static Property Key = new Property(10, String.class, "key", false, "key");
        public final static Property Vtime = new Property(11, String.class, "vtime", false, "vtime");
        public final static Property Image = new Property(12, String.class, "image", false, "image");
        public final static Property Url = new Property(13, String.class, "url", false, "url");
        public final static Property Good = new Property(14, Integer.class, "good", false, "good");
        public final static Property Watch = new Property(15, Integer.class, "watch", false, "watch");
        public final static Property Idx = new Property(16, Integer.class, "idx", false, "idx");
        public final static Property Type = new Property(17, Integer.class, "type", false, "type");
    };

    public UploadDataDao(DaoConfig config) {
        super(config);
    }

    public UploadDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * '_id' INTEGER PRIMARY KEY makes the id the SQLite row id. No other column has NOT NULL, so a
     * row may hold nulls anywhere else.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'UPLOAD_DATA' (" +
                "'_id' INTEGER PRIMARY KEY," +
                "'vid' INTEGER," +
                "'Title' TEXT," +
                "'Progress' INTEGER," +
                "'blok' INTEGER," +
                "'path' TEXT," +
                "'isDone' INTEGER," +
                "'readLength' INTEGER," +
                "'info' TEXT," +
                "'fileSize' INTEGER," +
                "'key' TEXT," +
                "'vtime' TEXT," +
                "'image' TEXT," +
                "'url' TEXT," +
                "'good' INTEGER," +
                "'watch' INTEGER," +
                "'idx' INTEGER," +
                "'type' INTEGER);");
    }

    /**
     * With ifExists false, the statement fails when the table is absent.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'UPLOAD_DATA'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UploadData entity) {
        // Cached insert statements are reused, so old bindings must be cleared. Each null field
        // below is then skipped and lands as NULL, not as the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Integer vid = entity.getVid();
        if (vid != null) {
            // The Integer is unboxed and widened to long for bindLong, and SQLite stores it as
            // INTEGER either way.
            stmt.bindLong(2, vid);
        }
        String Title = entity.getTitle();
        if (Title != null) {
            // Parameter 3 is ordinal 2 plus one, which is the Title column.
            stmt.bindString(3, Title);
        }
        Integer Progress = entity.getProgress();
        if (Progress != null) {
            stmt.bindLong(4, Progress);
        }
        Integer blok = entity.getBlok();
        if (blok != null) {
            stmt.bindLong(5, blok);
        }
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(6, path);
        }
        Integer isDone = entity.getIsDone();
        if (isDone != null) {
            stmt.bindLong(7, isDone);
        }
        Integer readLength = entity.getReadLength();
        if (readLength != null) {
            stmt.bindLong(8, readLength);
        }
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(9, info);
        }
        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            // The value is unboxed as a long, so file sizes past the int range fit.
            stmt.bindLong(10, fileSize);
        }
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(11, key);
        }
        String vtime = entity.getVtime();
        if (vtime != null) {
            stmt.bindString(12, vtime);
        }
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(13, image);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(14, url);
        }
        Integer good = entity.getGood();
        if (good != null) {
            stmt.bindLong(15, good);
        }
        Integer watch = entity.getWatch();
        if (watch != null) {
            stmt.bindLong(16, watch);
        }
        Integer idx = entity.getIdx();
        if (idx != null) {
            stmt.bindLong(17, idx);
        }
        Integer type = entity.getType();
        if (type != null) {
            // The last slot, 18, matches the eighteenth column, type.
            stmt.bindLong(18, type);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key alone from column offset + 0; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UploadData readEntity(Cursor cursor, int offset) {
        // Builds an empty UploadData and fills it through the overload below, so the column
        // mapping lives in one place.
        UploadData entity = new UploadData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UploadData entity, int offset) {
        // Example: with offset 0, fileSize comes from column 9, which bindValues wrote as
        // parameter 10. The isNull checks keep SQL NULL as a Java null for every boxed field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setProgress(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setBlok(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsDone(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setReadLength(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setInfo(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFileSize(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setKey(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setVtime(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setImage(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setGood(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setWatch(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setIdx(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setType(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
    }

    @Override
    protected Long updateKeyAfterInsert(UploadData entity, long rowId) {
        // rowId is the id SQLite assigned on insert. Storing it lets later updates and deletes
        // address this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UploadData entity) {
        // A null entity yields a null key instead of a NullPointerException.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
