/*
 * Shows one recipe in an activity. onCreate reads the recipe fields, the database path and an
 * optional comma-separated list of accepted recipe ids from the intent extras. onStart renders the
 * title, thumbnail, favorites state, navigation buttons and an HTML body in a WebView. Next and
 * Previous step through recipe ids, load the first match into the same fields through
 * getNextRecipe, and call onStart again to redraw. Text style comes from static ConstStrings
 * values: the settings dialog edits them through pending tmp fields, and customWebView reads them
 * when it builds the HTML.
 */
package apps.free.recipes.hungary.screen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import apps.free.recipes.hungary.R;
import apps.free.recipes.hungary.commons.ConstStrings;
import apps.free.recipes.hungary.database.FavoritesDBAdapter;
import apps.free.recipes.hungary.database.RecipesDBAdapter;
import apps.free.recipes.hungary.mailclient.ShareMailRecipe;
import apps.free.recipes.hungary.marketing.common.AdsPopupCommon;
import apps.free.recipes.hungary.marketing.common.CommonActivity;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * This class used to view the details information of Recipe
 * 
 */
public class RecipeDetails extends CommonActivity implements OnClickListener {
	/** Common TAG */
	static final String TAG = "Recipe";

	/** Variables */
	private String Id, title, cachnau, thanhphan, anhminhhoa, categoryId;
	/**
	 * pathdb is the recipes database path handed to every RecipesDBAdapter here. thumbnail holds a
	 * relative image name; after navigation it is prefixed with the category folder.
	 */
	private String thumbnail, pathdb = "";
	/**
	 * Absolute file paths of the illustration images, rebuilt by customWebView. Null when the
	 * recipe has none; passed to the mail sharer.
	 */
	private String[] anhminhhoaPaths;
	/**
	 * HTML heading and paragraph fragments built by customWebView; the email button reuses them
	 * without the images.
	 */
	private String ingredientsTitle = "";
	/**
	 * Absolute path of the thumbnail file, computed in onStart and passed to the mail sharer.
	 */
	private String thumbnailPath;
	private String directionsTitle = "";
	/**
	 * Full HTML document loaded into the WebView.
	 */
	private String description;
	private String ingredients = "";
	private String directions = "";
	/**
	 * Concatenated img tags for the illustrations, appended after the directions.
	 */
	private String anhminhhoas = "";

	/** Controls */
	private TextView tvTitle;
	/**
	 * Label shown in place of the add button once the recipe is in favorites; the two swap
	 * visibility.
	 */
	private Button buttonAddedLabel;
	private Button buttonAddFavorites;
	private Button buttonNext;
	private Button buttonPrevious;
	/**
	 * Each disabled button stands in the layout next to its enabled twin, and onStart shows
	 * exactly one of each pair.
	 */
	private Button buttonNextDisable;
	private Button buttonPreviousDisable;
	private Button buttonSettings;
	private Button buttonShareMail;
	/**
	 * The top-level settings menu dialog. Each sub-dialog's Cancel button reopens it through this
	 * field.
	 */
	private AlertDialog alert;

	/** Accepted recipes */
	private String[] listAcceptedRecipes;
	/**
	 * Raw extra from the intent. An empty string means no filter, and onStart then sets the parsed
	 * array to null.
	 */
	private String strListAcceptedRecipes;

	Context context;

	/** For web views settings */
	private String fontFamily = "";
	/**
	 * Filled from the SETTING preferences by setDefaultSettings; the HTML styling reads
	 * ConstStrings instead.
	 */
	private String fontSize = "0";
	private String fontWeight = "";
	/**
	 * Pending choices of the settings sub-dialogs. They are reset from ConstStrings whenever a
	 * menu item is picked and copied back only on Save.
	 */
	private String tmpFONT_WEIGHT = "normal";
	private String tmpFONT_FAMILY = "default";
	private double tmpLINE_SPACING = 1.5;
	private String tmpTEXT_ALIGNMENT = "left";
	private int tmpFONT_SIZE = 16;
	/**
	 * Font names accepted by setFontFamily; the first one is the preference default.
	 */
	private String font[] = { "MONOSPACE", "NORMAL", "SANS_SERIF", "SERIF" };

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Layout must be set before loadAd and the findViewById calls, or they find no views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recipe_details);
		context = this;
		// Sets a static flag shared with AdsPopupCommon, marking that the user is on the detail
		// screen.
		AdsPopupCommon.isExitFromRecipeDetail = true;

		// Load Admod
		loadAd();

		// get data from intent
		Bundle bd = getIntent().getExtras();
		// All values arrive as strings; Id must parse as an int because onStart and onClick call
		// Integer.parseInt on it.
		Id = bd.getString("Id");
		thumbnail = bd.getString("Thumbnail");
		title = bd.getString("Title");
		cachnau = bd.getString("Cachnau");
		thanhphan = bd.getString("ThanhPhan");
		anhminhhoa = bd.getString("AnhMinhHoa");
		categoryId = bd.getString("CategoryID");
		pathdb = bd.getString("pathdb");
		// This extra must be present, even if empty, because onStart calls equals on it.
		strListAcceptedRecipes = bd.getString("listAcceptedRecipes");

		// Init controls
		tvTitle = (TextView) findViewById(R.id.recipe_details_recipe_name);
		buttonAddedLabel = (Button) findViewById(R.id.recipe_details_addedfavorites_label);
		buttonAddFavorites = (Button) findViewById(R.id.recipe_details_addfavorites_button);
		buttonNext = (Button) findViewById(R.id.recipe_details_title_next_enable_button);
		buttonPrevious = (Button) findViewById(R.id.recipe_details_title_previous_enable_button);
		buttonNextDisable = (Button) findViewById(R.id.recipe_details_title_next_disable_button);
		buttonPreviousDisable = (Button) findViewById(R.id.recipe_details_title_previous_disable_button);
		buttonSettings = (Button) findViewById(R.id.recipe_details_title_settings_button);
		buttonShareMail = (Button) findViewById(R.id.recipe_details_email_button);

		// One listener, this activity, serves all five buttons and dispatches on view id in
		// onClick.
		buttonAddFavorites.setOnClickListener(this);
		buttonNext.setOnClickListener(this);
		buttonPrevious.setOnClickListener(this);
		buttonSettings.setOnClickListener(this);
		buttonShareMail.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart also runs as the redraw after Next or Previous, so a session start is reported
		// on each navigation as well as on each lifecycle start.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

		// Show data to view.
		if (!strListAcceptedRecipes.equals("")) {
			// Example: "3,7,9" becomes ["3","7","9"], the order isFirstAcceptedRecipe and
			// isLastAcceptedRecipe rely on. A null array means every recipe is accepted.
			listAcceptedRecipes = strListAcceptedRecipes.split(",");
		} else {
			listAcceptedRecipes = null;
		}

		tvTitle.setText(title);
		thumbnailPath = "";
		ImageView thumbImageView = (ImageView) findViewById(R.id.recipe_details_thumbnail);

		String thumbPath = thumbnail;
		// Keeps only the part from the last slash onward, dropping the category prefix that
		// getNextRecipe adds. For example, "5/soup.jpg" becomes "/soup.jpg". A name starting with
		// a slash, or with no slash, is kept whole.
		if (thumbPath.lastIndexOf("/") > 0) {
			thumbPath = thumbPath.substring(thumbPath.lastIndexOf("/"), thumbPath.length());
		}

		// Thumbnails live on external storage under the category folder. With the example above,
		// the path ends in "Data/5//soup.jpg".
		thumbnailPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Amthuc/Hungary/Data" + "/" + categoryId + "/" + thumbPath;

		// decodeFile returns null for a missing or undecodable file, which leaves the ImageView
		// empty.
		Bitmap myBitmap = BitmapFactory.decodeFile(thumbnailPath);
		thumbImageView.setImageBitmap(myBitmap);

		// Set default value for "Add to favorites" button
		processAddFavorites(categoryId + "." + Id);

		// Set default value for "Setting" button
		setDefaultSettings();

		// Set display for "Next", "Previous" buttons.
		if (isFirstRecipe(Id) || isFirstAcceptedRecipe(Integer.parseInt(Id))) {
			// Previous is disabled at the first database row or at the first accepted id. With no
			// accepted list, only the database check applies.
			buttonPrevious.setVisibility(View.GONE);
			buttonPreviousDisable.setVisibility(View.VISIBLE);
		} else {
			buttonPrevious.setVisibility(View.VISIBLE);
			buttonPreviousDisable.setVisibility(View.GONE);
		}

		// Next is disabled at the last database row or at the last entry of the accepted list.
		if (isLastRecipe(Id) || isLastAcceptedRecipe(Integer.parseInt(Id))) {
			buttonNext.setVisibility(View.GONE);
			buttonNextDisable.setVisibility(View.VISIBLE);
		} else {
			buttonNext.setVisibility(View.VISIBLE);
			buttonNextDisable.setVisibility(View.GONE);
		}
		// Rebuilds the HTML from the current fields and ConstStrings and loads it.
		showDescription();

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the session start in onStart.
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Add food to Favorites db.
	 */
	public void addToFavorites() {
		// Opens the favorites database, inserts one row, and closes it again.
		FavoritesDBAdapter mDB = new FavoritesDBAdapter(RecipeDetails.this);
		mDB.open();

		// Favorites are keyed by categoryId.Id, the same form checkExistInFavorites looks up.
		// Example: category 5, recipe 12 gives "5.12".
		String temp = categoryId + "." + Id;
		// The row stores the current text, thumbnail and image names plus the time added as
		// "yyyy-MM-dd HH:mm".
		mDB.createFood(title, cachnau, thanhphan, getTimeNow("yyyy-MM-dd HH:mm"), thumbnail, anhminhhoa, temp);

		mDB.close();
	}

	/**
	 * Format the current time.
	 * 
	 * @param dateFormat
	 *            pattern for SimpleDateFormat
	 * @return the current time as text
	 */
	public String getTimeNow(String dateFormat) {
		// Uses the device's default time zone and locale.
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		return sdf.format(cal.getTime());
	}

	/**
	 * Check data in table.
	 * 
	 * @param key
	 */
	public boolean checkExistInFavorites(String key) {
		// The lookup key is built from the current categoryId and Id fields. The result is true
		// when the cursor has at least one row.
		boolean bRet = true;
		FavoritesDBAdapter mDB = new FavoritesDBAdapter(RecipeDetails.this);
		mDB.open();
		String keystore = categoryId + "." + Id;
		Cursor cursor = mDB.checkExist(keystore);
		// Both the cursor and the database are closed on each branch before returning.
		if (cursor.getCount() == 0) {
			cursor.close();
			mDB.close();
			bRet = false;
		} else {
			cursor.close();
			mDB.close();
		}
		return bRet;
	}

	/**
	 * Check and display default data
	 * 
	 * @param key
	 */
	public void processAddFavorites(String key) {
		// Swaps the add button and the added label so exactly one of them is visible.
		if (checkExistInFavorites(key)) {
			buttonAddFavorites.setVisibility(View.GONE);
			buttonAddedLabel.setVisibility(View.VISIBLE);
		} else {
			buttonAddFavorites.setVisibility(View.VISIBLE);
			buttonAddedLabel.setVisibility(View.GONE);
		}
	}

	/**
	 * set default custom for setting button
	 */
	public void setDefaultSettings() {
		// Reads the private SETTING preferences, falling back to MONOSPACE, "14" and "normal".
		SharedPreferences settings = getSharedPreferences("SETTING", Context.MODE_PRIVATE);
		fontFamily = settings.getString("FONTFAMILY", font[0]);
		fontSize = settings.getString("FONTSIZE", "14");
		fontWeight = settings.getString("FONTWEIGHT", "normal");
	}

	/**
	 * Set font family
	 * 
	 * @param fontName
	 * @return the matching typeface, or null if unknown
	 */
	public Typeface setFontFamily(String fontName) {
		// Matching is exact and case-sensitive. Any other name returns null.
		Typeface result = null;
		if (fontName.equals("MONOSPACE")) {
			result = Typeface.MONOSPACE;
		} else if (fontName.equals("NORMAL")) {
			result = Typeface.DEFAULT;
		} else if (fontName.equals("SANS_SERIF")) {
			result = Typeface.SANS_SERIF;
		} else if (fontName.equals("SERIF")) {
			result = Typeface.SERIF;
		}

		return result;
	}

	/**
	 * Set font weight
	 * 
	 * @param fontWeight
	 * @return the typeface style for the given weight
	 */
	public int setFontWeight(String fontWeight) {
		// Matching ignores case. An unknown weight such as "bolder" falls back to NORMAL.
		int result = Typeface.NORMAL;
		if (fontWeight.equalsIgnoreCase("normal")) {
			result = Typeface.NORMAL;
		} else if (fontWeight.equalsIgnoreCase("italic")) {
			result = Typeface.ITALIC;
		} else if (fontWeight.equalsIgnoreCase("bold")) {
			result = Typeface.BOLD;
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Parsed up front for the Next and Previous cases; the other cases ignore it.
		int currentId = Integer.parseInt(Id);
		switch (v.getId()) {
		case R.id.recipe_details_title_settings_button: {
			// Builds a two-level menu. Picking an item opens a single-purpose sub-dialog whose
			// Save writes ConstStrings and redraws, while Cancel reopens this menu.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final CharSequence[] items = { "Font Family", "Font Size",
					"Font Weight", "Line Spacing", "Text Alignment" };

			builder.setTitle("Font and layout settings");
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// Save without a new choice keeps the current setting
					tmpFONT_FAMILY = ConstStrings.FONT_FAMILY;
					tmpFONT_SIZE = ConstStrings.FONT_SIZE;
					tmpFONT_WEIGHT = ConstStrings.FONT_WEIGHT;
					tmpLINE_SPACING = ConstStrings.LINE_SPACING;
					tmpTEXT_ALIGNMENT = ConstStrings.TEXT_ALIGNMENT;
					AlertDialog.Builder subBuilder = new AlertDialog.Builder(
							RecipeDetails.this);
					switch (item) {
					case 0: {
						final CharSequence[] items = { "Default", "Serif",
								"Sans-serif", "Monospace" };

						int x = 0;
						// Preselects the radio item matching the current family. Anything not
						// matched falls through to Monospace, index 3.
						if (ConstStrings.FONT_FAMILY == "default") {
							x = 0;
						} else if (ConstStrings.FONT_FAMILY == "serif") {
							x = 1;
						} else if (ConstStrings.FONT_FAMILY == "sans-serif") {
							x = 2;
						} else {
							x = 3;
						}

						subBuilder.setTitle("Choose a Font Family")
								.setCancelable(false)
								.setSingleChoiceItems(items, x,
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {
												switch (which) {
												case 0:
													tmpFONT_FAMILY = "default";
													break;
												case 1:
													tmpFONT_FAMILY = "serif";
													break;
												case 2:
													tmpFONT_FAMILY = "sans-serif";
													break;
												case 3:
													tmpFONT_FAMILY = "monospace";
													break;
												default:
													break;
												}
											}
										})
								.setPositiveButton("Save",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												// Saving changes the static value, so later renders
												// in this and other screens use the new family.
												ConstStrings.FONT_FAMILY = tmpFONT_FAMILY;
												showDescription();
											}
										})
								.setNegativeButton("Cancel",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
												// At this point the local variable declared below is
												// not yet in scope, so alert is the activity field
												// and Cancel returns to the top-level settings menu.
												alert.show();
											}
										});
						// Non-cancelable sub-dialogs can only close through Save or Cancel.
						AlertDialog alert = subBuilder.create();
						alert.show();
					}
						break;
					case 1: {

						LayoutInflater factory = LayoutInflater
								.from(RecipeDetails.this);
						final View fontSizeView = factory.inflate(
								R.layout.fontsize_setting, null);
						SeekBar seekBar = (SeekBar) fontSizeView
								.findViewById(R.id.seekbar);
						// The seek bar counts from 0 for a font size of 10. Size 16 shows progress
						// 6, and moving to progress 8 gives size 18.
						seekBar.setProgress(ConstStrings.FONT_SIZE - 10);

						final TextView seekBarValue = (TextView) fontSizeView
								.findViewById(R.id.seekbarvalue);
						seekBarValue.setText(String
								.valueOf(ConstStrings.FONT_SIZE));

						seekBar
								.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
									public void onStopTrackingTouch(
											SeekBar seekBar) {

									}

									public void onStartTrackingTouch(
											SeekBar seekBar) {

									}

									public void onProgressChanged(
											SeekBar seekBar, int progress,
											boolean fromUser) {
										seekBarValue.setText(String
												.valueOf(progress + 10));
										// Only the pending value changes while dragging;
										// ConstStrings.FONT_SIZE changes on Save.
										tmpFONT_SIZE = progress + 10;
									}
								});

						subBuilder.setTitle("Choose a Font Size")
								.setCancelable(false).setView(fontSizeView)
								.setPositiveButton("Save",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												ConstStrings.FONT_SIZE = tmpFONT_SIZE;
												showDescription();
											}
										})
								.setNegativeButton("Cancel",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
												alert.show();
											}
										});
						AlertDialog alert = subBuilder.create();
						alert.show();

					}
						break;

					case 2: {
						final CharSequence[] items = { "Lighter", "Normal",
								"Bold", "Bolder" };

						int x = 0;
						// Same preselection scheme as the font family: an unmatched weight
						// preselects Bolder, index 3.
						if (ConstStrings.FONT_WEIGHT == "lighter") {
							x = 0;
						} else if (ConstStrings.FONT_WEIGHT == "normal") {
							x = 1;
						} else if (ConstStrings.FONT_WEIGHT == "bold") {
							x = 2;
						} else {
							x = 3;
						}

						subBuilder.setTitle("Choose a Font Weight")
								.setCancelable(false)
								.setSingleChoiceItems(items, x,
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {
												switch (which) {
												case 0:
													tmpFONT_WEIGHT = "lighter";
													break;
												case 1:
													tmpFONT_WEIGHT = "normal";
													break;
												case 2:
													tmpFONT_WEIGHT = "bold";
													break;
												case 3:
													tmpFONT_WEIGHT = "bolder";
													break;
												default:
													break;
												}
											}
										})
								.setPositiveButton("Save",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												ConstStrings.FONT_WEIGHT = tmpFONT_WEIGHT;
												showDescription();
											}
										})
								.setNegativeButton("Cancel",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
												alert.show();
											}
										});
						AlertDialog alert = subBuilder.create();
						alert.show();
					}
						break;
					case 3: {
						final CharSequence[] items = { "1.0", "1.1", "1.2",
								"1.3", "1.4", "1.5", "1.6", "1.7", "1.8", "1.9",
								"2.0" };
						subBuilder
								.setTitle("Choose a Line Spacing")
								.setCancelable(false)
								.setSingleChoiceItems(
										items,
										(int) (ConstStrings.LINE_SPACING * 10 - 10),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												switch (which) {
												case 0:
													tmpLINE_SPACING = 1.0;
													break;
												case 1:
													tmpLINE_SPACING = 1.1;
													break;
												case 2:
													tmpLINE_SPACING = 1.2;
													break;
												case 3:
													tmpLINE_SPACING = 1.3;
													break;
												case 4:
													tmpLINE_SPACING = 1.4;
													break;
												case 5:
													tmpLINE_SPACING = 1.5;
													break;
												case 6:
													tmpLINE_SPACING = 1.6;
													break;
												case 7:
													tmpLINE_SPACING = 1.7;
													break;
												case 8:
													tmpLINE_SPACING = 1.8;
													break;
												case 9:
													tmpLINE_SPACING = 1.9;
													break;
												case 10:
													tmpLINE_SPACING = 2.0;
													break;
												default:
													// Indexes outside 0 to 10 fall back to 1.5.
													tmpLINE_SPACING = 1.5;
													break;
												}

											}
										})
								.setPositiveButton("Save",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												ConstStrings.LINE_SPACING = tmpLINE_SPACING;
												showDescription();

											}
										})
								.setNegativeButton("Cancel",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
												alert.show();
											}
										});
						AlertDialog alert = subBuilder.create();
						alert.show();

					}
						break;
					default: {
						// The first item shows as Default but is stored as "left". Any alignment
						// other than left or justify preselects Right.
						final CharSequence[] items = { "Default", "Justify",
								"Right" };

						int t = 0;
						if (ConstStrings.TEXT_ALIGNMENT == "left") {
							t = 0;
						} else if (ConstStrings.TEXT_ALIGNMENT == "justify") {
							t = 1;
						} else {
							t = 2;
						}

						subBuilder.setTitle("Choose a Text Alignment")
								.setCancelable(false)
								.setSingleChoiceItems(items, t,
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {
												switch (which) {
												case 0:
													tmpTEXT_ALIGNMENT = "left";
													break;
												case 1:
													tmpTEXT_ALIGNMENT = "justify";
													break;
												default:
													tmpTEXT_ALIGNMENT = "right";
													break;
												}
											}
										})
								.setPositiveButton("Save",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												ConstStrings.TEXT_ALIGNMENT = tmpTEXT_ALIGNMENT;
												showDescription();
											}
										})
								.setNegativeButton("Cancel",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
												alert.show();
											}
										});
						AlertDialog alert = subBuilder.create();
						alert.show();
					}
						break;
					}
				}
			});
			// Stored in the field so every sub-dialog's Cancel can show it again.
			alert = builder.create();
			alert.show();
		}
			break;
		case R.id.recipe_details_title_next_enable_button:
			// Walks forward one id at a time until an id is both accepted and found in the
			// database. Example: accepted "3,7,9" at recipe 3 skips 4 to 6 and loads 7.
			// getNextRecipe runs only for accepted ids, because the && short-circuits.
			currentId = currentId + 1;
			if (isAcceptedRecipe(currentId) && getNextRecipe(currentId)) {
				onStart();
			} else {
				while (!(isAcceptedRecipe(currentId) && getNextRecipe(currentId))) {
					currentId++;
					// Stops the search at id 5000. The check after the loop then decides whether
					// anything was loaded.
					if (currentId == 5000) {
						break;
					}
				}
				if (isAcceptedRecipe(currentId) && getNextRecipe(currentId)) {
					// getNextRecipe has already replaced Id, title and the other fields, so
					// onStart redraws the screen for the new recipe.
					onStart();
				}
			}
			break;
		case R.id.recipe_details_title_previous_enable_button:
			// Mirror of Next, walking downward and stopping at id 0.
			currentId = currentId - 1;
			if (isAcceptedRecipe(currentId) && getNextRecipe(currentId)) {
				onStart();
			} else {
				while (!(isAcceptedRecipe(currentId) && getNextRecipe(currentId))) {
					currentId--;
					if (currentId == 0) {
						break;
					}
				}
				if (isAcceptedRecipe(currentId) && getNextRecipe(currentId)) {
					onStart();
				}
			}
			break;
		case R.id.recipe_details_addfavorites_button:
			addToFavorites();
			// Shows the added label at once, without re-querying the database.
			buttonAddedLabel.setVisibility(View.VISIBLE);
			buttonAddFavorites.setVisibility(View.GONE);
			break;
		case R.id.recipe_details_email_button:
			// The mail body holds only the headings and text; images travel separately as the file
			// paths in anhminhhoaPaths.
			description = "<html><body>" + ingredientsTitle + ingredients
					+ directionsTitle + directions + "</body></html>";

			ShareMailRecipe smail = new ShareMailRecipe(RecipeDetails.this,
					title, description, thumbnailPath, anhminhhoaPaths);
			smail.shareMailFunction();

			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * @param recipeId
	 * @return true if the recipe is the first one in the database
	 */
	private boolean isFirstRecipe(String recipeId) {
		// Compares the id in column 0 of the first row returned by getAllFields as a string. The
		// table is expected to have at least one row.
		RecipesDBAdapter mDB = new RecipesDBAdapter(RecipeDetails.this, pathdb);
		mDB.open();
		Cursor mCursor = mDB.getAllFields();
		mCursor.moveToFirst();
		String firstId = mCursor.getString(0);
		mCursor.close();
		if (firstId.equals(recipeId)) {
			mDB.close();
			return true;
		} else {
			mDB.close();
			return false;
		}
	}

	/**
	 * 
	 * @param recipeId
	 * @return true if the recipe is the last one in the database
	 */
	private boolean isLastRecipe(String recipeId) {
		// Same check as isFirstRecipe, using the last row of the cursor.
		RecipesDBAdapter mDB = new RecipesDBAdapter(RecipeDetails.this, pathdb);
		mDB.open();
		Cursor mCursor = mDB.getAllFields();
		mCursor.moveToLast();
		String lastId = mCursor.getString(0);
		mCursor.close();
		if (lastId.equals(recipeId)) {
			mDB.close();
			return true;
		} else {
			mDB.close();
			return false;
		}
	}

	/**
	 * Get recipe information by id.
	 * 
	 * @param recipeId
	 */
	public boolean getNextRecipe(int recipeId) {
		// Despite the name, this loads the recipe with exactly this id. The result is true when a
		// row exists.
		Boolean fetchResult = false;

		RecipesDBAdapter mDB = new RecipesDBAdapter(RecipeDetails.this, pathdb);
		mDB.open();

		Cursor mCursor = mDB.getAllFields(recipeId);

		if (mCursor.getCount() > 0) {
			mCursor.moveToFirst();

			// Columns are read by position: 0 id, 1 title, 2 ingredients, 3 directions, 4
			// thumbnail and 5 images. The fields are overwritten only when a row is found.
			Id = mCursor.getString(0);

			Log.v("PATH", Id);
			title = mCursor.getString(1);
			thanhphan = mCursor.getString(2);
			cachnau = mCursor.getString(3);
			thumbnail = mCursor.getString(4);
			if (!"".equals(thumbnail)) {
				// Adds the category folder, so "soup.jpg" in category 5 becomes "5/soup.jpg".
				// onStart strips this prefix again when it builds the file path.
				thumbnail = categoryId + "/" + thumbnail;
			}
			anhminhhoa = mCursor.getString(5);

			fetchResult = true;
		}
		mCursor.close();
		mDB.close();
		return fetchResult;
	}

	/**
	 * This method custom recipe detail content
	 */
	private void customWebView() {
		// Rebuilds all fragments from scratch, so repeated calls after a settings change do not
		// accumulate old markup.
		ingredientsTitle = getResources().getString(R.string.ingredients);
		directionsTitle = getResources().getString(R.string.directions);
		ingredients = "";
		directions = "";
		anhminhhoas = "";

		// Turns CRLF line breaks in the stored text into HTML breaks.
		thanhphan = thanhphan.replaceAll("\r\n", "<br/>");
		cachnau = cachnau.replaceAll("\r\n", "<br/>");
		String titleColor = getResources().getString(R.color.brown);
		// Headings are left-aligned, coloured brown, and two sizes larger than the body. A
		// FONT_SIZE of 16 gives headings of 18.
		ingredientsTitle = "<strong style='text-align:left;font-family:"
				+ ConstStrings.FONT_FAMILY + ";font-size:"
				+ (ConstStrings.FONT_SIZE + 2) + ";line-height:"
				+ ConstStrings.LINE_SPACING + "em;color:" + titleColor + ";'>"
				+ ingredientsTitle + "</strong>";
		ingredientsTitle += "<br/>";

		// The body paragraphs take alignment, family, weight, size and line height from the static
		// ConstStrings settings.
		ingredients = "<p style='text-align:" + ConstStrings.TEXT_ALIGNMENT
				+ ";font-family:" + ConstStrings.FONT_FAMILY + ";font-weight:"
				+ ConstStrings.FONT_WEIGHT + ";font-size:"
				+ ConstStrings.FONT_SIZE + ";line-height:"
				+ ConstStrings.LINE_SPACING + "em;'>" + thanhphan + "</p>";
		ingredients += "<br/>";

		directionsTitle = "<strong style='text-align:left;font-family:"
				+ ConstStrings.FONT_FAMILY + ";font-size:"
				+ (ConstStrings.FONT_SIZE + 2) + ";line-height:"
				+ ConstStrings.LINE_SPACING + "em;color:" + titleColor + ";'>"
				+ directionsTitle + "</strong>";
		directionsTitle += "<br/>";

		directions = "<p style='text-align:" + ConstStrings.TEXT_ALIGNMENT
				+ ";font-family:" + ConstStrings.FONT_FAMILY + ";font-weight:"
				+ ConstStrings.FONT_WEIGHT + ";font-size:"
				+ ConstStrings.FONT_SIZE + ";line-height:"
				+ ConstStrings.LINE_SPACING + "em;'>" + cachnau + "</p>";
		directions += "<br/>";

		// Multiple pictures are separated by ",".
		String character = ",";
		// A null image list is treated like an empty one.
		if (anhminhhoa == null){
			anhminhhoa = "";
		}
		// A blank list means no image tags and no paths for the mail.
		if ("".equals(anhminhhoa.trim())) {
			anhminhhoas = "";
			anhminhhoaPaths = null;
		} else if (!anhminhhoa.contains(character)) {
			anhminhhoas = "";
			anhminhhoaPaths = new String[] { Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/Amthuc/Hungary/Data" + "/" + categoryId + "/" + anhminhhoa };

			anhminhhoas = "file://"
					+ Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/Amthuc/Hungary/Data" + "/"
					+ categoryId + "/" + anhminhhoa;

			anhminhhoas = "<img src = '" + anhminhhoas + "' />";
		} else {
			anhminhhoas = "";
			try {
				// For several names, each entry gets a path and an img tag followed by two breaks.
				// Example: "a.jpg,b.jpg" gives two paths and two tags in that order.
				String[] listAMH = anhminhhoa.split(",");
				if (listAMH.length > 0) {
					anhminhhoaPaths = new String[listAMH.length];
					String temp = "";
					for (int i = 0; i < listAMH.length; i++) {
						anhminhhoaPaths[i] = Environment
								.getExternalStorageDirectory()
								.getAbsolutePath()
								+ "/Amthuc/Hungary/Data" + "/" + categoryId
								+ "/" + listAMH[i];

						temp = "file://"
								+ Environment.getExternalStorageDirectory()
										.getAbsolutePath()
								+ "/Amthuc/Hungary/Data" + "/" + categoryId
								+ "/" + listAMH[i];
						temp = "<img src = '" + temp + "' />";
						temp += "<br/>";
						temp += "<br/>";
						anhminhhoas += temp;
					}
				}
			} catch (NullPointerException e) {
				// On a NullPointerException the images are dropped altogether instead of being
				// left half-built.
				anhminhhoas = "";
				anhminhhoaPaths = null;
			}

		}

		// Images follow the directions at the end of the body.
		description = "<html><body>" + ingredientsTitle + ingredients
				+ directionsTitle + directions + anhminhhoas + "</body></html>";
	}

	/**
	 * Show description to websview
	 */
	private void showDescription() {
		// customWebView must run first because it sets description, which is loaded here.
		WebView wvDescription = (WebView) findViewById(R.id.webview_ingredients_and_directions);
		customWebView();
		wvDescription.setBackgroundColor(Color.TRANSPARENT);
		wvDescription.loadDataWithBaseURL(null, description, "text/html",
				"UTF-8", null);
	}

	private boolean isAcceptedRecipe(int id) {
		Boolean accept = false;
		// With no accepted list every id is accepted. Otherwise the entries are parsed and
		// compared one by one.
		if (listAcceptedRecipes != null) {
			for (int i = 0; i < listAcceptedRecipes.length; i++) {
				if (id == Integer.parseInt(listAcceptedRecipes[i])) {
					accept = true;
					break;
				}
			}
		} else {
			accept = true;
		}
		return accept;
	}

	private boolean isFirstAcceptedRecipe(int id) {
		Boolean accept = false;
		if (listAcceptedRecipes != null) {
			// Compares with the first entry of the list. Returns false when there is no list.
			if (id == Integer.parseInt(listAcceptedRecipes[0])) {
				accept = true;
			}
		}
		return accept;
	}

	private boolean isLastAcceptedRecipe(int id) {
		Boolean accept = false;
		if (listAcceptedRecipes != null) {
			// Compares with the last entry of the list, in the order given by the intent extra.
			if (id == Integer
					.parseInt(listAcceptedRecipes[listAcceptedRecipes.length - 1])) {
				accept = true;
			}
		}
		return accept;
	}

	/**
	 * For clear memory (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// Drops references to views and the dialog before the superclass tears the activity down.
		try {
			Log.v("Messages", "Destroy");
			buttonAddFavorites = null;
			buttonAddedLabel = null;
			buttonShareMail = null;
			tvTitle = null;
			buttonNext = null;
			buttonPrevious = null;
			buttonNextDisable = null;
			buttonPreviousDisable = null;
			buttonSettings = null;
			alert = null;
		} catch (Exception e) {
		}

		super.onDestroy();
	}

	/**
	 * Handle back button action
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back ends this screen. The event is still passed to the superclass afterwards.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Load the banner ad and report its events to Flurry.
	 */
	private void loadAd() {

		AdView adView = (AdView) this.findViewById(R.id.adView);
		// The listener logs ad events. Closing, opening, leaving the app and loading are reported
		// to Flurry with the app and store names, while a load failure is only logged.
		adView.setAdListener(new AdListener() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see com.google.android.gms.ads.AdListener#onAdClosed()
			 */
			@Override
			public void onAdClosed() {
				Log.d(TAG, "onDismissScreen");
				HashMap<String, String> parameters = new HashMap<String, String>();
				parameters.put("AppName", ConstStrings.APP_NAME);
				parameters.put("Store", ConstStrings.STORE_NAME);
				FlurryAgent.onEvent("onDismissScreen", parameters);
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * com.google.android.gms.ads.AdListener#onAdFailedToLoad(int)
			 */
			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.d(TAG, "onFailedToReceiveAd");
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see com.google.android.gms.ads.AdListener#onAdLeftApplication()
			 */
			@Override
			public void onAdLeftApplication() {
				Log.d(TAG, "onLeaveApplication");
				HashMap<String, String> parameters = new HashMap<String, String>();
				parameters.put("AppName", ConstStrings.APP_NAME);
				parameters.put("Store", ConstStrings.STORE_NAME);
				FlurryAgent.onEvent("onLeaveApplication", parameters);
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see com.google.android.gms.ads.AdListener#onAdLoaded()
			 */
			@Override
			public void onAdLoaded() {
				Log.d(TAG, "onReceiveAd");
				HashMap<String, String> parameters = new HashMap<String, String>();
				parameters.put("AppName", ConstStrings.APP_NAME);
				parameters.put("Store", ConstStrings.STORE_NAME);
				FlurryAgent.onEvent("onReceiveAd", parameters);
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see com.google.android.gms.ads.AdListener#onAdOpened()
			 */
			@Override
			public void onAdOpened() {
				Log.d(TAG, "onPresentScreen");
				HashMap<String, String> parameters = new HashMap<String, String>();
				parameters.put("AppName", ConstStrings.APP_NAME);
				parameters.put("Store", ConstStrings.STORE_NAME);
				FlurryAgent.onEvent("onPresentScreen", parameters);
			}
		});

		// The request marks the emulator as a test device.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				com.google.ads.AdRequest.TEST_EMULATOR).build();
		adView.loadAd(adRequest);
	}
}
