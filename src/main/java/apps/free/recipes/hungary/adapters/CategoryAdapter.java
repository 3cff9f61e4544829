/*
 * Fills a list view with category rows drawn from four parallel string lists that share one index
 * per row: title, thumbnail address, recipe count and rating. The constructor stores the lists and
 * builds a layout inflater and an image loader. getCount takes the row count from the title list
 * alone. getView inflates a row or reuses a recycled one, keeps its child views in a holder, and
 * fills them for the given position. The thumbnail goes to the image loader, and the rating text
 * picks one of six star drawables.
 */
package apps.free.recipes.hungary.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import apps.free.recipes.hungary.R;
import apps.free.recipes.hungary.commons.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter{
    private Activity myActivity;
    /**
     * The four lists are read at the same position, so each must hold at least as many entries as
     * ListTitle, whose size sets the row count.
     */
    private List<String> ListTitle = new ArrayList<String>();
    private List<String> ListThumbnail = new ArrayList<String>();
    private List<String> ListRecipes = new ArrayList<String>();
    private List<String> ListRating = new ArrayList<String>();
    private LayoutInflater mInflater = null;
    public ImageLoader imageLoader;
    public CategoryAdapter(Activity _activity, List<String> ListTitle, List<String> ListThumbnail, List<String> ListRecipes, List<String> ListRating){
        myActivity = _activity;
        this.ListTitle = ListTitle;
        this.ListThumbnail = ListThumbnail;
        this.ListRecipes = ListRecipes;
        this.ListRating = ListRating;
        mInflater = (LayoutInflater) myActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One loader serves every row of this adapter and is built on the application context
        // rather than the activity.
        imageLoader = new ImageLoader(myActivity.getApplicationContext());
    }
    @Override
    public int getCount() {
        return ListTitle.size();
    }
    @Override
    public Object getItem(int position) {
        return null;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        ViewHolder holder;
        // Only a fresh row is inflated and looked up. A recycled row already carries its holder as
        // a tag, which saves repeated findViewById calls.
        if(convertView==null){
            vi = mInflater.inflate(R.layout.categoryadapter, null);

            holder = new ViewHolder();
            holder.thumbnail = (ImageView)vi.findViewById(R.id.categoryadapter_thumbnail);
            holder.title = (TextView)vi.findViewById(R.id.categoryadapter_title);
            holder.recipe_number = (TextView)vi.findViewById(R.id.categoryadapter_recipes_number);
            holder.rating = (ImageView) vi.findViewById(R.id.categoryadapter_rating);
            vi.setTag(holder);
        }
        else{
            holder = (ViewHolder) vi.getTag();
        }
        // Each reuse overwrites the tag with the current row's thumbnail address, the same value
        // the loader receives on the next line.
        holder.thumbnail.setTag(ListThumbnail.get(position));
        imageLoader.DisplayImage(ListThumbnail.get(position), myActivity, holder.thumbnail);
        holder.title.setText(ListTitle.get(position));
        // A count text of "12" is shown as "12 Recipes".
        holder.recipe_number.setText(ListRecipes.get(position) + " Recipes");

        // parseInt throws NumberFormatException on non-numeric text. The values 1 to 5 pick sao1
        // to sao5, and any other number, such as 0, 6 or -1, falls to sao0.
        switch(Integer.parseInt(ListRating.get(position))){
            case 1: {
                holder.rating.setBackgroundResource(R.drawable.sao1);
                break;
            }
            case 2: {
                holder.rating.setBackgroundResource(R.drawable.sao2);
                break;
            }
            case 3: {
                holder.rating.setBackgroundResource(R.drawable.sao3);
                break;
            }
            case 4: {
                holder.rating.setBackgroundResource(R.drawable.sao4);
                break;
            }
            case 5: {
                holder.rating.setBackgroundResource(R.drawable.sao5);
                break;
            }
            default: {
                holder.rating.setBackgroundResource(R.drawable.sao0);
                break;
            }
        }
        return vi;
    }
    /**
     * Holds one row's child views so a recycled row can be refilled without searching its layout
     * again.
     */
    static class ViewHolder{
        ImageView thumbnail;
        TextView title;
        TextView recipe_number;
        ImageView rating;
    }
    private void setRating(){
    }
}
