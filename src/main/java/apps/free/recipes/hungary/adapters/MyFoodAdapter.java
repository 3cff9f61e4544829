/*
 * Shows the user's downloaded recipe collections from the shared MyFoodCommon.listMyFoodObject
 * list, one row per object. Each bind reads the object's download and extract state to choose the
 * progress text and whether viewing is allowed. The thumbnail is decoded straight from external
 * storage. The row's button opens MyRecipes and a tap on the row opens Description, both reading
 * the shared list at click time.
 */
package apps.free.recipes.hungary.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import apps.free.recipes.hungary.R;
import apps.free.recipes.hungary.commons.App;
import apps.free.recipes.hungary.commons.ConstStrings;
import apps.free.recipes.hungary.commons.ImageLoader;
import apps.free.recipes.hungary.commons.MyFoodCommon;
import apps.free.recipes.hungary.commons.Utils;
import apps.free.recipes.hungary.database.MyFoodObject;
import apps.free.recipes.hungary.screen.Description;
import apps.free.recipes.hungary.screen.MyRecipes;
import apps.free.recipes.hungary.screen.SampleActivity;

import java.io.File;

public class MyFoodAdapter extends BaseAdapter {
    private Activity myActivity;
    /**
     * Stored by the constructor but not read by any method here.
     */
    private SampleActivity sample;
    private LayoutInflater layoutInflater = null;
    public ImageLoader imageLoader;
    public MyFoodAdapter(Activity _activity, SampleActivity _sample){
        myActivity = _activity;
        sample = _sample;
        layoutInflater = (LayoutInflater) myActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(myActivity.getApplicationContext());
    }
    @Override
    public int getCount() {
        // The count is read from the static list on every call, so changes to that list show up
        // once the list view asks again.
        return MyFoodCommon.listMyFoodObject.size();
    }
    @Override
    public Object getItem(int position) {
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        View vi=convertView;
        ViewHolder holder;
        // A new row is inflated only when nothing is recycled. Its views are cached in a
        // ViewHolder so a reused row skips the lookups.
        if(convertView==null){
            vi = layoutInflater.inflate(R.layout.myfoodadapter, null);

            holder = new ViewHolder();
            holder.thumbnail = (ImageView)vi.findViewById(R.id.myfoodadapter_thumbnail);
            holder.title = (TextView)vi.findViewById(R.id.myfoodadapter_title);
            holder.number_recipes = (TextView)vi.findViewById(R.id.myfoodadapter_recipes_number);
            holder.progress_percent = (TextView)vi.findViewById(R.id.progress_percent);
            holder.progressbar_download = (ProgressBar)vi.findViewById(R.id.progressbar_download);
            vi.setTag(holder);
        }
        else{
            holder = (ViewHolder) vi.getTag();
        }
        final MyFoodObject myFoodObject = MyFoodCommon.listMyFoodObject.get(position);
        holder.title.setText(myFoodObject.title);
        // The view button is not cached in the holder, so it is looked up on every bind.
        final Button btnView = (Button)vi.findViewById(R.id.button_myfoods_screen_view);
        // view starts as true, so any state combination not matched below leaves the button
        // usable.
        boolean view = true;
        // -1 marks no active download or extraction; downloadStatus then decides the state. A
        // status of 1 means finished, which hides the progress widgets and allows viewing. A
        // status of 0 means paused, which shows "Paused" with the saved progress.
        if(myFoodObject.onDownloadingOrExtracting==-1){
            if(myFoodObject.downloadStatus==1){
                view = true;
                // The Utils value is 1.0f for a viewable row and 0.45f while the row is blocked.
                btnView.startAnimation(new Utils(1.0f).getAlphaAnimation());
                holder.progress_percent.setVisibility(TextView.GONE);
                holder.progressbar_download.setVisibility(ProgressBar.GONE);
            }else{
                if(myFoodObject.downloadStatus==0){
                    view = false;
                    btnView.startAnimation(new Utils(0.45f).getAlphaAnimation());
                    holder.progress_percent.setVisibility(TextView.VISIBLE);
                    holder.progressbar_download.setVisibility(ProgressBar.VISIBLE);
                    holder.progress_percent.setText("Paused");
                    holder.progressbar_download.setProgress(myFoodObject.progressValue);
                }
            }
        }else{
            // A state of 1 shows download progress and 2 shows extract progress. Both block
            // viewing and show progressValue as a percent, for example 40 gives "40% downloading
            // ...".
            if(myFoodObject.onDownloadingOrExtracting ==1){
                view = false;
                btnView.startAnimation(new Utils(0.45f).getAlphaAnimation());
                holder.progress_percent.setVisibility(TextView.VISIBLE);
                holder.progressbar_download.setVisibility(ProgressBar.VISIBLE);
                holder.progress_percent.setText(myFoodObject.progressValue + "% downloading ...");
                holder.progressbar_download.setProgress(myFoodObject.progressValue);
            }
            else{
                if(myFoodObject.onDownloadingOrExtracting ==2){
                    view = false;
                    btnView.startAnimation(new Utils(0.45f).getAlphaAnimation());
                    holder.progress_percent.setVisibility(TextView.VISIBLE);
                    holder.progressbar_download.setVisibility(ProgressBar.VISIBLE);
                    holder.progress_percent.setText(myFoodObject.progressValue + "% extracting ...");
                    holder.progressbar_download.setProgress(myFoodObject.progressValue);
                }
            }
        }

        // The thumbnail path is external storage plus /Amthuc/Hungary/Data/<id>/ plus the fixed
        // ConstStrings.THUMBNAIL_PIC file name.
        String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Amthuc/Hungary/Data" + "/" + myFoodObject.id + "/" + ConstStrings.THUMBNAIL_PIC;
        File f = new File(imagePath);
        if(f.exists()){
            Log.v("agcv", "avc");
        }
        // decodeFile returns null when the file is missing or cannot be decoded. The image is then
        // cleared and the default drawable is set as the background. A found bitmap is decoded on
        // the calling thread for every bind.
        Bitmap myBitmap = BitmapFactory.decodeFile(imagePath);
        if(myBitmap==null){
            holder.thumbnail.setImageBitmap(null);
            holder.thumbnail.setBackgroundDrawable(myActivity.getResources().getDrawable(R.drawable.myfoods_default_thumbail));
        }
        else{
            holder.thumbnail.setImageBitmap(myBitmap);
        }
        holder.number_recipes.setText(myFoodObject.numberRecipes + " recipes");
        // The position and view flag are copied into finals for the listeners. isView is fixed at
        // bind time, but the list is read again when clicked, so the item is whichever one is at
        // that index then.
        final int currentPosition = position;
        final boolean isView = view;
        // A blocked row only shows a toast. Otherwise MyRecipes gets the Id as a string, plus
        // Title and the recipe count under "NumberMonAn".
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isView){
                    App.showToast("Can not view while recipes are downloading");
                }else{
                    Bundle bd = new Bundle();
                    bd.putSerializable("Id", String.valueOf(MyFoodCommon.listMyFoodObject.get(currentPosition).id));
                    bd.putSerializable("Title", MyFoodCommon.listMyFoodObject.get(currentPosition).title);
                    bd.putSerializable("NumberMonAn", MyFoodCommon.listMyFoodObject.get(currentPosition).numberRecipes);
                    Intent intent = new Intent(myActivity, MyRecipes.class);
                    intent.putExtras(bd);
                    myActivity.startActivity(intent);
                }
            }
        });
        // A tap anywhere on the row opens Description, whatever the download state. It passes the
        // same keys plus Thumbnail and Description, and marks the caller with FROM_ACTIVITY
        // "MyFoods".
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextActivity = new Intent(myActivity, Description.class);
                Bundle bd = new Bundle();
                bd.putSerializable("Id", String.valueOf(MyFoodCommon.listMyFoodObject.get(currentPosition).id));
                bd.putSerializable("Title", MyFoodCommon.listMyFoodObject.get(currentPosition).title);
                bd.putSerializable("NumberMonAn", MyFoodCommon.listMyFoodObject.get(currentPosition).numberRecipes);
                bd.putSerializable("Thumbnail", MyFoodCommon.listMyFoodObject.get(currentPosition).thumbnail);
                bd.putSerializable("Description", MyFoodCommon.listMyFoodObject.get(currentPosition).description);
                bd.putSerializable("FROM_ACTIVITY", "MyFoods");
                nextActivity.putExtras(bd);
                myActivity.startActivity(nextActivity);
            }
        });
        return vi;
    }
    static class ViewHolder{
        ImageView thumbnail;
        TextView title;
        TextView number_recipes;
        TextView progress_percent;
        ProgressBar progressbar_download;
    }

}
