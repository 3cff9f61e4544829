/*
 * Lists the recipes in one downloaded collection, taking titles and thumbnail file names from two
 * parallel lists indexed by row position. Every thumbnail is loaded from the same collection
 * folder, set by the id given to the constructor. Rows are recycled through a cached ViewHolder,
 * so each bind resets every view it sets.
 */
package apps.free.recipes.hungary.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import apps.free.recipes.hungary.R;

import java.util.ArrayList;
import java.util.List;

public class RecipesAdapter extends BaseAdapter{
    private Activity myActivity;
    private List<String> listTitle = new ArrayList<String>();
    private List<String> listThumbnail = new ArrayList<String>();
    private LayoutInflater mInflater = null;
    /**
     * This is the collection folder name under /Amthuc/Hungary/Data and is the same for every row.
     */
    private String id;
    public RecipesAdapter(Activity _myActivity, String _id, List<String> _listTitle, List<String> _listThumbnail){
        myActivity = _myActivity;
        listTitle = _listTitle;
        listThumbnail = _listThumbnail;
        id = _id;
        mInflater = (LayoutInflater) myActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        // The count comes from the title list alone, so the thumbnail list must be at least as
        // long.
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
        // Inflation and view lookups happen only for a new row. A recycled row reuses the holder
        // stored in its tag.
        if(convertView==null){
            vi = mInflater.inflate(R.layout.recipes_adapter, null);

            holder = new ViewHolder();
            holder.title = (TextView)vi.findViewById(R.id.recipes_adapter_title);
            holder.thumbnail = (ImageView)vi.findViewById(R.id.recipes_adapter_thumbnail);
            holder.thumbnail_default = (ImageView)vi.findViewById(R.id.recipes_thumbnail_item_default);
            holder.thumbnail_lock = (ImageView)vi.findViewById(R.id.recipes_thumbnail_item_lock);
            holder.background = (ImageView)vi.findViewById(R.id.background_recipes_item);
            holder.background_lock = (ImageView)vi.findViewById(R.id.background_recipes_item_lock);
            vi.setTag(holder);
        }
        else{
            holder = (ViewHolder) vi.getTag();
        }
        // The lock images are hidden and the background is shown on every bind. A recycled row
        // therefore cannot carry a previous row's state.
        holder.thumbnail_lock.setVisibility(View.GONE);
        holder.background_lock.setVisibility(View.GONE);
        holder.background.setVisibility(View.VISIBLE);
        holder.title.setText(listTitle.get(position));
        String thumbnailName = listThumbnail.get(position);
        // An empty thumbnail name skips the disk read and clears the image. Otherwise the path is
        // the folder plus the name, so id "12" and "a.jpg" give .../Data/12/a.jpg.
        if(thumbnailName.length()>0){
            String thumbnailPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Amthuc/Hungary/Data" + "/" + id + "/" + thumbnailName;
            // decodeFile returns null for a missing or unreadable file, and the image is then
            // cleared. This keeps a recycled row from showing an earlier row's picture.
            Bitmap myBitmap = BitmapFactory.decodeFile(thumbnailPath);
            if(myBitmap==null){
                holder.thumbnail.setImageBitmap(null);
            }
            else{
                holder.thumbnail.setImageBitmap(myBitmap);
            }
        }
        else{
            holder.thumbnail.setImageBitmap(null);
        }
        return vi;
    }
    static class ViewHolder{
        public ImageView thumbnail;
        public ImageView thumbnail_default;
        public TextView title;
        public ImageView thumbnail_lock;
        public ImageView background;
        public ImageView background_lock;
    }
}
