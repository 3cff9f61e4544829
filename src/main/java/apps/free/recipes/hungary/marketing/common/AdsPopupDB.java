/*
 * Keeps a small SQLite table of popup ads keyed by ad id, holding the ad name, a clicked flag (0
 * or 1) and a last-impression value stored as text. Callers must call open() before any other
 * method, since every query goes through the mDB handle set there, and close() releases the helper
 * afterwards. insertAds refuses ids already present by checking isExist first. Clicks are set per
 * id by updateAdsClicked and reset in bulk by convertToAdsNotClicked, and rows can be purged by
 * id, by clicked state or all at once.
 */
package apps.free.recipes.hungary.marketing.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public class AdsPopupDB {
	
	private static final int DATABASE_VERSION = 1;

	private static final String DATABASE_NAME = "AdsPopupDB";

	private static final String TABLE_NAME = "AdsPopupTable";

	private static final String AdsId_COL = "AdsId_COL";

	private static final String AdsName_COL = "AdsName_COL";

	private static final String isAdsClicked_COL = "isAdsClicked_COL";

	private static final String ImpressionLastTime_COL = "ImpressionLastTime_COL";

	/**
	 * The table has no primary key, so ids stay unique only because insertAds checks isExist
	 * before inserting.
	 */
	private static final String DATABASE_CREATE = "create table " + TABLE_NAME
			+ "(" + AdsId_COL + " text " + "," + AdsName_COL + " text " + ","
			+ isAdsClicked_COL + " int " + "," + ImpressionLastTime_COL
			+ " text " + ");";

	private DatabaseHelper mDbHelper;

	private SQLiteDatabase mDB;

	private final Context mContext;

	public AdsPopupDB(Context ctx) {
		this.mContext = ctx;
	}

	public AdsPopupDB open() {
		mDbHelper = new DatabaseHelper(mContext, DATABASE_NAME, null,
				DATABASE_VERSION);
		mDB = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	/**
	 * Returns -1 when the id already exists, otherwise the row id from insert, which is also -1 if
	 * the insert fails; new rows always start unclicked (0).
	 */
	public long insertAds(String adsId, String adsName, String impressionLastTime) {
		long returnValue;
		if (isExist(adsId)) {
			returnValue = -1;
		} else {
			ContentValues inititalValues = new ContentValues();
			inititalValues.put(AdsId_COL, adsId);
			inititalValues.put(AdsName_COL, adsName);
			inititalValues.put(isAdsClicked_COL, 0);
			inititalValues.put(ImpressionLastTime_COL, impressionLastTime);
			returnValue = mDB.insert(TABLE_NAME, null, inititalValues);
		}

		return returnValue;
	}

	/**
	 * True only when at least one row was removed, so an already empty table gives false.
	 */
	public boolean deleteAll() {
		return mDB.delete(TABLE_NAME, null, null) > 0;
	}

	public void deleteAdsById(String adsId) {
		mDB.delete(TABLE_NAME, AdsId_COL + "=?",
				new String[] { String.valueOf(adsId) });
	}

	public void deleteManyAdsById(List<String> listAdsId) {
		for (String id : listAdsId) {
			deleteAdsById(id);
		}
	}

	/**
	 * Removes every row whose flag is 0 and keeps the clicked ones.
	 */
	public boolean deleteAdsNotClicked() {
		return mDB.delete(TABLE_NAME, isAdsClicked_COL + " = 0", null) > 0;
	}

	/**
	 * The caller owns the returned cursor and has to close it.
	 */
	public Cursor selectAll() {
		return mDB.rawQuery("SELECT * FROM " + TABLE_NAME + ";", null);
	}

	public Cursor getByAdsId(String adsId) {
		return mDB.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE "
				+ AdsId_COL + " = ?;", new String[] { String.valueOf(adsId) });
	}

	public boolean updateAdsClicked(String adsId) {

		ContentValues args = new ContentValues();
		args.put(isAdsClicked_COL, 1);
		return mDB.update(TABLE_NAME, args, AdsId_COL + " = ?",
				new String[] { String.valueOf(adsId) }) > 0;
	}
	
	/**
	 * Resets every clicked row to 0; returns false when no row was clicked.
	 */
	public boolean convertToAdsNotClicked() {

		ContentValues args = new ContentValues();
		args.put(isAdsClicked_COL, 0);
		return mDB.update(TABLE_NAME, args, isAdsClicked_COL + " = 1", null) > 0;
	}

	/**
	 * Counts matching rows and closes the cursor before returning, so nothing is left open.
	 */
	public boolean isExist(String adsId) {
		Cursor cs = mDB.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE "
				+ AdsId_COL + " = ?;", new String[] { String.valueOf(adsId) });
		int c = cs.getCount();
		cs.close();
		return c > 0;
	}

	/**
	 * True only when a row for this id has flag 1; an unknown id gives false.
	 */
	public boolean isAdsClicked(String adsId) {
		Cursor cs = mDB.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE "
				+ AdsId_COL + " = ? AND " + isAdsClicked_COL
				+ " = 1;", new String[] { String.valueOf(adsId) });
		int c = cs.getCount();
		cs.close();
		return c > 0;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		// Create tables
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		/**
		 * Drops the table and all stored rows before recreating it; with version 1 this runs only
		 * once DATABASE_VERSION is raised.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}

}
