/*
 * Shows one recipe category passed in through intent extras. From the category grid the user can
 * queue the category for download; when opened from MyFoods, the user can view and post comments
 * instead. onCreate reads the extras and fills the views; a MyFoods caller is not read for data
 * path, image path or rating, so those keep their defaults. A download saves the thumbnail,
 * inserts the item into OnGoingDownloadDB, appends it to the shared MyFoodCommon list and adapter,
 * and then starts DownloadFile for the new list position. The download button is greyed out once
 * MyFoodCommon's id list contains this id.
 */
package apps.free.recipes.hungary.screen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import apps.free.recipes.hungary.R;
import apps.free.recipes.hungary.commons.App;
import apps.free.recipes.hungary.commons.ConstStrings;
import apps.free.recipes.hungary.commons.ImageLoader;
import apps.free.recipes.hungary.commons.MyFoodCommon;
import apps.free.recipes.hungary.commons.Utils;
import apps.free.recipes.hungary.database.MyFoodObject;
import apps.free.recipes.hungary.database.OnGoingDownloadDB;
import apps.free.recipes.hungary.download.DownloadFile;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.List;

public class Description extends SampleActivity implements View.OnClickListener
{
	private Activity context;
	/**
	 * These defaults remain when the caller supplies no value. For example, rating "0" makes
	 * setValue show the empty-star image.
	 */
	private String id = "";
	private String title = "";
	private String thumbnail = "";
	private String description = "";
	private String imagePath = "";
	private String dataPath = "";
	private String numberMonAn = "";
	private String rating = "0";
	
	/**
	 * Set from the FROM_ACTIVITY extra. The value "MyFoods" selects the reduced extras and the
	 * comment UI; any other value takes the full path.
	 */
	private String fromActivity;
	
	Button btnDownload;
	static final String TAG= "Recipe";
	
	TextView tvTitle;
	TextView tvRecipesNumber;
	TextView tvDescription;
	ImageView imRating;
	private ImageLoader imageLoader;
	Button btnAddComment;
	RelativeLayout viewComment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate( savedInstanceState );
	    setContentView(R.layout.descriptionscreen);
	    
	    //Set value for object from Activity
	    context = this;
	    tvTitle = (TextView)findViewById(R.id.descriptionscreen_title);
	    tvRecipesNumber = (TextView)findViewById(R.id.descriptionscreen_recipes);
	    tvDescription = (TextView)findViewById(R.id.descriptionscreen_description);
	    imRating = (ImageView)findViewById(R.id.descriptionscreen_rating);
	    btnDownload = (Button)findViewById(R.id.descriptionscreen_download_button);
	    btnAddComment = (Button)findViewById(R.id.description_screen_title_addcomment_button);
	    viewComment = (RelativeLayout) findViewById(R.id.description_screen_footer_layout);
	    
	    Bundle bd = getIntent().getExtras();
	    fromActivity = bd.getString("FROM_ACTIVITY");
	    
	    loadAd();
		if(fromActivity.equals("MyFoods"))
		{
		    id = (String)bd.getSerializable("Id");
		    title = (String)bd.getSerializable("Title");
		    // NumberMonAn is read with getString while the other fields use getSerializable; both
		    // return the String the sender put in.
		    numberMonAn = bd.getString("NumberMonAn");
		    thumbnail = (String)bd.getSerializable("Thumbnail");
		    description = (String)bd.getSerializable("Description");
		}
		else
		{
			id = (String)bd.getSerializable("Id");
		    title = (String)bd.getSerializable("Title");
		    numberMonAn = bd.getString("NumberMonAn");
		    thumbnail = (String)bd.getSerializable("Thumbnail");
		    description = (String)bd.getSerializable("Description");
		    dataPath = (String)bd.getSerializable("DataPath");
		    imagePath = (String)bd.getSerializable("ImagesPath");
		    rating = (String)bd.getSerializable("Rating");
		}
	    
	    //Set all Listeners    
	    btnDownload.setOnClickListener(this);
	    // The footer opens the comment list and passes only the category id.
	    viewComment.setOnClickListener(new View.OnClickListener()
	    {
			public void onClick(View view)
			{
				Intent intent = new Intent(Description.this, ViewComments.class);
				Bundle bd = new Bundle();
				bd.putSerializable("Id", id);
				intent.putExtras(bd);
				startActivity(intent);
			}
		});
	    // For MyFoods the item is already downloaded, so the rating and download button are hidden
	    // and the Add Comment button opens PostComment for this id.
	    if(fromActivity.equals("MyFoods"))
		{
	    	imRating.setVisibility(View.GONE);
	    	btnDownload.setVisibility(View.GONE);
			btnAddComment.setVisibility(View.VISIBLE);
			btnAddComment.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					Intent nextIntent = new Intent(Description.this, PostComment.class);					
					Bundle bs = new Bundle();
				    bs.putSerializable("Id",id);
				    nextIntent.putExtras(bs);
				    startActivity(nextIntent);
				}
			});
		}
		else
		{
			btnAddComment.setVisibility(View.GONE);
		}
	    //Show infomation for this plan
	    setValue();
	    //Init image loader
	    imageLoader = new ImageLoader(this);
	    //Set Thumbnail for PlanThucDon
	    setThumbnail(thumbnail);
	}//end onCreate
	
	/**
	 * Scans the ids that MyFoodCommon reports. Comparing an int with an Integer unboxes it, so the
	 * check compares values. Example: for id 12 and ids [3, 12], it returns true at i = 1.
	 */
	public boolean isDownloadClicked(int id)
	{
		List<Integer> ids = new MyFoodCommon().getListId();
		for(int i=0; i < ids.size(); i++)
		{
			if(id == ids.get(i))
			{
				return true;
			}
		}
		return false;
	}
	
	@Override 
	public void onStart() 
	{
	   super.onStart();
	   FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
       // id must be a numeric string, because parseInt throws on anything else. If the category is
       // already listed, the button gets its disabled background.
       if(isDownloadClicked(Integer.parseInt(id)))
       {
    	   btnDownload.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_download_disample));
       }
       
	 }
	 
	@Override
	protected void onStop()
	{
	   super.onStop();
	   FlurryAgent.onEndSession(this);
	}
	
	public void setValue()
	{
		tvTitle.setText(title);
		// Shows text such as "12 recipes" and renders the description as HTML.
		tvRecipesNumber.setText(numberMonAn +" recipes");
		tvDescription.setText(Html.fromHtml(description));
		// A rating of 1 to 5 selects the matching star image. Any other number, such as 0 or 7,
		// shows the empty-star image, and non-numeric text throws NumberFormatException.
		switch (Integer.parseInt(rating)) 
		{
			case 1:
				imRating.setBackgroundResource(R.drawable.sao1);
				break;
			case 2:
				imRating.setBackgroundResource(R.drawable.sao2);
				break;
			case 3:
				imRating.setBackgroundResource(R.drawable.sao3);
				break;
			case 4:
				imRating.setBackgroundResource(R.drawable.sao4);
				break;
			case 5:
				imRating.setBackgroundResource(R.drawable.sao5);
				break;
			default:
				imRating.setBackgroundResource(R.drawable.sao0);
				break;
		}
	}
		
	/**
	 * Fetches the bitmap for the URL through imageLoader and puts it into the thumbnail view.
	 */
	public void setThumbnail(String url)
    {
    	ImageView imagethumbnail = (ImageView)findViewById(R.id.descriptionscreen_thumbnail);
        imagethumbnail.setImageBitmap(imageLoader.getBitmap(url));
    }//end setThumbnail
	
	/**
	 * Builds a per-category folder under external storage; for id 7 it ends in
	 * "/Amthuc/Hungary/Data/7/". The thumbnail is written there only when a bitmap was obtained.
	 */
	public void saveThumbnail()
	{
		String folderPath =
	    	Environment.getExternalStorageDirectory().toString() 
	    	+ "/Amthuc/Hungary/Data" + "/" + id + "/";
	    
	        imageLoader = new ImageLoader(this);
	        Bitmap bm = imageLoader.getBitmap(thumbnail);
	        if(bm != null)
	        {
	        	Utils.saveThumbnail(folderPath,ConstStrings.THUMBNAIL_PIC,bm);
	        }
	}
	
	/**
	 * The order is: save the thumbnail, insert into the database, add to the shared list, refresh
	 * the list and this button, then start the download task.
	 */
	private void doDownload()
	{
		saveThumbnail();
		
		MyFoodObject food = new MyFoodObject();
		food.id = Integer.valueOf(id);
		food.title = title;
		food.numberRecipes = numberMonAn;
		food.thumbnail = thumbnail;
		food.description = description;
		food.dataUrl = dataPath;
		food.imageUrl = imagePath;
		
		OnGoingDownloadDB fav = new OnGoingDownloadDB(App.getContext());
    	fav.open();
    	fav.insertFood(food.id,food.title,food.numberRecipes,food.thumbnail,food.description,food.dataUrl,food.imageUrl);
    	fav.close();
    	
    	// The flag is set only on the in-memory object, after the database insert, which does not
    	// receive it.
    	food.onDownloadingOrExtracting = 1;
      
		MyFoodCommon.listMyFoodObject.add(food);
		// Computed right after add, so this is the new item's index. For example, a list that held
		// 3 items gives position 3, which is handed to DownloadFile.
		int position = MyFoodCommon.listMyFoodObject.size() - 1;
		//notify data when databases changeing
		MyFoodCommon.adapter.notifyDataSetChanged();
		updateScreen();
		
        DownloadFile dl = new DownloadFile(position, food,dataPath,imagePath,title,title,id);
        dl.execute("");
	}
	
	@Override
	public void updateScreen() 
	{
		if (isDownloadClicked(Integer.parseInt(id))) 
		{
			btnDownload.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_download_disample));
		}
		
	}
	
	public void onClick(View v) 
	{
		if (v.getId() == R.id.descriptionscreen_download_button) 
		{			
			// Downloads only when the id is not already listed and the device is online. Otherwise
			// the click does nothing.
			if (!isDownloadClicked(Integer.parseInt(id))) 
			{
				if (new Utils(App.getContext()).isOnline())
				{
					HashMap<String, String> parameters = new HashMap<String, String>();
	                parameters.put("AppName", ConstStrings.APP_NAME);
	                parameters.put("Store", ConstStrings.STORE_NAME);
	                FlurryAgent.onEvent("DownloadCategory", parameters);
	                
	                doDownload();
				}
			}
		}	
	}
	
	/**
	 * Back finishes this screen, and the key event is still passed on to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Clears view and loader references; the empty catch makes sure super.onDestroy is still
	 * reached.
	 */
	public void onDestroy()
	{
		try 
		{
			imageLoader = null;
			tvTitle = null;
			tvRecipesNumber = null;
			tvDescription = null;
			btnDownload = null;
			context = null;
		}catch (Exception e) {}
		super.onDestroy();
	}
	
	/**
	 * Loads the banner with the same listener behaviour as the category screen: it logs each
	 * callback and sends Flurry events, and the emulator is marked as a test device.
	 */
	private void loadAd()
    {
    	AdView adView = (AdView)findViewById(R.id.adView);
	    AdListener listener = new AdListener()
	    {
			@Override
			public void onAdClosed() 
			{
			    Log.d(TAG, "onDismissScreen");
			    HashMap<String, String> parameters = new HashMap<String, String>();
                parameters.put("AppName", ConstStrings.APP_NAME);
                parameters.put("Store", ConstStrings.STORE_NAME);
                FlurryAgent.onEvent("onDismissScreen", parameters);				
			}

			@Override
			public void onAdFailedToLoad(int errorCode)
			{
			    Log.d(TAG, "onFailedToReceiveAd");				
			}

			@Override
			public void onAdLeftApplication() 
			{
			    Log.d(TAG, "onLeaveApplication");
			    HashMap<String, String> parameters = new HashMap<String, String>();
                parameters.put("AppName", ConstStrings.APP_NAME);
                parameters.put("Store", ConstStrings.STORE_NAME);
                FlurryAgent.onEvent("onLeaveApplication", parameters);
			}

			@Override
			public void onAdLoaded()
			{
				Log.d(TAG, "onReceiveAd");
				HashMap<String, String> parameters = new HashMap<String, String>();
                parameters.put("AppName", ConstStrings.APP_NAME);
                parameters.put("Store", ConstStrings.STORE_NAME);
                FlurryAgent.onEvent("onReceiveAd", parameters);
				
			}

			@Override
			public void onAdOpened() 
			{
			    Log.d(TAG, "onPresentScreen");
			    HashMap<String, String> parameters = new HashMap<String, String>();
                parameters.put("AppName", ConstStrings.APP_NAME);
                parameters.put("Store", ConstStrings.STORE_NAME);
                FlurryAgent.onEvent("onPresentScreen", parameters);
			}			    
	    };
	    
	    AdRequest adRequest = new AdRequest.Builder()
	                .addTestDevice(com.google.ads.AdRequest.TEST_EMULATOR)
	                .build();

	    adView.setAdListener(listener);
	    adView.loadAd(adRequest);
    }

}
