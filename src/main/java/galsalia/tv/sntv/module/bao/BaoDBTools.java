package galsalia.tv.sntv.module.bao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import galsalia.tv.sntv.BaoDingCai;
import galsalia.tv.sntv.BaoDingCaiDao;
import galsalia.tv.sntv.DaoMaster;
import galsalia.tv.sntv.DaoSession;

/** 爆料数据库管理工具 */
public class BaoDBTools {

	private BaoDingCaiDao dao_ding;
	private SQLiteDatabase db;
	private static SQLiteDatabase sharedDb;

	public BaoDBTools(Context context) {
		// This is greenDAO's DevOpenHelper, which drops all tables when the schema version is
		// upgraded.
		// All instances share one writable database, since the adapter makes a new instance on
		// every vote tap.
		synchronized (BaoDBTools.class) {
			if (sharedDb == null) {
				DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(
						context.getApplicationContext(), "SNTV2_DB", null);
				sharedDb = helper.getWritableDatabase();
			}
		}
		db = sharedDb;
		DaoMaster mDaoMaster = new DaoMaster(db);
		DaoSession mDaoSession = mDaoMaster.newSession();
		dao_ding = mDaoSession.getBaoDingCaiDao();
	}

	/**
	 * 查询bid的顶情况
	 * 
	 * @param bid
	 *            bid
	 * @return true 已经顶过，否则false
	 */
	public boolean checkDing(String bid) {
		DaoMaster mDaoMaster = new DaoMaster(db);
		DaoSession mDaoSession = mDaoMaster.newSession();
		dao_ding = mDaoSession.getBaoDingCaiDao();
		// Flags are stored as "1"/"0" in one row per bid. Only a row with ding=1 counts as voted
		// up.
		List<BaoDingCai> list = dao_ding.queryRaw("where bid=? and ding=1", "" + bid);
		if (list != null && list.size() != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 查询bid的踩情况
	 * 
	 * @param bid
	 *            bid
	 * @return true 已经踩过，否则false
	 */
	public boolean checkCai(String bid) {
		DaoMaster mDaoMaster = new DaoMaster(db);
		DaoSession mDaoSession = mDaoMaster.newSession();
		dao_ding = mDaoSession.getBaoDingCaiDao();
		List<BaoDingCai> list = dao_ding.queryRaw("where bid=? and cai=1", "" + bid);
		if (list != null && list.size() != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 顶
	 * 
	 * @param bid
	 *            bid
	 */
	public void ding(String bid) {
		// There is one row per bid. Update sets only this flag and leaves the other as it was,
		// while a new row sets the other to "0". Example: ding then cai leaves ding=1, cai=1.
		if (checkBid(bid)) {
			ContentValues values = new ContentValues();
			values.put("ding", "1");
			db.update(dao_ding.getTablename(), values, "bid=?",
					new String[] { bid + "" });
		} else {
			BaoDingCai entity = new BaoDingCai();
			entity.setBid(bid + "");
			entity.setDing("1");
			entity.setCai("0");
			dao_ding.insert(entity);
		}
	}

	/**
	 * 踩
	 * 
	 * @param bid
	 *            bid
	 */
	public void cai(String bid) {
		if (checkBid(bid)) {
			ContentValues values = new ContentValues();
			values.put("cai", "1");
			db.update(dao_ding.getTablename(), values, "bid=?",
					new String[] { bid + "" });
		} else {
			BaoDingCai entity = new BaoDingCai();
			entity.setBid(bid + "");
			entity.setDing("0");
			entity.setCai("1");
			dao_ding.insert(entity);
		}
	}

	/**
	 * 查询当前爆料bid是否已有记录
	 * 
	 * @param bid
	 *            bid
	 * @return true 数据库已有数据，否则false
	 */
	public boolean checkBid(String bid) {
		DaoMaster mDaoMaster = new DaoMaster(db);
		DaoSession mDaoSession = mDaoMaster.newSession();
		dao_ding = mDaoSession.getBaoDingCaiDao();
		// Any row for the bid counts, whatever its flags.
		List<BaoDingCai> list = dao_ding.queryRaw("where bid=?", "" + bid);
		if (list != null && list.size() != 0) {
			return true;
		} else {
			return false;
		}
	}
}
