/*
 * Stores favorite recipes in a local SQLite table with an autoincremented id, text columns and an
 * IdandCategory string that the delete helpers expect as a category, a dot, then a recipe. A
 * caller constructs the adapter and calls open() to create or open the database through the nested
 * helper. It then inserts, queries or deletes rows, and finally calls close(). Every data method
 * uses mDB, which stays null until open() runs, and every query returns a cursor the caller must
 * close.
 */
package apps.free.recipes.hungary.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.List;

public class FavoritesDBAdapter {

	public static final String ID_COL = "id";
	public static final String TITLE_COL = "name";
	public static final String CACHNAU_COL = "CachNau";
	public static final String THANHPHAN_COL = "ThanhPhan";
	public static final String THUMBNAIL_COL = "thumbnail";
	public static final String ANHMINHHOA_COL = "AnhMinhHoa";
	public static final String IDANDCATEGORY_COL = "IdandCategory";
	public static final String TIME_COL = "Time";

	private static final String TABLE_NAME = "Favorites";

	private static final String DATABASE_NAME = "amthucfavotites";

	private static final int DATABASE_VERSION = 1;

	/**
	 * Only id is constrained and every other column is plain text, so the same IdandCategory can
	 * be inserted more than once; deleteFavorites removes every row that carries a given key.
	 */
	private static final String DATABASE_CREATE = "create table " + TABLE_NAME
			+ "(" + ID_COL + " integer primary key AUTOINCREMENT, "
			+ TITLE_COL + " text ," + THANHPHAN_COL + " text ," + CACHNAU_COL
			+ " text ," + THUMBNAIL_COL + " text ," + ANHMINHHOA_COL
			+ " text ," + IDANDCATEGORY_COL + " text ," + TIME_COL + " text );";

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDB;
	private final Context mContext;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase data_base) {
			data_base.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase data_base,
				int oldVersion, int newVersion) {
			// Raising DATABASE_VERSION drops the table before recreating it, so all saved
			// favorites are lost on upgrade.
			data_base.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(data_base);
		}
	}

	public FavoritesDBAdapter(Context ctx) {
		this.mContext = ctx;
	}

	/**
	 * Each call builds a new helper, and getWritableDatabase runs onCreate when the database file
	 * does not exist yet, which produces the Favorites table.
	 */
	public FavoritesDBAdapter open() {
		mDbHelper = new DatabaseHelper(mContext, DATABASE_NAME, null, DATABASE_VERSION);
		mDB = mDbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closing the helper also closes mDB; calling this before open() throws because mDbHelper is
	 * still null.
	 */
	public void close() {
		mDbHelper.close();
	}

	public long createFood(String title, String cachnau, String thanhphan,String time,
			String thumbnail, String anhminhhoa, String idandparrentid) {
		ContentValues inititalValues = new ContentValues();
		inititalValues.put(TITLE_COL, title);
		inititalValues.put(CACHNAU_COL, cachnau);
		inititalValues.put(THANHPHAN_COL, thanhphan);
		inititalValues.put(TIME_COL, time);
		inititalValues.put(THUMBNAIL_COL, thumbnail);
		inititalValues.put(ANHMINHHOA_COL, anhminhhoa);
		inititalValues.put(IDANDCATEGORY_COL, idandparrentid);

		// insert returns the new autoincremented id, or -1 when the insert fails.
		return mDB.insert(TABLE_NAME, null, inititalValues);
	}

	public boolean deleteFood(long rowId) {
		// True only if a row with that id existed and was removed.
		return mDB.delete(TABLE_NAME, ID_COL + "=" + rowId, null) > 0;
	}

	public boolean deleteByCategory(String categoryID) {
		// The pattern is the category followed by a literal dot, so categoryID "3" gives "3.%",
		// which removes "3.17" but not "13.17".
		return mDB.delete(TABLE_NAME, IDANDCATEGORY_COL + " like ?",
				new String[] { categoryID + ".%" }) > 0;
	}
	
	public boolean deleteByRecipe(String recipeID) {
		// The pattern is anchored on the dot before the recipe part, so recipeID "17" gives
		// "%.17", which matches "3.17" but not "3.117".
		return mDB.delete(TABLE_NAME, IDANDCATEGORY_COL + " like ?",
				new String[] { "%." + recipeID }) > 0;
	}

	public Cursor getAllFoodsByTitle() {
		// The projection lists ThanhPhan before CachNau, the reverse of createFood's argument
		// order, so callers that read columns by index must follow this order.
		return mDB.query(TABLE_NAME, new String[] { ID_COL, TITLE_COL, THANHPHAN_COL, CACHNAU_COL,
				THUMBNAIL_COL, ANHMINHHOA_COL, IDANDCATEGORY_COL, TIME_COL }, null, null, null,
				null, TITLE_COL+ " ASC");
	}

	public Cursor getAllFoods() {
		return mDB.query(TABLE_NAME, new String[] { ID_COL, TITLE_COL, THANHPHAN_COL, CACHNAU_COL,
				THUMBNAIL_COL, ANHMINHHOA_COL, IDANDCATEGORY_COL, TIME_COL }, null, null, null,
				null, null);
	}

	public Cursor getFood(int keystore) {
		return mDB.query(TABLE_NAME, new String[] { ID_COL, TITLE_COL, THANHPHAN_COL, CACHNAU_COL,
				THUMBNAIL_COL, ANHMINHHOA_COL, IDANDCATEGORY_COL, TIME_COL }, ID_COL + "="
				+ keystore, null, null, null, null);
	}
	
	/**
	 * The cursor holds one row per stored copy of that exact key, so a count above zero means the
	 * key is already stored.
	 */
	public Cursor checkExist(String keystore) {
		return mDB.query(TABLE_NAME, new String[] { IDANDCATEGORY_COL },
				IDANDCATEGORY_COL + "=?", new String[] { keystore }, null, null, null);
	}

	/**
	 * Each key is removed by exact match, one delete per list entry, and no transaction wraps the
	 * loop, so deletes done before a failure stay applied.
	 */
	public void deleteFavorites(List<String> listIdAndCategory) {
		for(String temp:listIdAndCategory)
			{
				Log.v("PATH", "ID DELETE:"+temp);
				mDB.delete(TABLE_NAME, IDANDCATEGORY_COL  + "=?", new String[] { temp });
			}
		
	}
}
