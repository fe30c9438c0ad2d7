/*
 * Screen for choosing where downloads are saved. onCreate gathers the storage volumes, keeps those
 * whose isChecked flag is set, and lists them through StorageAdapter. The adapter shows each
 * volume's usage and marks the one that holds the current download path. Tapping a volume either
 * offers the app's own Download folder on it, after a writability check and a confirmation handled
 * by StorageChangeCallback, or opens LocationSelectionActivity for browsing. The path label and
 * the list are refreshed from preferences on each resume.
 */
package polaris.downloader.settings.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.core.view.ViewCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nova.all.video.downloader.R;

import polaris.downloader.BrowserApp;
import polaris.downloader.analytics.AnalyticsTracker;
import polaris.downloader.base.BaseActivity;
import polaris.downloader.browser.activity.BrowserHelpersKt;
import polaris.downloader.component.DaggerAppComponent;
import polaris.downloader.dialog.ConfirmDialog;
import polaris.downloader.download.DownloadUtils;
import polaris.downloader.download.FileAccessException;
import polaris.downloader.preference.UserPreferences;
import polaris.downloader.utils.CountLabel;
import polaris.downloader.utils.DownloadPathUtils;
import polaris.downloader.utils.StorageNetworkUtils;

public class StorageSettingActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    
    private ListView listView;
    /**
     * Read by StorageChangeCallback to redraw the rows after a path change.
     */
    StorageAdapter adapter;
    /**
     * PreferenceInjector.injectUserPreferences assigns this field. StorageChangeCallback writes
     * the new download path through it.
     */
    UserPreferences userPreferences;
    private TextView pathText;
    /**
     * Holds only volumes with isChecked set. Its indices match list-view positions, which
     * onItemClick relies on.
     */
    private List<CountLabel> storages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((DaggerAppComponent) BrowserApp.requireAppComponent()).injectStorageSettingActivity(this);
        overridePendingTransition(R.anim.o, R.anim.n);
        setContentView(R.layout.a_);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.pb);
        mToolbar.setTitle(getResources().getString(R.string.nc));
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = (ListView) findViewById(R.id.mw);

        List<CountLabel> muls = StorageNetworkUtils.getStorageVolumeInfos(this);
        storages = new ArrayList<>();
        // Volumes whose isChecked is false are left out, so they never appear as rows and cannot
        // be tapped.
        for (CountLabel countLabel : muls) {
            if (countLabel.isChecked()) {
                storages.add(countLabel);
            }
        }
        adapter = new StorageAdapter(this, storages);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        pathText = (TextView) findViewById(R.id.eo);
        refreshPathText();
        AnalyticsTracker.getInstance().logEventWithParams("settings_downloadlocation_page_show", null);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (storages != null && storages.size() > 0) {
            int size = storages.size();

            for (int i = 0; i < size; i++) {
                if (i != position)
                    continue;
                CountLabel mulStorage = storages.get(position);
                if (mulStorage != null) {
                    if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT && mulStorage.isPlural()) {
                        String root = mulStorage.getTitle();
                        Context context = getApplicationContext();
                        String pathSecond = "/Android/data/" + context.getPackageName() + "/files/Download";
                        String toPath = new File(root, pathSecond).getAbsolutePath();
                        try {
                            // A writable path leads to a confirmation dialog whose callback saves
                            // it. An unwritable path, or a FileAccessException from the check,
                            // shows an error dialog with no listener, and preferences stay
                            // unchanged.
                            if (BrowserHelpersKt.canWriteFilePath(toPath, null, true)) {
                                ConfirmDialog.show(this, null, String.format(getString(R.string.e6),
                                        toPath), getString(R.string.b8), getString(R.string.b6), new StorageChangeCallback(this, toPath));
                            }
                            else {
                                ConfirmDialog.showWithResources(this, 0, R.string.ey, R.string.b8, R.string.b6, null);
                            }
                        } catch (FileAccessException e) {
                            e.printStackTrace();
                            ConfirmDialog.showWithResources(this, 0, R.string.ey, R.string.b8, R.string.b6, null);
                        }
                    } else {
                        Intent i2 = new Intent(this,
                                LocationSelectionActivity.class);
                        startActivity(i2);
                    }
                }
            }
        }
    }

    /**
     * Returns the stored download path. When that path is null or empty, it returns whatever
     * DownloadPathUtils.resolveDownloadDir produces from the stored value. The result feeds both
     * the path label and the adapter's choice of which volume to mark.
     */
    private Object currentPath() {
        String currentPath = userPreferences.getDownloadPath();
        if (TextUtils.isEmpty(currentPath)) {
            return DownloadPathUtils.resolveDownloadDir(userPreferences.getDownloadPath());
        }
        else {
            return currentPath;
        }
    }

    /**
     * Fills the R.string.e9 template with the path and shows it. A null or empty path leaves the
     * label untouched, unlike refreshPathText, which uses currentPath's fallback.
     */
    void updatePathText(String path){
        if(!TextUtils.isEmpty(path)){
            String location = String.format(getString(R.string.e9), path);
            pathText.setText(location);
        }
    }

    void refreshPathText(){
        String location = String.format(getString(R.string.e9), currentPath());
        pathText.setText(location);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.m, R.anim.p);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        String path = userPreferences.getDownloadPath();
        if(path == null){
            return;
        }
        updatePathText(path);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds each volume row: a background chosen by position, an icon chosen by label, the name,
     * used and total text, a usage bar, and a check mark for the volume holding the current
     * download path.
     */
    class StorageAdapter extends BaseAdapter {

        private List<CountLabel> storages;

        private Context context;

        private LayoutInflater inflater;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (storages == null || storages.size() <= position) {
                return null;

            }
            View view = convertView;
            // A recycled row is reused as it is. Only a fresh row is inflated, and with no parent,
            // so the list's layout params are not applied when it is inflated.
            if (view == null)
                view = inflater.inflate(R.layout.di, null);

            LinearLayout mulLayout = (LinearLayout) view
                    .findViewById(R.id.lq);
            TextView nameView = (TextView) view.findViewById(R.id.nu);
            ImageView iconImg = (ImageView) view.findViewById(R.id.nv);
            ProgressBar barProgress = (ProgressBar) view.findViewById(R.id.ns);
            TextView info = (TextView) view.findViewById(R.id.nt);
            ImageView mChecked = (ImageView) view.findViewById(R.id.nw);

            // The first row uses f5 when it is the only row and f4 otherwise, the last row uses
            // f2, and middle rows use f3. With two rows, row 0 gets f4 and row 1 gets f2.
            if (position == 0) {
                ViewCompat.setBackground(
                        mulLayout,
                        (getCount() == 1 ? context
                                .getResources().getDrawable(
                                        R.drawable.f5)
                                : context
                                .getResources().getDrawable(
                                        R.drawable.f4)));
            } else if (position == storages.size() - 1) {
                ViewCompat.setBackground(
                        mulLayout,
                        context
                                .getResources().getDrawable(
                                        R.drawable.f2));
            } else {
                ViewCompat.setBackground(
                        mulLayout,
                        context
                                .getResources().getDrawable(
                                        R.drawable.f3));
            }
            CountLabel mulStorage = storages.get(position);
            if (mulStorage != null) {
                String root = mulStorage.getTitle();
                String tx_used_string = context.getString(R.string.lh);
                // The used figure is DownloadUtils.getFileSize of the volume root, formatted by
                // formatSize.
                String tx_used_free = DownloadUtils.formatSize(DownloadUtils.getFileSize(root));
                String tx_total_string = context.getString(R.string.lt);
                // Total bytes are block size times block count, computed in long to avoid int
                // overflow. For 4096-byte blocks and 15,000,000 blocks this gives 61,440,000,000
                // bytes. An empty or unmounted root, or a StatFs failure, leaves it at 0.
                long totalSize = 0;
                if (!TextUtils.isEmpty(root) && DownloadPathUtils.isPathMounted(BrowserApp.getContext(), root)) {
                    try {
                        File f2 = new File(root);
                        StatFs stats = new StatFs(f2.getPath());
                        totalSize = (long) stats.getBlockSize() * stats.getBlockCount();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String tx_total_free = DownloadUtils.formatSize(totalSize);
                // Usage percent is (total minus available blocks) times 100, divided by total
                // blocks, in integer arithmetic. With 15,000,000 total and 6,000,000 available,
                // 9,000,000 are used, giving 60. It stays 0 when nothing is used, the block count
                // is 0 or StatFs fails.
                int n = 0;
                if (!TextUtils.isEmpty(root) && DownloadPathUtils.isPathMounted(BrowserApp.getContext(), root)) {
                    try {
                        File f2 = new File(root);
                        StatFs stats = new StatFs(f2.getPath());
                        final long freeSize = stats.getAvailableBlocks();
                        final long totalSize2 = stats.getBlockCount();
                        long size = totalSize2 - freeSize;
                        if (size > 0 && totalSize2 > 0) {
                            n = (int) ((100 * size) / totalSize2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Clamps the percent into 0..100 before it reaches the progress bar.
                int nProgress = 0;
                if (n < 0) {
                    nProgress = 0;
                } else if (n > 100) {
                    nProgress = 100;
                } else {
                    nProgress = n;
                }
                if (mulStorage.getLabel(context).equals(context.getString(R.string.lc))) {
                    iconImg.setImageDrawable(context.getResources().getDrawable(
                            R.drawable.i0));
                } else {
                    iconImg.setImageDrawable(context.getResources().getDrawable(
                            R.drawable.hz));
                }
                nameView.setText(mulStorage.getLabel(context));
                barProgress.setProgress(nProgress);
                info.setText(String.format("%s %s , %s %s",
                        tx_used_string, tx_used_free, tx_total_string, tx_total_free));
                // The check mark shows when this root equals the volume that findVolumePath
                // derives from currentPath, so the volume containing the current download path is
                // marked.
                if (root.equals(DownloadPathUtils
                        .findVolumePath(currentPath().toString()))) {
                    mChecked.setVisibility(View.VISIBLE);
                } else {
                    mChecked.setVisibility(View.GONE);
                }
            }

            return view;
        }

        /**
         * Keeps the given list itself, so rows reflect the activity's storages list.
         */
        public StorageAdapter(Context context, List<CountLabel> storages) {
            super();
            this.context = context;
            this.storages = storages;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            if (storages != null) {
                return storages.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (storages != null) {
                return storages.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }


}
