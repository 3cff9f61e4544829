/*
 * Fills a list view with saved favorite recipes, taking each row's title, thumbnail name and
 * category id from parallel lists that share one index. getView reuses rows through a holder, sets
 * the title, and decodes the thumbnail straight from a file under the external storage directory.
 * That file is found by the category id and the last path part of the thumbnail. When there is no
 * thumbnail, or the file gives no bitmap, a default placeholder view is shown instead.
 */
package apps.free.recipes.hungary.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import apps.free.recipes.hungary.R;

import java.util.ArrayList;
import java.util.List;

public class FavoritesAdapter extends BaseAdapter{
    private Activity myActivity;
    private List<String> listTitle = new ArrayList<String>();
    private List<String> listSavedTime = new ArrayList<String>();
    private List<String> listThumbnail = new ArrayList<String>();
    private List<String> listCategoryID = new ArrayList<String>();
    private LayoutInflater mInflater = null;
    /**
     * The title list sets the row count, so the thumbnail and category lists must be at least as
     * long.
     */
    public FavoritesAdapter(Activity _activity, List<String> _listTitle, List<String> _listThumbnail, List<String> _listCategoryID, List<String> _listSavedTime){
        myActivity = _activity;
        listTitle = _listTitle;
        listThumbnail = _listThumbnail;
        listCategoryID = _listCategoryID;
        listSavedTime= _listSavedTime;
        mInflater = (LayoutInflater) myActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        // Every call logs the current size under the tag "D1".
        Log.v("D1", " size " + listTitle.size());
        return listTitle.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        ViewHolder holder;
        if(convertView==null){
            vi = mInflater.inflate(R.layout.favorites_adapter, null);

            holder = new ViewHolder();
            holder.title = (TextView)vi.findViewById(R.id.favorites_adapter_title);
            holder.thumbnail = (ImageView)vi.findViewById(R.id.favorites_adapter_thumbnail);
            holder.thumbnail_default = (ImageView)vi.findViewById(R.id.favorites_thumbnail_item_default);
            vi.setTag(holder);
        }
        else{
            holder = (ViewHolder) vi.getTag();
        }
        holder.title.setText(listTitle.get(position));
        String thumbnail = listThumbnail.get(position);
        String categoryID = listCategoryID.get(position);
        // An empty thumbnail string skips the file lookup and goes straight to the placeholder.
        if(thumbnail.length()>0){
            String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Amthuc/Hungary/Data" + "/" + categoryID + "/" + getImage(thumbnail);
            // The file is decoded on the calling thread each time the row is shown, and the result
            // is not cached.
            Bitmap myBitmap = BitmapFactory.decodeFile(imagePath);
            // decodeFile gives null when the file is missing or cannot be decoded.
            if(myBitmap==null){
                // The image is cleared so a recycled row does not keep the previous row's bitmap
                // behind the placeholder.
                holder.thumbnail.setImageBitmap(null);
                holder.thumbnail_default.setVisibility(View.VISIBLE);
            }
            else{
                holder.thumbnail.setImageBitmap(myBitmap);
                // GONE hides the placeholder for rows that have a real image.
                holder.thumbnail_default.setVisibility(View.GONE);
            }
        }
        else{
            holder.thumbnail.setImageBitmap(null);
            holder.thumbnail_default.setVisibility(View.VISIBLE);
        }
        return vi;
    }
    /**
     * Returns the text from the last "/" to the end, including the slash, so "img/cat/pic.jpg"
     * gives "/pic.jpg". With no slash, lastIndexOf returns -1 and substring throws, which is
     * caught, so the result is an empty string.
     */
    public String getImage(String Key){
        String Value = "";
        try{
            Value = Key.substring(Key.lastIndexOf("/"), Key.length());
        }catch (IndexOutOfBoundsException e){

        }
        return  Value;
    }
    static class ViewHolder{
        public ImageView thumbnail;
        public ImageView thumbnail_default;
        public TextView title;
    }
}
