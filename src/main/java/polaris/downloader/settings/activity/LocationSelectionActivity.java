/*
 * Lets the user browse folders and pick one as the download directory. navigateTo(path) does all
 * movement: it records currentPath, fills FileAdapter with the sorted visible subfolders and
 * rebuilds a breadcrumb row from that folder up to the default download directory or the
 * filesystem root. Tapping a list row calls navigateTo again. The select button saves currentPath
 * to the injected preferences only when the path is writable; cancel, back and the home arrow
 * close the screen with a transition animation.
 */
package polaris.downloader.settings.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

import nova.all.video.downloader.R;

import polaris.downloader.BrowserApp;
import polaris.downloader.base.BaseActivity;
import polaris.downloader.browser.activity.BrowserHelpersKt;
import polaris.downloader.component.DaggerAppComponent;
import polaris.downloader.dialog.ConfirmDialog;
import polaris.downloader.download.DownloadUtils;
import polaris.downloader.download.FileAccessException;
import polaris.downloader.preference.UserPreferences;

public class LocationSelectionActivity extends BaseActivity implements View.OnClickListener {
    private FileAdapter adapter;
    private String currentPath;
    private Button selectButton;
    private Button cancelButton;
    private ListView fileListView;
    HorizontalScrollView pathScrollView;
    private LinearLayout pathContainer;
    @Inject
    UserPreferences pathStore;
    private Handler handler = new Handler();
    /**
     * Folder names never listed, in addition to names that start with a dot.
     */
    private final HashSet<String> hiddenNames = new HashSet<String>(Arrays.asList(".", "..", "lost+found"));
    /**
     * Accepts only directories whose name has no leading dot and is not in hiddenNames. It is used
     * both for the list and for each row's subfolder count.
     */
    FileFilter directoryFilter = new FileFilter() {
        public boolean accept(File file) {
            String name = file.getName();
            return file.isDirectory()
                    && !name.startsWith(".")
                    && !hiddenNames.contains(name);
        }
    };

    /**
     * currentPath is set first, so the select button always acts on the folder last navigated to.
     */
    void navigateTo(String path) {
        currentPath = path;
        File f = new File(currentPath);
        File[] files = f.listFiles(directoryFilter);
        List<File> filesList = null;
        // listFiles returns null when the path cannot be listed, which gives an empty list;
        // otherwise File's natural order sorts the entries by pathname.
        if (files != null) {
            Arrays.sort(files);
            filesList = Arrays.asList(files);
        } else filesList = new ArrayList<File>();
        adapter.files.clear();
        adapter.files.addAll(filesList);
        adapter.notifyDataSetChanged();
        List<View> pathEntries = new ArrayList<View>();
        LayoutInflater inflater = LayoutInflater.from(this);
        String defaultDownloadDir = DownloadUtils.getDefaultDownloadPath(this, true);
        // Walks up one parent at a time and inserts each crumb at index 0, so the row reads
        // root-most first. E.g. with default /sdcard/Download and path /sdcard/Download/Movies/A,
        // the crumbs are the l0 label, Movies, A. A path outside the default runs up to the root,
        // whose null parent also gets the l0 label and ends the loop.
        while (f != null) {
            View child = inflater.inflate(R.layout.c8, null);
            TextView pathNameView = (TextView) child.findViewById(R.id.kg);
            boolean isDefaultDirectory = f.getPath().equals(defaultDownloadDir);
            rawlabel:
            {
                if (f.getParentFile() == null || isDefaultDirectory) {
                    pathNameView.setText(getResources().getText(R.string.l0));
                    break rawlabel;
                }
                pathNameView.setText(f.getName());
            }
            child.setTag(f);
            child.setOnClickListener(new LocationClickListener(this));
            pathEntries.add(0, child);
            // The default download directory ends the walk, so folders above it never appear as
            // crumbs.
            if (isDefaultDirectory) {
                break;
            }
            f = f.getParentFile();
        }
        pathContainer.removeAllViews();
        for (View child : pathEntries) {
            pathContainer.addView(child);
        }
        // ScrollRunnable is posted to the scroll view to run 100 ms later, after the new crumbs
        // have been added.
        pathScrollView.postDelayed(new ScrollRunnable(this), 100);
    }

    @Override
    public void onClick(View v) {
        // A FileAccessException from the write check counts as not writable. A writable path is
        // saved and the screen closes; otherwise ConfirmDialog is shown and the user stays on this
        // screen.
        if (v == selectButton) {
            boolean canWrite = false;
            try {
                canWrite = BrowserHelpersKt.canWriteFilePath(currentPath, null, true);
            } catch (FileAccessException e) {
                e.printStackTrace();
            }
            if (canWrite) {
                pathStore.setDownloadDirectory(currentPath);
                finish();
                overridePendingTransition(R.anim.m, R.anim.p);
            } else
                ConfirmDialog.show(LocationSelectionActivity.this, 0, R.string.ev, R.string.bv, 0, null);
            return;
        } else if (v == cancelButton) {
            finish();
        }
        // Runs after cancel and after a click on any other view; the select branch has already
        // returned.
        overridePendingTransition(R.anim.m, R.anim.p);
    }

    /**
     * Backs the folder list; navigateTo replaces the whole files list and calls
     * notifyDataSetChanged.
     */
    class FileAdapter extends BaseAdapter {
        Context context;
        private final LayoutInflater inflater;
        List<File> files;

        class ViewHolder {
            TextView nameView;
            TextView sizeView;
        }

        FileAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            files = new ArrayList<File>();
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int i) {
            return files.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Rows are recycled: a new view gets a ViewHolder as its tag, and a reused view
            // already has one.
            View view = convertView;
            final File file = files.get(i);
            if (view == null) {
                view = inflater.inflate(R.layout.c7, viewGroup, false);
                ViewHolder holder = new ViewHolder();
                holder.nameView = (TextView) view.findViewById(R.id.kf);
                holder.sizeView = (TextView) view.findViewById(R.id.k_);
                view.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.nameView.setText(file.getName());
            final TextView sizeView = holder.sizeView;
            // Counts subdirectories off the layout pass
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int nObj = 0;
                    if (file.isDirectory()) {
                        File[] files = file.listFiles(directoryFilter);
                        if (files != null)
                            nObj = files.length;
                    }
                    // Fills the fq format with the folder's last-modified date as dd/MM/yyyy and
                    // its visible subfolder count, e.g. 3 when three subfolders pass
                    // directoryFilter.
                    sizeView.setText(String.format(context.getResources().getString(R.string.fq),
                            DateFormat.format("dd/MM/yyyy", file.lastModified()),
                            nObj));
                }
            });

            // Each bind sets a fresh listener, so a recycled row opens the folder it currently
            // shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateTo(file.getPath());
                }
            });
            return view;
        }
    }

    /**
     * Injects pathStore first, then wires the views and adapter, then opens the starting folder
     * through navigateTo.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((DaggerAppComponent) BrowserApp.requireAppComponent()).inject(this);
        overridePendingTransition(R.anim.o, R.anim.n);
        setContentView(R.layout.a5);
        Toolbar toolbar = (Toolbar) findViewById(R.id.pb);
        toolbar.setTitle(getResources().getString(R.string.nc));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        fileListView = (ListView) findViewById(R.id.gi);
        pathScrollView = (HorizontalScrollView) findViewById(R.id.gj);
        pathContainer = (LinearLayout) findViewById(R.id.p0);
        selectButton = (Button) findViewById(R.id.ky);
        cancelButton = (Button) findViewById(R.id.d5);
        selectButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        adapter = new FileAdapter(this);
        fileListView.setAdapter(adapter);
        // A saved folder whose path does not begin with the default download path, e.g.
        // /storage/other when the default is /sdcard/Download, is replaced by the default;
        // otherwise the saved value is read again and opened.
        String lastDownloadPath = pathStore.getDownloadDirectory();
        boolean isDeletedDir = false;
        String downloadPath = DownloadUtils.getDefaultDownloadPath(this, true);
        if (lastDownloadPath != null) {
            if (!lastDownloadPath.startsWith(downloadPath)) isDeletedDir = true;
        }
        if (isDeletedDir) {
            lastDownloadPath = DownloadUtils.getDefaultDownloadPath(this, true);
        } else {
            lastDownloadPath = pathStore.getDownloadDirectory();
        }
        navigateTo(lastDownloadPath);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.m, R.anim.p);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The home arrow acts like back, with the same animation, and true is returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return true;
    }
}
