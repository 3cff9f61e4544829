/*
 * Builds a static list of categories from two tables: first the downloaded ones, marked with
 * downloadStatus 1, then the unfinished downloads, marked 0 and also given their data and image
 * URLs. The list is static, so getListId and getListTitle read whatever the last init produced, in
 * that same order.
 */
package apps.free.recipes.hungary.commons;

import android.database.Cursor;

import apps.free.recipes.hungary.adapters.MyFoodAdapter;
import apps.free.recipes.hungary.database.FoodsDBAdapter;
import apps.free.recipes.hungary.database.MyFoodObject;
import apps.free.recipes.hungary.database.OnGoingDownloadDB;

import java.util.ArrayList;
import java.util.List;

public class MyFoodCommon {
	public static List<MyFoodObject> listMyFoodObject = new ArrayList<MyFoodObject>();
	public static MyFoodAdapter adapter;

	// Loads the downloaded categories, then the unfinished downloads
	public void init() {
		// A fresh list replaces the old one on each call, so repeated calls don't duplicate
		// entries; a reference taken to the old list no longer sees updates.
		listMyFoodObject = new ArrayList<MyFoodObject>();

		FoodsDBAdapter foodsDB = new FoodsDBAdapter(App.getContext());
		foodsDB.open();
		Cursor cursor = foodsDB.getAllFood();
		while (cursor.moveToNext()) {
			MyFoodObject food = read(cursor);
			food.downloadStatus = 1;
			listMyFoodObject.add(food);
		}
		cursor.close();
		foodsDB.close();

		OnGoingDownloadDB onGoingDB = new OnGoingDownloadDB(App.getContext());
		onGoingDB.open();
		cursor = onGoingDB.selectAll();
		while (cursor.moveToNext()) {
			MyFoodObject food = read(cursor);
			// Columns 5 and 6 exist only in the pending-download table, after the five shared ones
			// that read takes.
			food.dataUrl = cursor.getString(5);
			food.imageUrl = cursor.getString(6);
			food.downloadStatus = 0;
			listMyFoodObject.add(food);
		}
		cursor.close();
		onGoingDB.close();
	}

	// Both tables begin with id, title, number_recipes, thumbnail, description
	private MyFoodObject read(Cursor cursor) {
		MyFoodObject food = new MyFoodObject();
		food.id = cursor.getInt(0);
		food.title = cursor.getString(1);
		food.numberRecipes = cursor.getString(2);
		food.thumbnail = cursor.getString(3);
		food.description = cursor.getString(4);
		return food;
	}

	public List<Integer> getListId() {
		List<Integer> ids = new ArrayList<Integer>();
		for (MyFoodObject food : listMyFoodObject) {
			ids.add(food.id);
		}
		return ids;
	}

	public List<String> getListTitle() {
		List<String> titles = new ArrayList<String>();
		for (MyFoodObject food : listMyFoodObject) {
			titles.add(food.title);
		}
		return titles;
	}
}
