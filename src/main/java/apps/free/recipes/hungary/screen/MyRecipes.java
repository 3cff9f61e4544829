/*
 * Reads every recipe of one category from its own database file and lists titles with thumbnails.
 * The category id and title arrive as intent extras and together form the database path. Six
 * parallel lists filled row by row from the cursor hold each recipe's fields at the same index, so
 * a tapped position picks one recipe's values to pass, with the category id and path, to the
 * detail screen.
 */
package apps.free.recipes.hungary.screen;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import apps.free.recipes.hungary.R;
import apps.free.recipes.hungary.adapters.RecipesAdapter;
import apps.free.recipes.hungary.database.RecipesDBAdapter;
import apps.free.recipes.hungary.marketing.common.CommonActivity;

import java.util.ArrayList;
import java.util.List;

// Lists the recipes of a downloaded category
public class MyRecipes extends CommonActivity {
	private String categoryId;
	private String pathdb;
	private List<String> listId = new ArrayList<String>();
	private List<String> listTitle = new ArrayList<String>();
	private List<String> listThanhPhan = new ArrayList<String>();
	private List<String> listCachNau = new ArrayList<String>();
	private List<String> listThumbnail = new ArrayList<String>();
	private List<String> listAnhMinhHoa = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recipes_screen);

		Bundle bd = getIntent().getExtras();
		// Both extras must be present: for id 7 and title Soup the path becomes
		// /Amthuc/Hungary/Data/7/Soup.db.
		categoryId = bd.getString("Id");
		// Where DownloadFile saved the .db, relative to external storage
		pathdb = "/Amthuc/Hungary/Data" + "/" + categoryId + "/" + bd.getString("Title") + ".db";

		RecipesDBAdapter mDB = new RecipesDBAdapter(this, pathdb);
		mDB.open();
		Cursor cursor = mDB.getAllFields();
		// Columns are read by position 0 to 5: id, title, then four more fields in table order,
		// column 4 being the thumbnail the list shows.
		while (cursor.moveToNext()) {
			listId.add(cursor.getString(0));
			listTitle.add(cursor.getString(1));
			listThanhPhan.add(cursor.getString(2));
			listCachNau.add(cursor.getString(3));
			listThumbnail.add(cursor.getString(4));
			listAnhMinhHoa.add(cursor.getString(5));
		}
		cursor.close();
		mDB.close();

		ListView listRecipes = (ListView) findViewById(R.id.recipes_screen_list);
		listRecipes.setAdapter(new RecipesAdapter(this, categoryId, listTitle, listThumbnail));
		listRecipes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// position indexes the lists directly, since the adapter was given listTitle and
			// listThumbnail in the same order.
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Bundle bs = new Bundle();
				bs.putString("Id", listId.get(position));
				bs.putString("Title", listTitle.get(position));
				bs.putString("ThanhPhan", listThanhPhan.get(position));
				bs.putString("Cachnau", listCachNau.get(position));
				bs.putString("Thumbnail", listThumbnail.get(position));
				bs.putString("AnhMinhHoa", listAnhMinhHoa.get(position));
				bs.putString("CategoryID", categoryId);
				bs.putString("pathdb", pathdb);
				bs.putString("listAcceptedRecipes", "");
				Intent intent = new Intent(MyRecipes.this, RecipeDetails.class);
				intent.putExtras(bs);
				startActivity(intent);
			}
		});
	}
}
