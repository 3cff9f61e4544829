/*
 * Records downloads in progress in a local SQLite table. Each row repeats a food entry's id,
 * title, recipe count, thumbnail and description, plus its data and image URLs. A caller
 * constructs the adapter and calls open() to create or open the database through the nested
 * helper. It then inserts, lists, checks or deletes entries by id, and calls close() when done.
 * The caller supplies the id, which is unique per row, so it is both the lookup key and the test
 * isExists uses.
 */
package apps.free.recipes.hungary.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public class OnGoingDownloadDB {

	public static final String ID_COL = "id";
	public static final String TITLE_COL = "title";
	public static final String NUMBER_RECIPES_COL = "number_recipes";
	public static final String THUMBNAIL_COL = "thumbnail";
	public static final String DESCRIPTION_COL = "description";
	public static final String DATA_URL_COL = "data_url";
	public static final String IMAGE_URL_COL = "image_url";
	
	private static final String TABLE_NAME = "OnGoingDownloadTable";

	private static final String DATABASE_NAME = "OnGoingDownloadDB";

	/**
	 * Same columns as FoodsDBAdapter's table, plus data_url and image_url.
	 */
	private static final String CREATE_TABLE = "create table " + TABLE_NAME
			+ "(" + ID_COL + " integer primary key, "
			+ TITLE_COL + " text ," + NUMBER_RECIPES_COL + " text ,"
			+ THUMBNAIL_COL + " text ," + DESCRIPTION_COL + " text ," + DATA_URL_COL + " text ," + IMAGE_URL_COL + " text );";

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDB;
	private final Context context;
	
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
			// Upgrading drops every pending entry before recreating the table.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}

	public OnGoingDownloadDB(Context ctx) {
		this.context = ctx;
	}

	/**
	 * mDB stays null until this runs, so every other method depends on open() being called first.
	 */
	public OnGoingDownloadDB open() {
		mDbHelper = new DatabaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
		mDB = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	public long insertFood(int id,String title, String numberOfRecipes,String thumbnail, String description, String dataURL, String imageURL) {
		ContentValues inititalValues = new ContentValues();
		inititalValues.put(ID_COL,id);
		inititalValues.put(TITLE_COL, title);
		inititalValues.put(NUMBER_RECIPES_COL, numberOfRecipes);
		inititalValues.put(THUMBNAIL_COL, thumbnail);
		inititalValues.put(DESCRIPTION_COL, description);
		inititalValues.put(DATA_URL_COL, dataURL);
		inititalValues.put(IMAGE_URL_COL, imageURL);
		
		// Returns the row id, which equals the given id because an integer primary key is the
		// rowid, or -1 if that id is already present or the insert fails.
		return mDB.insert(TABLE_NAME, null, inititalValues);
	}

	public boolean deleteAllFood() {
		return mDB.delete(TABLE_NAME,null,null) > 0;
	}
	
	/**
	 * Removing an id that is absent is not an error, and nothing is reported back.
	 */
	public void deleteFoodById(int id) {
		mDB.delete(TABLE_NAME, ID_COL + "=" + id, null);
	}
	
	/**
	 * Delegates to deleteFoodById for each id, running one statement per id.
	 */
	public void deleteManyFoodById(List<Integer> listId) {
		for (int id : listId) {
		deleteFoodById(id);
		}
	}
	
	public Cursor selectAll() {
		return mDB.query(TABLE_NAME , new String[] { ID_COL,TITLE_COL, NUMBER_RECIPES_COL, THUMBNAIL_COL, DESCRIPTION_COL, DATA_URL_COL, IMAGE_URL_COL}, null, null, null, null, null);
	}

	/**
	 * Yields at most one row because id is the primary key.
	 */
	public Cursor selectById(int id) {
		return mDB.query(TABLE_NAME , new String[] { ID_COL,TITLE_COL, NUMBER_RECIPES_COL, THUMBNAIL_COL, DESCRIPTION_COL, DATA_URL_COL, IMAGE_URL_COL}, ID_COL + "=" + id, null, null, null, null);
	}
	
	public boolean isExists(int id) {
		// Counts the matching rows and then closes the cursor itself, so, unlike with the query
		// methods, the caller has nothing to release; for id 5 the statement ends in WHERE id=5.
		Cursor cs = mDB.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + ID_COL+"="+id, null);
		int count = cs.getCount();
		cs.close();
		return (count > 0) ;
	}
}
