/*
 * Keeps one static map from integer keys to food objects, shared by every instance.
 */
package apps.free.recipes.hungary.download;

import apps.free.recipes.hungary.database.MyFoodObject;

import java.util.HashMap;

public class DownloadManager {
    public static HashMap<Integer, MyFoodObject> listDownloading;

    public DownloadManager() {
    	// Each construction replaces the shared map, so entries added earlier are dropped.
    	listDownloading = new HashMap<Integer, MyFoodObject>();
        listDownloading.clear();
    }

}
