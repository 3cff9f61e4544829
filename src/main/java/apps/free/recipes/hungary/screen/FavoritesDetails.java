/*
 * Shows one saved favorite recipe. onCreate reads its fields from the launching intent, and
 * onStart draws the title, the thumbnail and an HTML body in a WebView, then shows the previous or
 * next button by comparing the id with the first and last rows of the favorites table. Next and
 * previous clicks load a neighbouring row into the same fields through getNextRecipe and call
 * onStart again to redraw. The settings dialog edits static style values in ConstStrings that
 * customWebView reads, so every Save re-renders through showDescription. The email button reuses
 * the HTML pieces and file paths that customWebView left in the fields, so it depends on onStart
 * having run first.
 */
package apps.free.recipes.hungary.screen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import apps.free.recipes.hungary.R;
import apps.free.recipes.hungary.commons.ConstStrings;
import apps.free.recipes.hungary.database.FavoritesDBAdapter;
import apps.free.recipes.hungary.mailclient.ShareMailRecipe;
import apps.free.recipes.hungary.marketing.common.AdsPopupCommon;
import apps.free.recipes.hungary.marketing.common.CommonActivity;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles its own button clicks; the recipe fields below describe the favorite currently shown and
 * are all replaced together on each navigation step.
 */
public class FavoritesDetails extends CommonActivity implements View.OnClickListener {

	private TextView tvTitle;
	private Button buttonShareMail;
	private String title;
	private String categoryId;
	Context context;
	/**
	 * Text placed in the paragraph under the ingredients heading; filled from the ThanhPhan extra
	 * or from column 2 of a favorites row.
	 */
	private String thanhphan;
	/**
	 * Text placed in the paragraph under the directions heading; filled from the Cachnau extra or
	 * from column 3 of a favorites row.
	 */
	private String cachnau;
	/**
	 * Either blank, one file name, or comma-separated file names, each resolved under the current
	 * category folder on external storage.
	 */
	private String anhminhhoa;
	private String recipeId;
	/**
	 * Row id kept as a string; onClick parses it to an int to step through ids, and
	 * isFirstRecipe/isLastRecipe compare it as text.
	 */
	private String favoritesId;
	/**
	 * These four HTML fragments are rebuilt by customWebView and read again by the email button.
	 */
	private String ingredientsTitle = "";
	private String directionsTitle = "";
	private String ingredients = "";
	private String directions = "";
	/**
	 * Only reassigned when the thumbnail value has a slash after index 0; otherwise it keeps the
	 * path of the previously shown recipe.
	 */
	private String thumbnailPath;
	private String description;
	/**
	 * Filesystem paths of the illustration images, or null when there are none; handed to the mail
	 * sharer.
	 */
	private String[] anhminhhoaPaths;
	private String anhminhhoas = "";
	private String thumbnail;
	/**
	 * The tmp values stage a choice inside an open settings sub-dialog and are copied into
	 * ConstStrings only when Save is pressed.
	 */
	private String tmpFONT_WEIGHT = "normal";
	private String tmpFONT_FAMILY = "default";
	private double tmpLINE_SPACING = 1.5;
	private String tmpTEXT_ALIGNMENT = "left";
	private int tmpFONT_SIZE = 16;
	private Button buttonNext,buttonPrevious,buttonNextDisable,buttonPreviousDisable,buttonSettings;
	static final String TAG = "Recipe";
	/**
	 * Top-level settings menu, kept so that every sub-dialog's Cancel can show it again.
	 */
	private AlertDialog alert;

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorites_details);

		context = this;
		
		
		AdsPopupCommon.isExitFromFavoriteDetail=true;
		// loadAd looks the ad view up in the layout, so it must come after setContentView.
		loadAd();
		Bundle bd = getIntent().getExtras();
		this.favoritesId = bd.getString("Id");
		this.thumbnail =bd.getString("Thumbnail");
		this.title = bd.getString("Title");	
		this.cachnau = bd.getString("Cachnau");
		this.thanhphan = bd.getString("ThanhPhan");
		this.anhminhhoa = bd.getString("AnhMinhHoa");
		this.categoryId = bd.getString("CategoryID");
		this.recipeId = bd.getString("RecipeID");
		// get widgets from screen
		this.tvTitle = (TextView) findViewById(R.id.favorites_details_recipe_name);
		this.buttonNext = (Button) findViewById(R.id.favorites_details_title_next_enable_button);
		this.buttonPrevious = (Button) findViewById(R.id.favorites_details_title_previous_enable_button);
		this.buttonNextDisable = (Button) findViewById(R.id.favorites_details_title_next_disable_button);
		this.buttonPreviousDisable = (Button) findViewById(R.id.favorites_details_title_previous_disable_button);
		this.buttonSettings = (Button) findViewById(R.id.favorites_details_title_settings_button);
		this.buttonShareMail = (Button) findViewById(R.id.favorites_details_email_button);
		
		
		// Only the enabled variants get listeners; the disabled buttons shown at either end of the
		// list react to nothing.
		this.buttonNext.setOnClickListener(this);
		this.buttonPrevious.setOnClickListener(this);
		this.buttonSettings.setOnClickListener(this);
		this.buttonShareMail.setOnClickListener(this);

	}

	/**
	 * On Start
	 */
	public void onStart() {
		super.onStart();
		// onClick calls onStart directly after loading another row, so everything drawn below is
		// derived from the current fields alone.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		this.tvTitle.setText(this.title);
		
		ImageView thumbImageView = (ImageView)findViewById(R.id.favorites_details_thumbnail);
		String thumbNail = this.thumbnail;
		String tTmp;
		// Example: "img/soup.jpg" has its last slash at 3, so tTmp is "/soup.jpg" with the slash
		// kept and is appended under Amthuc/Hungary/Data/<categoryId>/; a value with no slash
		// leaves the image view unchanged.
		if(thumbNail.lastIndexOf("/")>0)
		{
			tTmp=thumbNail.substring(thumbNail.lastIndexOf("/"), thumbNail.length());
			this.thumbnailPath="";
			this.thumbnailPath = Environment.getExternalStorageDirectory().getAbsolutePath() 
					   + "/Amthuc/Hungary/Data"+"/"+this.categoryId+"/"+tTmp;
			 // BitmapFactory.decodeFile returns null when the file cannot be decoded, which leaves
			 // the view with no image.
			 Bitmap myBitmap = BitmapFactory.decodeFile(this.thumbnailPath);
			 thumbImageView.setImageBitmap(myBitmap);
		}
		
		// Each direction has an enabled and a disabled button; exactly one of each pair is made
		// visible here.
		if(isFirstRecipe(this.favoritesId))
		{
				this.buttonPrevious.setVisibility(View.GONE);
				this.buttonPreviousDisable.setVisibility(View.VISIBLE);
		}
		else
		{
			this.buttonPrevious.setVisibility(View.VISIBLE);
			this.buttonPreviousDisable.setVisibility(View.GONE);
		}
		
		if(isLastRecipe(this.favoritesId))
		{
				this.buttonNext.setVisibility(View.GONE);
				this.buttonNextDisable.setVisibility(View.VISIBLE);
		}
		else
		{
			this.buttonNext.setVisibility(View.VISIBLE);
			this.buttonNextDisable.setVisibility(View.GONE);
		}
		showDescription();
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		// Closes the analytics session opened in onStart.
		FlurryAgent.onEndSession(this);
		}

	
	/**
	 * Despite the name it loads the row with exactly this id and is used for both directions. On a
	 * hit it overwrites every recipe field from columns 0 to 6 and returns true; on a miss the
	 * fields stay as they were and it returns false. Each call opens and closes its own adapter.
	 */
	public boolean getNextRecipe(int id){
		Log.v("PATH", "next id " + id);
		boolean r = true;
		FavoritesDBAdapter mDB = new FavoritesDBAdapter(this);
		mDB.open();
		Log.v("PATH", " id last " + id);
		Cursor mCursor = mDB.getFood(id);
		if (mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			this.favoritesId = mCursor.getString(0);
			this.title = mCursor.getString(1);
			this.cachnau = mCursor.getString(3);
			this.thanhphan = mCursor.getString(2);
			this.thumbnail = mCursor.getString(4);
			this.anhminhhoa = mCursor.getString(5);
			// Column 6 packs both ids as "category.recipe"; for example "7.152" gives category "7"
			// and recipe "152".
			String idAndCategoryId = mCursor.getString(6);
			this.recipeId = getRecipeID(idAndCategoryId);
			this.categoryId = getCategoryID(idAndCategoryId);

			mCursor.close();
			mDB.close();
		} else {
			r = false;
			mCursor.close();
			mDB.close();
		}

		return r;
	}
	/**
	 * Builds the description HTML from the current fields and the static style settings, resetting
	 * the fragments first so repeated calls do not accumulate. Headings are forced left and use
	 * FONT_SIZE+2, so size 16 gives 18 for headings and 16 for body text; the body paragraphs also
	 * take the chosen alignment and weight.
	 */
	private void customWebView() {
		ingredientsTitle = getResources().getString(R.string.ingredients);
        directionsTitle = getResources().getString(R.string.directions);
        ingredients = "";
        directions = "";
        anhminhhoas ="";
        String titleColor= getResources().getString(R.color.brown);
        
        
        ingredientsTitle = "<strong style='text-align:"+"left"+";font-family:"+ConstStrings.FONT_FAMILY+";font-size:"+(ConstStrings.FONT_SIZE+2)+";line-height:"+ConstStrings.LINE_SPACING+"em;color:"+titleColor+";'>"+ingredientsTitle+"</strong>";
        ingredientsTitle+="<br/>";
        ingredients = "<p style='text-align:"+ConstStrings.TEXT_ALIGNMENT+";font-family:"+ConstStrings.FONT_FAMILY+";font-weight:"+ConstStrings.FONT_WEIGHT+";font-size:"+ConstStrings.FONT_SIZE+";line-height:"+ConstStrings.LINE_SPACING+"em;'>"+this.thanhphan+"</p>";
        ingredients+="<br/>";
        directionsTitle = "<strong style='text-align:"+"left"+";font-family:"+ConstStrings.FONT_FAMILY+";font-size:"+(ConstStrings.FONT_SIZE+2)+";line-height:"+ConstStrings.LINE_SPACING+"em;color:"+titleColor+";'>"+directionsTitle+"</strong>";
        directionsTitle+="<br/>";
        directions = "<p style='text-align:"+ConstStrings.TEXT_ALIGNMENT+";font-family:"+ConstStrings.FONT_FAMILY+";font-weight:"+ConstStrings.FONT_WEIGHT+";font-size:"+ConstStrings.FONT_SIZE+";line-height:"+ConstStrings.LINE_SPACING+"em;'>"+this.cachnau+"</p>";
        directions+="<br/>";
        // Three image cases: a blank value gives no images and null paths, a value without a comma
        // gives one image, and anything else is split on commas.
        String charSequence = ",";
        if("".equals(this.anhminhhoa.trim())){
        	anhminhhoas ="";
        	anhminhhoaPaths = null;
        }else if(!this.anhminhhoa.contains(charSequence)){
        	anhminhhoas ="";
        	String filePath[] = {Environment.getExternalStorageDirectory().getAbsolutePath() 
        			   + "/Amthuc/Hungary/Data"+"/"+this.categoryId+"/"+this.anhminhhoa};
        	anhminhhoaPaths = filePath;
        	anhminhhoas = "file://" + Environment.getExternalStorageDirectory().getAbsolutePath() 
     			   + "/Amthuc/Hungary/Data/"+this.categoryId+"/"+this.anhminhhoa;
        anhminhhoas = "<img src = '" + anhminhhoas + "' />";
        }else{
        	anhminhhoas ="";
        	try{
        		// Example: "a.jpg,b.jpg" yields two paths and two img tags, each followed by two
        		// line breaks; String.split drops trailing empty parts, so "a.jpg," yields just
        		// one.
        		String[] listAMH = this.anhminhhoa.split(",");
        		if(listAMH.length>0){
        			String filePath[] = new String[listAMH.length];
        			for (int i = 0; i < listAMH.length; i++) {
        				filePath[i]= Environment.getExternalStorageDirectory().getAbsolutePath() 
               			   + "/Amthuc/Hungary/Data"+"/"+this.categoryId+"/"+listAMH[i];
						
        				 String temp = "file://" + Environment.getExternalStorageDirectory().getAbsolutePath() 
              			   + "/Amthuc/Hungary/Data/"+this.categoryId+"/"+listAMH[i];
                     temp = "<img src = '" + temp + "' />";
                     temp+="<br/>";
                     temp+="<br/>";
        				anhminhhoas +=temp;
					}
        			anhminhhoaPaths = filePath;
        			
        		}
        	}catch(NullPointerException npe){
        		anhminhhoas ="";
        		anhminhhoaPaths = null;
        	}
        }
        
        // Images are placed after the directions, at the end of the body.
        description = "<html><body>"+ingredientsTitle+ingredients+directionsTitle+directions+anhminhhoas+"</body></html>";

	}
	  private void showDescription()
	    {
	    	WebView wvDescription = (WebView)findViewById(R.id.favorites_webview_ingredients_and_directions);
	    	
			customWebView();
			
			// A transparent background lets the layout behind the WebView show through.
			wvDescription.setBackgroundColor(Color.TRANSPARENT);
			wvDescription.loadDataWithBaseURL(null, description, "text/html", "UTF-8", null);
			
			
	    }

	/**
	 * "First" means the first row returned by getAllFoods, so it follows that query's row order;
	 * the cursor is read without a count check, so it expects at least one favorite.
	 */
	private boolean isFirstRecipe(String favoritesId){
		boolean r=false;
		FavoritesDBAdapter mDB = new FavoritesDBAdapter(this);
		mDB.open();
		Cursor mCursor = mDB.getAllFoods();
		mCursor.moveToFirst();
	    String firstId=mCursor.getString(0);
		mCursor.close();
		
		if(firstId.equals(favoritesId)){
			r=true;
			mDB.close();
		}else{
			mDB.close();
		}
		return r;
	}
	/**
	 * 
	 * @param favoritesId
	 * @return true if current id is the last id of foods
	 */
	private boolean isLastRecipe(String favoritesId){
		// Same check as isFirstRecipe, made against the row reached with moveToLast.
		boolean r=false;
		FavoritesDBAdapter mDB = new FavoritesDBAdapter(this);
		mDB.open();
		
		Cursor mCursor = mDB.getAllFoods();
		mCursor.moveToLast();
		String lastId=mCursor.getString(0);
		mCursor.close();
		
		if(lastId.equals(favoritesId)){
			r=true;
			mDB.close();
		}else{
			mDB.close();
		}
		
		return r;
	}
	/**
	 * Dispatches by view id. Navigation starts from the current id parsed as an int and steps by
	 * one, passing over ids whose rows no longer exist.
	 */
	public void onClick(View view) {
		int id;
		id = Integer.parseInt(this.favoritesId);
		switch (view.getId()) {
		case R.id.favorites_details_title_next_enable_button:
			
			id++;
			// Example: shown id 3, rows 4 and 5 gone, row 6 present. getNextRecipe(4) fails, the
			// loop tries 5 and then 6, which loads and ends the loop, and the next call loads 6
			// again and onStart redraws. If the loop reaches 5000 without a hit, the screen keeps
			// the old recipe.
			if (getNextRecipe(id)) {
				onStart();
			} else {
				// look for the next id that still exists
				while (!getNextRecipe(id)&&id!=5000) {
					id++;
				}
				if (getNextRecipe(id)) {
					onStart();
				}
			}
			break;
			
			
		case R.id.favorites_details_title_previous_enable_button:
			
			// Mirror of the next case: it steps down and stops trying at id 0.
			id--;
			if (getNextRecipe(id)) {
				onStart();
			} else {
				// look for the previous id that still exists
				while (!getNextRecipe(id)&&id!=0) {
					id--;
				}
				if (getNextRecipe(id)) {
					onStart();
				}
			}
			break;
			
			
		case R.id.favorites_details_title_settings_button:
			
			// Top menu of five style options; each pick opens its own sub-dialog built with a
			// fresh builder.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        final CharSequence[] items = {"Font Family", "Font Size", "Font Weight", "Line Spacing", "Text Alignment"};
	        
	        builder.setTitle("Font and layout settings");
	        builder.setItems(items, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int item) {
			        
			    	AlertDialog.Builder subAlert = new AlertDialog.Builder(FavoritesDetails.this);
			    	// Save without a new choice keeps the current setting
			    	tmpFONT_FAMILY = ConstStrings.FONT_FAMILY;
			    	tmpFONT_SIZE = ConstStrings.FONT_SIZE;
			    	tmpFONT_WEIGHT = ConstStrings.FONT_WEIGHT;
			    	tmpLINE_SPACING = ConstStrings.LINE_SPACING;
			    	tmpTEXT_ALIGNMENT = ConstStrings.TEXT_ALIGNMENT;
			    	// The item index follows the items array: 0 family, 1 size, 2 weight, 3 line
			    	// spacing, and any other index alignment.
			    	switch (item) {
					case 0:
						final CharSequence[] subItems0 = {"Default", "Serif", "Sans-serif", "Monospace"};
						int pos0;
						// Preselects the row matching the current family; any value not matching
						// the first three checks preselects Monospace.
						if(ConstStrings.FONT_FAMILY=="default"){
							pos0=0;
						}
						else if(ConstStrings.FONT_FAMILY=="serif")
						{
							pos0=1;
						}
						else if(ConstStrings.FONT_FAMILY=="sans-serif")
						{
							pos0=2;
						}
						else
							pos0=3;
						// Not cancelable, so the dialog closes only through Save or Cancel, and
						// Cancel reopens the top menu.
						subAlert.setTitle("Choose a Font Family").setCancelable(false)
					    .setSingleChoiceItems(subItems0, pos0, new DialogInterface.OnClickListener() {
			    	        // Tapping a row only stages the choice; nothing changes on screen
			    	        // until Save.
			    	        public void onClick(DialogInterface dialog, int item) {
			    	        	switch(item){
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
	    	        		}
			    	        }
			    	    }).setPositiveButton("Save", new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int id) {
			            	   // Save publishes the choice to the static setting that
			            	   // customWebView reads, then re-renders this screen.
			            	   ConstStrings.FONT_FAMILY = tmpFONT_FAMILY;
			                   showDescription();
			               }
			           }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int id) {
			                    dialog.cancel();
			                    alert.show();
			               }
			           });
			    	    AlertDialog subAlertDialog = subAlert.create();
			    	    subAlertDialog.show();
			    	    						
						break;
					case 1:
						LayoutInflater factory = LayoutInflater.from(FavoritesDetails.this);
			            final View fontSizeView = factory.inflate(R.layout.fontsize_setting, null);
			            SeekBar seekBar = (SeekBar) fontSizeView.findViewById(R.id.seekbar);
			            // The seekbar works as an offset from 10: size 16 sets progress 6, and
			            // moving it to progress 8 stages size 18.
			            seekBar.setProgress(ConstStrings.FONT_SIZE-10);
			            
						final TextView seekBarValue = (TextView) fontSizeView.findViewById(R.id.seekbarvalue);
						seekBarValue.setText(String.valueOf(ConstStrings.FONT_SIZE));
						
						
						seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				            	seekBarValue.setText(String.valueOf(progress+10));
				            	tmpFONT_SIZE=(progress+10);
				            }

				            public void onStartTrackingTouch(SeekBar seekBar) {}

				            public void onStopTrackingTouch(SeekBar seekBar) {}
				        });
						
						subAlert.setTitle("Choose a Font Size").setCancelable(false)
				        .setView(fontSizeView)		
						.setPositiveButton("Save", new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int id) {
	            	   			ConstStrings.FONT_SIZE = tmpFONT_SIZE;
	            	   			showDescription();
			               }
			           }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int id) {
			                    dialog.cancel();
			                    alert.show();
			               }
			           });

						subAlert.create().show();
						break;
					case 2:
						final CharSequence[] subItems2 = {"Lighter", "Normal", "Bold", "Bolder"};
						final int pos2;
						// Same preselection scheme as the family list, with Bolder taking every
						// value that matches none of the first three.
						if(ConstStrings.FONT_WEIGHT=="lighter"){
							pos2=0;
						}
						else if(ConstStrings.FONT_WEIGHT=="normal")
						{
							pos2=1;
						}
						else if(ConstStrings.FONT_WEIGHT=="bold")
						{
							pos2=2;
						}
						else
							pos2=3;
						subAlert.setTitle("Choose a Font Weight").setCancelable(false)
					    .setSingleChoiceItems(subItems2, pos2, new DialogInterface.OnClickListener() {
			    	        public void onClick(DialogInterface dialog, int item) {
			    	        	switch(item){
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
	    	        		}
			    	        }
			    	    }).setPositiveButton("Save", new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int id) {
			            	   ConstStrings.FONT_WEIGHT = tmpFONT_WEIGHT;
			            	   showDescription();
			               }
			           }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int id) {
			                    dialog.cancel();
			                    alert.show();
			               }
			           });
			    	    AlertDialog subAlertDialog2 = subAlert.create();
			    	    
			    	    subAlertDialog2.show();
			    	    
						break;
					case 3:
						final CharSequence[] subItems3 = {"1.0", "1.1", "1.2", "1.3", "1.4", "1.5", "1.6", "1.7", "1.8", "1.9", "2.0"};
						// Index derived from the spacing value: 1.5*10-10 = 5, which selects "1.5"
						// in subItems3.
						final int pos3 = (int)(ConstStrings.LINE_SPACING*10-10);
						
						subAlert.setTitle("Choose a Line Spacing").setCancelable(false)
					    .setSingleChoiceItems(subItems3, pos3, new DialogInterface.OnClickListener() {
			    	        public void onClick(DialogInterface dialog, int item) {
			    	        	switch(item){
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
			    	        		tmpLINE_SPACING = 1.5;
	    	        		}
			    	        }
			    	    }).setPositiveButton("Save", new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int id) {
			            	   ConstStrings.LINE_SPACING = tmpLINE_SPACING;
			            	   showDescription();
			               }
			           }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int id) {
			                    dialog.cancel();
			                    alert.show();
			               }
			           });
			    	    AlertDialog subAlertDialog3 = subAlert.create();
			    	    subAlertDialog3.show();
			    	    
						break;
					default:
						final CharSequence[] subItems4 = {"Default", "Justify", "Right"};
						int pos4;
						// The "Default" label stands for left; any value other than left or
						// justify preselects Right.
						if(ConstStrings.TEXT_ALIGNMENT=="left"){
							pos4=0;
						}
						else if(ConstStrings.TEXT_ALIGNMENT=="justify")
						{
							pos4=1;
						}
						else
							pos4=2;
						
						subAlert.setTitle("Choose a Text Alignment").setCancelable(false)
					    .setSingleChoiceItems(subItems4, pos4, new DialogInterface.OnClickListener() {
			    	        public void onClick(DialogInterface dialog, int item) {
			    	        	switch(item){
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
			    	    }).setPositiveButton("Save", new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int id) {
			            	   ConstStrings.TEXT_ALIGNMENT = tmpTEXT_ALIGNMENT;
			            	   showDescription();
			               }
			           }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int id) {
			                    dialog.cancel();
			                    alert.show();
			               }
			           });
			    	    AlertDialog subAlertDialog4 = subAlert.create();	    	    
			    	    subAlertDialog4.show();
						break;
					}
			    	
			    }
			});
			// Stored in alert before it is shown, because the sub-dialog Cancel handlers call
			// alert.show().
			alert = builder.create();
			alert.show();
					break;

			
		case R.id.favorites_details_email_button:
			
		     // Rebuilds description from the fragments of the last customWebView call, with the
		     // images left out of the HTML; the image files are passed separately as paths. The
		     // next showDescription rebuilds the full version.
		     description = "<html><body>"+ingredientsTitle+ingredients+directionsTitle+directions+"</body></html>"; 			
			ShareMailRecipe smail = new ShareMailRecipe(this, this.title, this.description, this.thumbnailPath, this.anhminhhoaPaths);
			smail.shareMailFunction();
			break;
		default:
			break;
		}
	}

	private String getCategoryID(String id) {
		// Everything before the last dot; the value must contain a dot, because without one
		// lastIndexOf gives -1 and substring(0, -1) throws.
		return id.substring(0, id.lastIndexOf("."));
	}

	private String getRecipeID(String id) {
		// Everything after the last dot; without a dot, lastIndexOf gives -1, so the whole string
		// is returned.
		return id.substring(id.lastIndexOf(".") + 1, id.length());
	}
	

	@Override
	public void onDestroy() {
		try {
			Log.v("Messages", "Destroy");
			// Drops the view and dialog references while the activity is being destroyed.
			this.buttonShareMail = null;
			this.tvTitle = null;
			this.buttonNext = null;
			this.buttonPrevious = null;
			this.buttonNextDisable = null;
			this.buttonPreviousDisable = null;
			this.buttonSettings = null;
			this.alert = null;
		} catch (Exception e) {
		}
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back finishes the activity and still passes the key on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 finish();
		    }
	
		return super.onKeyDown(keyCode, event);
	}

	
	//ads
	private void loadAd() {
		AdView adView = (AdView) this.findViewById(R.id.adView);

		// Load, open, close and leave-application callbacks each send a named analytics event
		// carrying the app and store names; a failed load is only logged.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				//Ad successfully loaded.
				Log.d(TAG, "onReceiveAd");
				Map<String, String> adMobEventParams = new HashMap<String, String>();
				adMobEventParams.put("AppName", ConstStrings.APP_NAME);
				adMobEventParams.put("Store", ConstStrings.STORE_NAME);
				FlurryAgent.onEvent("onReceiveAd",adMobEventParams);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Ad request failed.
				Log.d(TAG, "onFailedToReceiveAd");
			}

			@Override
			public void onAdOpened() {
				// Ad opened.
				Log.d(TAG, "onPresentScreen");
				Map<String, String> adMobEventParams = new HashMap<String, String>();
				adMobEventParams.put("AppName", ConstStrings.APP_NAME);
				adMobEventParams.put("Store", ConstStrings.STORE_NAME);
				FlurryAgent.onEvent("onPresentScreen",adMobEventParams);
			}

			@Override
			public void onAdClosed() {
				// Ad closed.
				Log.d(TAG, "onDismissScreen");
				Map<String, String> adMobEventParams = new HashMap<String, String>();
				adMobEventParams.put("AppName", ConstStrings.APP_NAME);
				adMobEventParams.put("Store", ConstStrings.STORE_NAME);
				FlurryAgent.onEvent("onDismissScreen",adMobEventParams);
			}

			@Override
			public void onAdLeftApplication() {
				// Ad click take focus from the application.
				Log.d(TAG, "onLeaveApplication");
				Map<String, String> adMobEventParams = new HashMap<String, String>();
				adMobEventParams.put("AppName", ConstStrings.APP_NAME);
				adMobEventParams.put("Store", ConstStrings.STORE_NAME);
				FlurryAgent.onEvent("onLeaveApplication",adMobEventParams);
			}
		});
		// Request for Ads
		AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(com.google.ads.AdRequest.TEST_EMULATOR)
				    .build();

		adView.loadAd(adRequest);
	}
}
