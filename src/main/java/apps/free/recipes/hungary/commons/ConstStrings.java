package apps.free.recipes.hungary.commons;

public class ConstStrings {
	public static String APP_NAME = "";
	public static String STORE_NAME = "GooglePlay";
	// Tab shown by HomeScreen: 0 My Recipes, 1 Favorites, 2 Browser, 3 Information
	public static int CURRENT_TAB = 0;

	// Recipe web service
	public static String ALL_CATEGORY_URL = "http://recipes-service.example/wsk.asmx/GetAllCategories?user=YOUR_USER&pass=YOUR_PASSWORD";
	// The search key is appended
	public static String SEARCH_URL = "http://recipes-service.example/wsk.asmx/SearchCategories?user=YOUR_USER&pass=YOUR_PASSWORD&key=";

	// File name of a category's thumbnail on storage
	public static String THUMBNAIL_PIC = "thumbnail.png";
	public static String[] GOAL_MAIL_FEEDBACK = { "feedback@recipes-service.example" };

	// Reading settings of the detail screens
	public static String FONT_FAMILY = "default";
	public static int FONT_SIZE = 16;
	public static String FONT_WEIGHT = "normal";
	public static double LINE_SPACING = 1.5;
	public static String TEXT_ALIGNMENT = "left";
}
