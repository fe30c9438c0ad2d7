/*
 * Supplies a ListView with a fixed list of video sites, each row showing an icon and a name. Row
 * views are reused through a holder stored in the view's tag.
 */
package polaris.downloader.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nova.all.video.downloader.R;

public class SiteListAdapter extends BaseAdapter {

    private List<SiteItem> items;
    private LayoutInflater inflater;

    /**
     * siteNames, siteIcons and SITE_URLS are read at the same index i, so they must keep the same
     * order and length.
     */
    private String[] siteNames = {
            "Vimeo", "Dailymotion", "IMDb", "9GAG", "Metacafe", "Imgur", "Tumblr", "LiveLeak"
    };

    private int[] siteIcons = {
            R.drawable.iy, R.drawable.hx, R.drawable.ig, R.drawable.i5, R.drawable.ij, R.drawable.ih,
            R.drawable.ix, R.drawable.ii
    };

    /**
     * Public and static, so an index here matches the same row's position in this adapter.
     */
    public static String[] SITE_URLS = {
            "https://vimeo.com/watch",
            "https://www.dailymotion.com/",
            "https://m.imdb.com",
            "https://m.9gag.com",
            "https://www.metacafe.com/",
            "https://m.imgur.com",
            "https://www.tumblr.com",
            "https://www.liveleak.com/"
    };

    public SiteListAdapter(Context context) {
        items = new ArrayList<>();
        int size = siteNames.length;
        for (int i = 0; i < size; i++) {
            items.add(new SiteItem(siteNames[i], SITE_URLS[i], siteIcons[i]));
        }
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SiteItem item = items.get(position);
        ViewHolder holder;

        // Only a fresh row is inflated and searched with findViewById; the holder in its tag lets
        // recycled rows skip both steps.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.e2, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.hj);
            holder.title = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both fields are set on every call because a recycled row still shows the site it last
        // held.
        holder.icon.setImageResource(item.iconRes);
        holder.title.setText(item.name);

        return convertView;
    }

    class ViewHolder {
        TextView title;
        ImageView icon;
    }

}
