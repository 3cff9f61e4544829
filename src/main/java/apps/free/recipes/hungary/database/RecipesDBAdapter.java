/*
 * Reads and deletes recipes in an SQLite file on external storage whose Data table holds an ID, a
 * title and four other columns. open() resolves dbPath against the external storage root and opens
 * the file directly, so no schema is created here. close() closes the database only while it is
 * open, and every other method needs open() to have run first.
 */
package apps.free.recipes.hungary.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.List;

public class RecipesDBAdapter {

	public static final String ID_COL = "ID";
	public static final String TITLE_COL = "Title";
	public static final String CACHNAU_COL = "CachNau";
	public static final String THANHPHAN_COL = "ThanhPhan";
	public static final String THUMBNAIL_COL = "Thumbnail";
	public static final String ANHMINHHOA_COL = "AnhMinhHoa";

	public static final String TABLE_NAME = "Data";
	private static final int DATABASE_VERSION = 1;

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDB;
	private final Context mContext;
	private String dbPath ;

	/**
	 * onCreate and onUpgrade are empty, so this helper neither creates nor migrates tables.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public RecipesDBAdapter(Context ctx, String path) {
		this.dbPath = path;
		this.mContext = ctx;
	}

	/**
	 * The path is joined by plain string concatenation, so dbPath needs a leading separator:
	 * "/recipes/a.db" gives <root>/recipes/a.db, while "recipes/a.db" would be appended directly
	 * to the root's last folder name.
	 */
	public RecipesDBAdapter open() {
		// dbPath is relative to the external storage root
		File f = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + dbPath);
		Log.d("db", "db file path: " + dbPath);
		// openOrCreateDatabase makes an empty file when none exists, and the Data queries then
		// fail because no table is created here.
		mDB = SQLiteDatabase.openOrCreateDatabase(f, null);
		return this;
	}

	/**
	 * The isOpen check makes a second close harmless, but before open() mDB is null and this
	 * throws.
	 */
	public RecipesDBAdapter close() {
		if (mDB.isOpen()) {
			mDB.close();
		}
		return this;
	}

	public void deleteRecipes(List<String> listToDelete) {
		for (String temp : listToDelete) {
			// Each entry goes straight into the where clause, so it must be numeric text such as
			// "42"; an id with no matching row deletes nothing.
			mDB.delete(TABLE_NAME, ID_COL + "=" + temp, null);
		}
	}

	public Cursor getAllFields() {
		return mDB.query(TABLE_NAME, new String[] { ID_COL, TITLE_COL,
				THANHPHAN_COL, CACHNAU_COL, THUMBNAIL_COL, ANHMINHHOA_COL },
				null, null, null, null, null);
	}
	
	/**
	 * Same projection as the no-argument version, filtered to the one row whose ID equals rowID.
	 */
	public Cursor getAllFields(int rowID) {
		return mDB.query(TABLE_NAME, new String[] { ID_COL, TITLE_COL,
				THANHPHAN_COL, CACHNAU_COL, THUMBNAIL_COL, ANHMINHHOA_COL },
				ID_COL +"="+rowID, null, null, null, null);
	}
}
