/*
 * Binds a "more apps" list, drawing each row's name, description and image from five parallel
 * string lists that are all indexed by the row position. The row count comes from the app-name
 * list alone, so the other lists must be at least as long. Rows are recycled through a ViewHolder
 * kept in the view tag. Thumbnails are handed to ImageLoader, and only shortened descriptions are
 * built here.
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

public class MoreAppsAdapter extends BaseAdapter{
    private Activity myActivity;
    private List<String> listAppName = new ArrayList<String>();
    private List<String> listDescription = new ArrayList<String>();
    private List<String> listThumbnail = new ArrayList<String>();
    private List<String> listLanguage = new ArrayList<String>();
    private List<String> listScreenShotUrl = new ArrayList<String>();
    private LayoutInflater mInflater = null;
    /**
     * Created once per adapter on the application context, so every row shares this loader.
     */
    public ImageLoader imageLoader;
    public MoreAppsAdapter(Activity _activity, List<String> _listAppName, List<String> _listDescription, List<String> _listThumbnail, List<String> _listLanguage, List<String> _listScreenShotUrl){
        myActivity = _activity;
        listAppName = _listAppName;
        listDescription = _listDescription;
        listThumbnail = _listThumbnail;
        listLanguage = _listLanguage;
        listScreenShotUrl = _listScreenShotUrl;
        mInflater = (LayoutInflater) myActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(myActivity.getApplicationContext());
    }
    @Override
    public int getCount() {
        return listAppName.size();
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
        // A fresh row is inflated only when there is no recycled view. Its child views are looked
        // up once and cached in the tag, so a reused row skips findViewById.
        if(convertView==null){
            vi = mInflater.inflate(R.layout.moreapps_adapter, null);

            holder = new ViewHolder();
            holder.thumbnail = (ImageView)vi.findViewById(R.id.moreapp_adapter_thumbnail);
            holder.appName = (TextView)vi.findViewById(R.id.moreapp_adapter_appname);
            holder.description = (TextView)vi.findViewById(R.id.moreapp_adapter_desc);
            vi.setTag(holder);
        }
        else{
            holder = (ViewHolder) vi.getTag();
        }
        holder.appName.setText(listAppName.get(position));
        // The description is cut to 150 characters, or to 60 when the language is Chinese; the
        // comparison is lowercased, so "Chinese" also matches.
        int max = 150;
        if("chinese".equals(listLanguage.get(position).toLowerCase())){
            max = 60;
        }
        String desc;
        // substring throws when the text is shorter than max, and the catch then shows the full
        // text with no ellipsis. For example, a 200-character description shows 150 characters
        // plus "...", while a 100-character one is shown unchanged.
        try{
            desc = listDescription.get(position).substring(0, max) + "...";
        }catch (IndexOutOfBoundsException e){
            desc = listDescription.get(position);
        }
        holder.description.setText(desc);
        // The image address is the screenshot URL joined directly to the thumbnail name, with no
        // separator added. The same string is set as the tag and passed to DisplayImage.
        holder.thumbnail.setTag(listScreenShotUrl.get(position)+listThumbnail.get(position));
        imageLoader.DisplayImage(listScreenShotUrl.get(position)+listThumbnail.get(position), myActivity, holder.thumbnail);
        return vi;
    }
    static class ViewHolder{
        ImageView thumbnail;
        TextView appName;
        TextView description;
    }
}
