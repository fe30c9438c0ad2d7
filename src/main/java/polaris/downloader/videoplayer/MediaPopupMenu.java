/*
 * List view of apps, where each row shows an app's label and icon taken from a ResolveInfo.
 * AppAdapter serves rows from its resolveInfos list, which starts empty, and asks the enclosing
 * view for each label and icon. Both are loaded from the PackageManager on first request for a
 * component and then served from maps keyed by package and activity name, so scrolling does not
 * reload them.
 */
package polaris.downloader.videoplayer;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nova.all.video.downloader.R;

public class MediaPopupMenu extends RelativeLayout {
    private AppAdapter adapter;
    private ListView appList;
    private PopupListener listener;
    /**
     * Keyed by getComponentKey; nothing here removes entries, so they last as long as this view.
     */
    private Map<String, Drawable> iconCache = new HashMap<>();
    private Map<String, CharSequence> labelCache = new HashMap<>();

    public interface PopupListener {

    }

    class AppAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private List<ResolveInfo> resolveInfos;

        class ViewHolder {
            ImageView iconView;
            TextView labelView;
        }

        AppAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.resolveInfos = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return this.resolveInfos.size();
        }

        @Override
        public Object getItem(int i) {
            return this.resolveInfos.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ResolveInfo resolveInfo = this.resolveInfos.get(i);
            // Only new rows are inflated and tagged with a ViewHolder; a recycled row already
            // carries its tag, so the lookup below always finds a holder.
            if (view == null) {
                view = this.inflater.inflate(R.layout.cr, viewGroup, false);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.iconView = view.findViewById(R.id.jv);
                viewHolder.labelView = view.findViewById(R.id.jx);
                view.setTag(viewHolder);
            }
            ViewHolder viewHolder2 = (ViewHolder) view.getTag();
            viewHolder2.labelView.setText(MediaPopupMenu.this.getLabel(resolveInfo));
            viewHolder2.iconView.setImageDrawable(MediaPopupMenu.this.getIcon(resolveInfo));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read but no action is dispatched to it.
                    PopupListener popupListener = MediaPopupMenu.this.listener;
                }
            });
            return view;
        }
    }

    /**
     * The label comes from loadLabel on the first request for a component and from labelCache
     * after that.
     */
    CharSequence getLabel(ResolveInfo appItem) {
        CharSequence charSequence;
        String componentKey = getComponentKey(appItem);
        if (this.labelCache.containsKey(componentKey)) {
            charSequence = this.labelCache.get(componentKey);
        } else {
            charSequence = appItem.loadLabel(getContext().getPackageManager());
            this.labelCache.put(componentKey, charSequence);
        }
        return charSequence;
    }

    /**
     * Tries three sources in order until one yields a drawable: the resolving package's resources
     * with ResolveInfo.icon, then the activity's package resources with getIconResource, both at
     * launcher density, and last loadIcon. The result is cached whichever source gave it.
     */
    Drawable getIcon(ResolveInfo appItem) {
        Drawable drawable;
        String componentKey = getComponentKey(appItem);
        if (this.iconCache.containsKey(componentKey)) {
            drawable = this.iconCache.get(componentKey);
        } else {
            PackageManager packageManager = getContext().getPackageManager();
            drawable = null;
            try {
                // The first source is tried only when both a resolve package name and a nonzero
                // icon id are present.
                if (!(appItem.resolvePackageName == null || appItem.icon == 0)) {
                    drawable = loadDensityIcon(packageManager.getResourcesForApplication(appItem.resolvePackageName), appItem.icon);
                }
                if (drawable == null) {
                    int iconResource = appItem.getIconResource();
                    if (iconResource != 0) {
                        drawable = loadDensityIcon(packageManager.getResourcesForApplication(appItem.activityInfo.packageName), iconResource);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (drawable == null) {
                drawable = appItem.loadIcon(packageManager);
            }
            this.iconCache.put(componentKey, drawable);
        }
        return drawable;
    }

    private Drawable loadDensityIcon(Resources resources, int iconRes) {
        Drawable drawable = null;
        // Loads at the launcher's large-icon density rather than at the screen's own density.
        int launcherLargeIconDensity = ((ActivityManager) getContext().getSystemService("activity")).getLauncherLargeIconDensity();
        try {
            drawable = resources.getDrawableForDensity(iconRes, launcherLargeIconDensity, null);
        } catch (Resources.NotFoundException unused) {
        }
        return drawable;
    }

    public MediaPopupMenu(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public MediaPopupMenu(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView(context);
    }

    /**
     * Builds "package:activity", e.g. package "a.b" with activity "a.b.Main" gives "a.b:a.b.Main",
     * so separate activities of one package get separate cache entries.
     */
    private String getComponentKey(ResolveInfo appItem) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(appItem.activityInfo.packageName);
        stringBuilder.append(":");
        stringBuilder.append(appItem.activityInfo.name);
        return stringBuilder.toString();
    }

    private void initView(Context context) {
        inflate(context, R.layout.cq, this);
        this.appList = findViewById(R.id.jw);
        this.adapter = new AppAdapter(context);
        this.appList.setAdapter(this.adapter);
    }
}
