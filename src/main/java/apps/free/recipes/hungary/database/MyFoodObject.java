/*
 * Mutable holder for one food entry and its download state; all fields are public and are read or
 * written directly.
 */
package apps.free.recipes.hungary.database;

public class MyFoodObject {
	public int id ;
	public String title ;
	public String numberRecipes;
	public String thumbnail ;
	public String description ;
	public String dataUrl ;
	public String imageUrl ;
	public int downloadStatus ;
	public int progressValue;
	public int onDownloadingOrExtracting;
	/**
	 * Defaults are empty strings, a recipe count of "0", and -1 for onDownloadingOrExtracting, the
	 * same values clear() restores.
	 */
	public MyFoodObject() {
		super();
		this.id = 0;
		this.title = "";
		this.numberRecipes = "0";
		this.thumbnail = "";
		this.description = "";
		this.dataUrl = "";
		this.imageUrl = "";
		this.downloadStatus = 0;
		this.progressValue = 0;
		this.onDownloadingOrExtracting = -1;
	}
	/**
	 * Copies every field from obj; the strings are shared, which is harmless because Java strings
	 * are immutable.
	 */
	public MyFoodObject(MyFoodObject obj) {
		super();
		this.id = obj.id;
		this.title = obj.title;
		this.numberRecipes = obj.numberRecipes;
		this.thumbnail = obj.thumbnail;
		this.description = obj.description;
		this.dataUrl = obj.dataUrl;
		this.imageUrl = obj.imageUrl;
		this.downloadStatus = obj.downloadStatus;
		this.progressValue = obj.progressValue;
		this.onDownloadingOrExtracting = obj.onDownloadingOrExtracting;
	}
	/**
	 * Resets the object in place to the no-argument constructor's defaults, so both must change
	 * together.
	 */
	public void clear()
	{
		this.id = 0;
		this.title = "";
		this.numberRecipes = "0";
		this.thumbnail = "";
		this.description = "";
		this.dataUrl = "";
		this.imageUrl = "";
		this.downloadStatus = 0;
		this.progressValue = 0;
		this.onDownloadingOrExtracting = -1;
	}
}
