/*
 * Shows comments in a list from three parallel lists of text, rating and date, kept in step by
 * add; the row at a position shows the entries at that index of each list.
 */
package apps.free.recipes.hungary.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import apps.free.recipes.hungary.R;

import java.util.ArrayList;
import java.util.List;

public class ViewCommentAdapter extends BaseAdapter {
    private Activity myActivity;
    private List<String> listContent = new ArrayList<String>();
    private List<String> listRating = new ArrayList<String>();
    private List<String> listCreatAt = new ArrayList<String>();

    public ViewCommentAdapter(Activity _activity) {
        myActivity = _activity;
    }

    /**
     * Appends to all three lists; they must grow by the same length, since getCount counts only
     * contents while getView reads ratings and dates at the same index.
     */
    public void add(List<String> contents, List<String> ratings, List<String> createdAts) {
        listContent.addAll(contents);
        listRating.addAll(ratings);
        listCreatAt.addAll(createdAts);
    }

    @Override
    public int getCount() {
        return listContent.size();
    }

    @Override
    public Object getItem(int position) {
        return listContent.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Reuses the recycled row when given, otherwise inflates a new one; each rating string is
        // then parsed as a float, so it must hold a number such as "3.5".
        if (vi == null) {
            vi = LayoutInflater.from(myActivity).inflate(R.layout.viewcomentlistrow, null);
        }
        ((TextView) vi.findViewById(R.id.viewcomment_content)).setText(listContent.get(position));
        ((RatingBar) vi.findViewById(R.id.viewcomment_rating)).setRating(Float.parseFloat(listRating.get(position)));
        ((TextView) vi.findViewById(R.id.viewcoment_date)).setText(listCreatAt.get(position));
        return vi;
    }
}
