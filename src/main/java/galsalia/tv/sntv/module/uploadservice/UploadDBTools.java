/*
 * Keeps a local SQLite record of uploads, reached through one shared instance and matched mostly
 * by file path. The constructor opens the database SNTV2_DB through DaoMaster's helper and gets
 * the UploadData DAO. Single inserts, list inserts and the full delete go through the DAO.
 * Lookups, updates and the other deletes run raw SQL on the same writable database against the
 * DAO's table name. Queries copy each cursor row, column by name, into a new UploadData. A row
 * whose isDone is 1 counts as finished.
 */
package galsalia.tv.sntv.module.uploadservice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import galsalia.tv.sntv.DaoMaster;
import galsalia.tv.sntv.DaoSession;
import galsalia.tv.sntv.UploadData;
import galsalia.tv.sntv.UploadDataDao;

public class UploadDBTools {
    /**
     * The writable database used by every raw query, update and delete in this class.
     */
    private SQLiteDatabase db;
    private UploadDataDao up_dao;
    /**
     * Created by the first getObj call and returned by every later one.
     */
    private static UploadDBTools dbTools = null;

    /**
     * The constructor is private, so instances come only from getObj; the helper opens or creates
     * SNTV2_DB, and the writable handle is taken once here.
     */
    private UploadDBTools(Context context) {
        // 实例化一个OpenHelper,用于被DaoMaster实例化
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "SNTV2_DB", null);
        db = helper.getWritableDatabase();
        // 实例化一个DaoMaster,用于创建Session
        DaoMaster mDaoMaster = new DaoMaster(db);
        DaoSession mDaoSession = mDaoMaster.newSession();
        up_dao = mDaoSession.getUploadDataDao();
    }

    /**
     * Only the first caller's context is used to build the instance; the context passed on later
     * calls is ignored.
     */
    public static UploadDBTools getObj(Context context) {
        if (dbTools == null) {
            dbTools = new UploadDBTools(context);
        }
        return dbTools;
    }

    /**
     * Returns true when at least one row has exactly this path; two rows for one path still give
     * true. The cursor is closed before returning.
     */
    public boolean isUpload(String path) {
        Cursor c = db.rawQuery("select * from " + up_dao.getTablename()
                + " where path=?", new String[] { path });
        boolean b = false;
        if (c.getCount() != 0) {
            b = true;
        }
        c.close();
        return b;
    }

    /** 添加数据 */
    public void instalUpload(UploadData data) {
        up_dao.insert(data);
    }

    /** 添加多条数据 */
    public void instalUpload(ArrayList<UploadData> list) {
        // A null list inserts nothing. Otherwise each element is inserted on its own in list
        // order, so an exception partway leaves the earlier rows already inserted.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                up_dao.insert(list.get(i));
            }
        }
    }

    /** 查询所有的数据 */
    public ArrayList<UploadData> queryAll() {
        // An empty table gives an empty list, not null. Each column is found by its exact name,
        // including the capitalized Title and Progress, so these names must match the table's
        // columns.
        ArrayList<UploadData> list = new ArrayList<UploadData>();
        Cursor c = db.rawQuery("select * from " + up_dao.getTablename(), null);
        while (c.moveToNext()) {
            UploadData data = new UploadData();
            data.setVid(c.getInt(c.getColumnIndex("vid")));
            data.setBlok(c.getInt(c.getColumnIndex("blok")));
            data.setTitle(c.getString(c.getColumnIndex("Title")));
            data.setProgress(c.getInt(c.getColumnIndex("Progress")));
            data.setPath(c.getString(c.getColumnIndex("path")));
            data.setIsDone(c.getInt(c.getColumnIndex("isDone")));
            data.setReadLength(c.getInt(c.getColumnIndex("readLength")));
            data.setInfo(c.getString(c.getColumnIndex("info")));
            // fileSize is the only column read as a long; the other numeric columns use getInt.
            data.setFileSize(c.getLong(c.getColumnIndex("fileSize")));
            data.setKey(c.getString(c.getColumnIndex("key")));

            data.setVtime(c.getString(c.getColumnIndex("vtime")));
            data.setImage(c.getString(c.getColumnIndex("image")));
            data.setUrl(c.getString(c.getColumnIndex("url")));
            data.setGood(c.getInt(c.getColumnIndex("good")));
            data.setWatch(c.getInt(c.getColumnIndex("watch")));
            data.setIdx(c.getInt(c.getColumnIndex("idx")));
            
            data.setType(c.getInt(c.getColumnIndex("type")));
            list.add(data);
        }
        c.close();
        return list;
    }

    /** 查询所有未完成的数据 */
    public ArrayList<UploadData> queryUnDoneAll() {
        ArrayList<UploadData> list = new ArrayList<UploadData>();
        // A row counts as unfinished when isDone is not 1. A row whose isDone is NULL fails this
        // comparison, so it is neither returned here nor deleted by deleteAllDone.
        Cursor c = db.rawQuery(
                "select * from " + up_dao.getTablename() + " where isDone!=?",
                new String[] { "1" });
        while (c.moveToNext()) {
            UploadData data = new UploadData();
            data.setVid(c.getInt(c.getColumnIndex("vid")));
            data.setBlok(c.getInt(c.getColumnIndex("blok")));
            data.setTitle(c.getString(c.getColumnIndex("Title")));
            data.setProgress(c.getInt(c.getColumnIndex("Progress")));
            data.setPath(c.getString(c.getColumnIndex("path")));
            data.setIsDone(c.getInt(c.getColumnIndex("isDone")));
            data.setReadLength(c.getInt(c.getColumnIndex("readLength")));
            data.setInfo(c.getString(c.getColumnIndex("info")));
            data.setFileSize(c.getLong(c.getColumnIndex("fileSize")));
            data.setKey(c.getString(c.getColumnIndex("key")));

            data.setVtime(c.getString(c.getColumnIndex("vtime")));
            data.setImage(c.getString(c.getColumnIndex("image")));
            data.setUrl(c.getString(c.getColumnIndex("url")));
            data.setGood(c.getInt(c.getColumnIndex("good")));
            data.setWatch(c.getInt(c.getColumnIndex("watch")));
            data.setIdx(c.getInt(c.getColumnIndex("idx")));
            
            data.setType(c.getInt(c.getColumnIndex("type")));
            list.add(data);
        }
        c.close();
        return list;
    }

    /** 根据path查询  */
    public ArrayList<UploadData> queryByPath(String path) {
        // Returns every row with this path; the path is only a query condition here, so several
        // rows may come back. An unknown path gives an empty list.
        ArrayList<UploadData> list = new ArrayList<UploadData>();
        Cursor c = db.rawQuery(
                "select * from " + up_dao.getTablename() + " where path=?",
                new String[] { path });
        while (c.moveToNext()) {
            UploadData data = new UploadData();
            data.setVid(c.getInt(c.getColumnIndex("vid")));
            data.setBlok(c.getInt(c.getColumnIndex("blok")));
            data.setTitle(c.getString(c.getColumnIndex("Title")));
            data.setProgress(c.getInt(c.getColumnIndex("Progress")));
            data.setPath(c.getString(c.getColumnIndex("path")));
            data.setIsDone(c.getInt(c.getColumnIndex("isDone")));
            data.setReadLength(c.getInt(c.getColumnIndex("readLength")));
            data.setInfo(c.getString(c.getColumnIndex("info")));
            data.setFileSize(c.getLong(c.getColumnIndex("fileSize")));
            data.setKey(c.getString(c.getColumnIndex("key")));

            data.setVtime(c.getString(c.getColumnIndex("vtime")));
            data.setImage(c.getString(c.getColumnIndex("image")));
            data.setUrl(c.getString(c.getColumnIndex("url")));
            data.setGood(c.getInt(c.getColumnIndex("good")));
            data.setWatch(c.getInt(c.getColumnIndex("watch")));
            data.setIdx(c.getInt(c.getColumnIndex("idx")));
            
            data.setType(c.getInt(c.getColumnIndex("type")));
            list.add(data);
        }
        c.close();
        return list;
    }

    /** 根据path查询第一条 */
    public UploadData queryDataByPath(String path) {
        // Keeps only the first row the cursor yields, through the break below, or returns null
        // when no row matches. Without ORDER BY, which row comes first among several with the same
        // path is left to SQLite.
        UploadData data = null;
        Cursor c = db.rawQuery(
                "select * from " + up_dao.getTablename() + " where path=?",
                new String[] { path });
        while (c.moveToNext()) {
            data = new UploadData();
            data.setVid(c.getInt(c.getColumnIndex("vid")));
            data.setBlok(c.getInt(c.getColumnIndex("blok")));
            data.setTitle(c.getString(c.getColumnIndex("Title")));
            data.setProgress(c.getInt(c.getColumnIndex("Progress")));
            data.setPath(c.getString(c.getColumnIndex("path")));
            data.setIsDone(c.getInt(c.getColumnIndex("isDone")));
            data.setReadLength(c.getInt(c.getColumnIndex("readLength")));
            data.setInfo(c.getString(c.getColumnIndex("info")));
            data.setFileSize(c.getLong(c.getColumnIndex("fileSize")));
            data.setVtime(c.getString(c.getColumnIndex("vtime")));
            data.setKey(c.getString(c.getColumnIndex("key")));
            data.setImage(c.getString(c.getColumnIndex("image")));
            data.setUrl(c.getString(c.getColumnIndex("url")));
            data.setGood(c.getInt(c.getColumnIndex("good")));
            data.setWatch(c.getInt(c.getColumnIndex("watch")));
            data.setIdx(c.getInt(c.getColumnIndex("idx")));
            
            data.setType(c.getInt(c.getColumnIndex("type")));
            break;
        }
        c.close();
        return data;
    }

    /** 查询一个未完成的数据 */
    public UploadData queryUnDoneData() {
        // Same single-row pattern as queryDataByPath, filtered on isDone. Returns null when every
        // row is finished or the table is empty.
        UploadData data = null;
        Cursor c = db.rawQuery(
                "select * from " + up_dao.getTablename() + " where isDone!=?",
                new String[] { "1" });
        while (c.moveToNext()) {
            data = new UploadData();
            data.setVid(c.getInt(c.getColumnIndex("vid")));
            data.setBlok(c.getInt(c.getColumnIndex("blok")));
            data.setTitle(c.getString(c.getColumnIndex("Title")));
            data.setProgress(c.getInt(c.getColumnIndex("Progress")));
            data.setPath(c.getString(c.getColumnIndex("path")));
            data.setIsDone(c.getInt(c.getColumnIndex("isDone")));
            data.setReadLength(c.getInt(c.getColumnIndex("readLength")));
            data.setInfo(c.getString(c.getColumnIndex("info")));
            data.setFileSize(c.getLong(c.getColumnIndex("fileSize")));
            data.setVtime(c.getString(c.getColumnIndex("vtime")));
            data.setKey(c.getString(c.getColumnIndex("key")));
            data.setImage(c.getString(c.getColumnIndex("image")));
            data.setUrl(c.getString(c.getColumnIndex("url")));
            data.setGood(c.getInt(c.getColumnIndex("good")));
            data.setWatch(c.getInt(c.getColumnIndex("watch")));
            data.setIdx(c.getInt(c.getColumnIndex("idx")));
            
            data.setType(c.getInt(c.getColumnIndex("type")));
            break;
        }
        c.close();
        return data;
    }

    /** 查询所有的未完成的数据 */
    public ArrayList<UploadData> queryAllUnDoneData() {
        // Runs the same query and row mapping as queryUnDoneAll.
        ArrayList<UploadData> list = new ArrayList<UploadData>();
        Cursor c = db.rawQuery(
                "select * from " + up_dao.getTablename() + " where isDone!=?",
                new String[] { "1" });
        while (c.moveToNext()) {
            UploadData data = new UploadData();
            data.setVid(c.getInt(c.getColumnIndex("vid")));
            data.setBlok(c.getInt(c.getColumnIndex("blok")));
            data.setTitle(c.getString(c.getColumnIndex("Title")));
            data.setProgress(c.getInt(c.getColumnIndex("Progress")));
            data.setPath(c.getString(c.getColumnIndex("path")));
            data.setIsDone(c.getInt(c.getColumnIndex("isDone")));
            data.setReadLength(c.getInt(c.getColumnIndex("readLength")));
            data.setInfo(c.getString(c.getColumnIndex("info")));
            data.setFileSize(c.getLong(c.getColumnIndex("fileSize")));
            data.setKey(c.getString(c.getColumnIndex("key")));

            data.setVtime(c.getString(c.getColumnIndex("vtime")));
            data.setImage(c.getString(c.getColumnIndex("image")));
            data.setUrl(c.getString(c.getColumnIndex("url")));
            data.setGood(c.getInt(c.getColumnIndex("good")));
            data.setWatch(c.getInt(c.getColumnIndex("watch")));
            data.setIdx(c.getInt(c.getColumnIndex("idx")));

            data.setType(c.getInt(c.getColumnIndex("type")));
            list.add(data);
        }
        c.close();
        return list;
    }

    /** 更新上传进度 */
    public void updateProgress(String path, int progress) {
        // Sets Progress on every row with this path. If no row matches, nothing changes and no
        // error is raised.
        ContentValues values = new ContentValues();
        values.put("Progress", progress);
        db.update(up_dao.getTablename(), values, "path=?", new String[] { path });
    }

    /** 更新完成状态 */
    public void updateDone(String path, int done) {
        // Writing 1 here moves the path's rows out of the unfinished queries and makes them
        // targets of deleteAllDone.
        ContentValues values = new ContentValues();
        values.put("isDone", done);
        db.update(up_dao.getTablename(), values, "path=?", new String[] { path });
    }

    /** 删除所有 */
    public void deleteAll() {
        // Clears the whole table through the DAO rather than through the raw database handle.
        up_dao.deleteAll();
    }

    /** 根据path删除的 */
    public void deleteByPath(String path) {
        // Removes every row with this path, including duplicates.
        db.delete(up_dao.getTablename(), "path=?", new String[] { path });
    }

    /** 删除已完成的 */
    public void deleteAllDone() {
        // Removes only rows whose isDone is 1. Together with the unfinished queries this covers
        // every row except those whose isDone is NULL.
        db.delete(up_dao.getTablename(), "isDone=?", new String[] { "1" });
    }
}
