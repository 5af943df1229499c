/*
 * Holds one process-wide instance that opens the "SNTV2_DB" database through the DAO helper and
 * exposes insert, bulk insert, delete-all and read-all for MyVideo rows. Writes go through the
 * DAO, while queryAll reads the DAO's table with raw SQL and copies columns by name.
 */
package galsalia.tv.sntv.tools;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import galsalia.tv.sntv.DaoMaster;
import galsalia.tv.sntv.DaoSession;
import galsalia.tv.sntv.MyVideo;
import galsalia.tv.sntv.MyVideoDao;

public class FavVideoDBTools {

	/**
	 * Created on the first getObj call; later calls return it unchanged.
	 */
	private static FavVideoDBTools dbTools = null;

	private SQLiteDatabase db;

	private MyVideoDao fav_dao;

	/**
	 * Opens a writable database and keeps both the handle and the DAO, because queryAll uses the
	 * raw handle.
	 */
	private FavVideoDBTools(Context context) {
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "SNTV2_DB",
				null);
		db = helper.getWritableDatabase();
		DaoMaster mDaoMaster = new DaoMaster(db);
		DaoSession mDaoSession = mDaoMaster.newSession();
		fav_dao = mDaoSession.getMyVideoDao();
	}

	/**
	 * Only the first caller's context is used; contexts passed later are ignored.
	 */
	public static FavVideoDBTools getObj(Context context) {
		if (dbTools == null) {
			dbTools = new FavVideoDBTools(context);
		}
		return dbTools;
	}

	public void deleteAll() {
		fav_dao.deleteAll();
	}

	public void insert(MyVideo entity) {
		fav_dao.insert(entity);
	}

	/**
	 * A null list is a no-op; otherwise each element is inserted one at a time, in list order.
	 */
	public void insertAll(ArrayList<MyVideo> list) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				insert(list.get(i));
			}
		}
	}

	public ArrayList<MyVideo> queryAll() {
		ArrayList<MyVideo> list = new ArrayList<MyVideo>();

		// Columns are read by name, so the table must have columns named exactly as below.
		Cursor cursor = db.rawQuery("select * from " + fav_dao.getTablename(),
				null);
		while (cursor.moveToNext()) {
			MyVideo video = new MyVideo();

			video.setDescmsg(cursor.getString(cursor.getColumnIndex("descmsg")));
			video.setGood(cursor.getInt(cursor.getColumnIndex("good")));
			video.setIdx(cursor.getInt(cursor.getColumnIndex("idx")));
			video.setImage(cursor.getString(cursor.getColumnIndex("image")));
			video.setName(cursor.getString(cursor.getColumnIndex("name")));
			video.setTime(cursor.getString(cursor.getColumnIndex("time")));
			video.setType(cursor.getInt(cursor.getColumnIndex("type")));
			video.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			video.setWatch(cursor.getInt(cursor.getColumnIndex("watch")));
			list.add(video);
		}
		// Closed only after every row has been copied into the list.
		cursor.close();
		return list;
	}

}
