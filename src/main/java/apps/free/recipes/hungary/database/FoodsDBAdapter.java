/*
 * Keeps a local SQLite table of food entries, each with a caller-chosen integer id, a title, a
 * recipe count stored as text, a thumbnail and a description. After construction, open() creates
 * or opens the database through the nested helper. Inserts, lookups, title searches and deletions
 * then run on mDB until close(). Ids are not generated here, so the caller supplies unique ones,
 * and every query returns a cursor the caller must close.
 */
package apps.free.recipes.hungary.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.List;

public class FoodsDBAdapter {

	public static final String ID_COL = "id";
	public static final String TITLE_COL = "title";
	public static final String NUMBER_RECIPES_COL = "number_recipes";
	public static final String THUMBNAIL_COL = "thumbnail";
	public static final String DESCRIPTION_COL = "description";

	private static final String TABLE_NAME = "RECIPE_TABLE";

	private static final String DATABASE_NAME = "RECIPE_DATABASE";

	/**
	 * id is a plain integer primary key without AUTOINCREMENT, so createFood stores the given id
	 * as it is.
	 */
	private static final String CREATE_TABLE = "create table " + TABLE_NAME
			+ "(" + ID_COL + " integer primary key, "
			+ TITLE_COL + " text ," + NUMBER_RECIPES_COL + " text ,"
			+ THUMBNAIL_COL + " text ," + DESCRIPTION_COL + " text );";

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDB;
	private final Context mContext;

	private static final int DATABASE_VERSION = 1;
	private static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db,int oldVersion, int newVersion) {
			// Any version bump discards all stored entries.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}

	public FoodsDBAdapter(Context ctx) {
		this.mContext = ctx;
	}

	/**
	 * This must run before any other method, because they all use mDB, which is null until it is
	 * assigned here.
	 */
	public FoodsDBAdapter open() {
		mDbHelper = new DatabaseHelper(mContext, DATABASE_NAME, null, DATABASE_VERSION);
		mDB = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	public long createFood(int id,String title, String numberOfRecipes,String thumbnail, String description) {
		ContentValues inititalValues = new ContentValues();
		inititalValues.put(ID_COL,id);
		inititalValues.put(TITLE_COL, title);
		inititalValues.put(NUMBER_RECIPES_COL, numberOfRecipes);
		inititalValues.put(THUMBNAIL_COL, thumbnail);
		inititalValues.put(DESCRIPTION_COL, description);

		// Inserting an id that already exists violates the primary key, and insert then returns -1
		// instead of throwing.
		return mDB.insert(TABLE_NAME, null, inititalValues);
	}

	/**
	 * Returns true when a row with that id was removed; the id is logged before the delete.
	 */
	public boolean deleteFood(int rowId) {
		Log.v("DB", "ID delete " + rowId);
		return mDB.delete(TABLE_NAME, ID_COL + "=" + rowId, null) > 0;
	}

	public Cursor getAllFood() {
		return mDB.query(TABLE_NAME , new String[] { ID_COL,TITLE_COL, NUMBER_RECIPES_COL,
				THUMBNAIL_COL, DESCRIPTION_COL }, null, null, null, null, null);
	}
	
	public Cursor getFoods(String key) {
		// This is a substring search: key "gu" becomes "%gu%" and matches any title containing
		// "gu", and SQLite's LIKE ignores case for ASCII letters.
		return mDB.query(TABLE_NAME, new String[] { ID_COL,TITLE_COL, NUMBER_RECIPES_COL,
				THUMBNAIL_COL, DESCRIPTION_COL }, TITLE_COL + " LIKE ?",
				new String[] { "%" + key + "%" }, null, null, null);
	}
	
	/**
	 * id is placed into the where clause as given, so it must be numeric text such as "12".
	 */
	public Cursor getFoodByID(String id) {
		return mDB.query(TABLE_NAME, new String[] { ID_COL,TITLE_COL, NUMBER_RECIPES_COL,
				THUMBNAIL_COL, DESCRIPTION_COL }, ID_COL + "=" + id, null, null, null, null);
	}
	/**
	 * Deletes one id at a time and ignores how many rows each delete removed.
	 */
	public void deleteFoods(List<Integer> listId) {
		for (int id : listId) {
			mDB.delete(TABLE_NAME, ID_COL + "=" + id, null);
		}

	}
}
