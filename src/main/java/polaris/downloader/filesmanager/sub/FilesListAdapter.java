/*
 * Binds a list of DownloadedFile entries to rows for one file category, and fileType picks the
 * layout, icon and visible controls. The selection is kept as a list of paths in selectedPaths.
 * FileCheckListener, ItemClickListener and the menu listeners read the package fields directly and
 * call back through filesActionListener for deletes, renames and selection counts. Dialogs for
 * copying a path, renaming and bulk deletion live here and forward confirmed choices to that
 * listener. updateItemPath, removeItems and setItems change the shown list, and setSelectMode
 * switches rows between a check box and a more button.
 */
package polaris.downloader.filesmanager.sub;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import nova.all.video.downloader.R;

import polaris.downloader.BrowserApp;
import polaris.downloader.dialog.ConfirmDialog;
import polaris.downloader.downloadlist.model.DownloadedFile;
import polaris.downloader.download.UrlChecker;
import polaris.downloader.utils.DownloadPathUtils;
import polaris.downloader.utils.MimeUtils;

class FilesListAdapter extends RecyclerView.Adapter {
    /**
     * Only selectAll sets this and only clearSelection resets it, so toggling single check boxes
     * leaves it unchanged.
     */
    private boolean allSelected = false;
    Context context;
    FilesActionListener filesActionListener;
    /**
     * "pic", "video", "apk", "doc", "audio" and "other" each get specific layout or icon handling,
     * and any other value falls to the generic icon.
     */
    String fileType;
    /**
     * Listeners look items up here by their bind position. removeItems removes from it, so the
     * list must support remove.
     */
    List<DownloadedFile> items;
    private DateFormat mDateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    private DateFormat mTimeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
    boolean selectMode = false;
    /**
     * Holds paths rather than item objects, so a selection still matches rows after setItems swaps
     * in new instances with the same paths.
     */
    List<String> selectedPaths = new ArrayList<>();

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.items.size();
    }

    public FilesListAdapter(Context context, FilesActionListener filesActionListener, List<DownloadedFile> items, String fileType) {
        this.context = context;
        this.filesActionListener = filesActionListener;
        this.items = items;
        this.fileType = fileType;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The "pic" category inflates its own row layout, and every other category shares the
        // second one.
        return new FilesListViewHolder(LayoutInflater.from(parent.getContext()).inflate(TextUtils.equals(this.fileType, "pic") ? R.layout.br : R.layout.bs, parent, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FilesListViewHolder viewHolder = (FilesListViewHolder) holder;
        // Dropping the old listener first matters because holders are recycled: setChecked below
        // would otherwise fire the previous row's FileCheckListener and toggle the wrong path.
        viewHolder.checkBoxView.setOnCheckedChangeListener(null);
        final DownloadedFile file = this.items.get(position);
        if (file != null) {
            // Picture rows skip name, time, size and the thumbnail/icon switch, so only their
            // image, check box and clicks are set below.
            if (!this.fileType.equals("pic")) {
                viewHolder.fileNameView.setText(file.name);
                TextView textView = viewHolder.fileTimeView;
                Date modifiedDate = new Date(file.lastModified);
                // start of today: older files show their date, today's files their time
                Calendar today = Calendar.getInstance();
                today.set(Calendar.HOUR_OF_DAY, 0);
                today.set(Calendar.MINUTE, 0);
                today.set(Calendar.SECOND, 0);
                today.set(Calendar.MILLISECOND, 0);
                // A file changed yesterday at 23:00 is before today's midnight and shows the short
                // date. One changed today at 08:30 shows the short time.
                textView.setText((modifiedDate.before(today.getTime()) ? this.mDateFormat : this.mTimeFormat).format(modifiedDate));
                // A negative size is shown as a fixed string resource instead of a formatted byte
                // count.
                viewHolder.fileSizeView.setText(file.size >= 0 ? Formatter.formatFileSize(this.context, file.size) : this.context.getResources().getString(R.string.nm));
                if (this.fileType.equals("video")) {
                    viewHolder.videoThumbView.setVisibility(View.VISIBLE);
                    viewHolder.fileIconContainer.setVisibility(View.GONE);
                    viewHolder.perioldView.setVisibility(View.VISIBLE);
                    // Each bind of a video row starts a new thread that runs FormatDurationTask
                    // with this file and holder.
                    new Thread(new FormatDurationTask(this, file, viewHolder)).start();
                } else {
                    viewHolder.videoThumbView.setVisibility(View.GONE);
                    viewHolder.fileIconContainer.setVisibility(View.VISIBLE);
                }
            }
            // Maps the category to an icon case. pic and video load a Glide thumbnail, apk asks
            // MimeUtils, other decides by the extension field, and an unknown category gets the
            // generic icon.
            int typeIndex;
            switch (this.fileType) {
                case "apk":
                    typeIndex = 0;
                    break;
                case "doc":
                    typeIndex = 1;
                    break;
                case "pic":
                    typeIndex = 3;
                    break;
                case "audio":
                    typeIndex = 2;
                    break;
                case "other":
                    typeIndex = 5;
                    break;
                case "video":
                    typeIndex = 4;
                    break;
                default:
                    typeIndex = -1;
                    break;
            }
            Drawable icon;
            switch (typeIndex) {
                case 0:
                    // When MimeUtils returns null, a fixed fallback drawable is shown instead.
                    icon = MimeUtils.getFileIcon(this.context, file.path);
                    if (icon == null) {
                        viewHolder.fileIconView.setImageResource(R.drawable.bs);
                    } else {
                        viewHolder.fileIconView.setImageDrawable(icon);
                    }
                    break;
                case 1:
                    viewHolder.fileIconView.setImageResource(R.drawable.c5);
                    break;
                case 2:
                    viewHolder.fileIconView.setImageResource(R.drawable.cy);
                    break;
                case 3:
                case 4:
                    // Case 3 (pic) falls through, so both categories load from the file path into
                    // the thumbnail view.
                    com.bumptech.glide.Glide.with(viewHolder.videoThumbView).load(file.path).into(viewHolder.videoThumbView);
                    break;
                case 5:
                    // file.extension is compared with the literal strings "apk", "audio" and
                    // "doc". Any other value, such as "mp3", takes the generic icon.
                    if ("apk".equals(file.extension)) {
                        icon = MimeUtils.getFileIcon(this.context, file.path);
                        if (icon != null) {
                            viewHolder.fileIconView.setImageDrawable(icon);
                        } else {
                            viewHolder.fileIconView.setImageResource(R.drawable.bs);
                        }
                    } else if ("audio".equals(file.extension)) {
                        viewHolder.fileIconView.setImageResource(R.drawable.cy);
                    } else if ("doc".equals(file.extension)) {
                        viewHolder.fileIconView.setImageResource(R.drawable.c5);
                    } else {
                        viewHolder.fileIconView.setImageResource(R.drawable.cn);
                    }
                    break;
                default:
                    viewHolder.fileIconView.setImageResource(R.drawable.cn);
                    break;
            }
            // The listener is attached only after setChecked, so restoring the state from
            // selectedPaths does not toggle the selection.
            if (this.selectMode) {
                if (!this.fileType.equals("pic")) {
                    viewHolder.moreView.setVisibility(View.GONE);
                    viewHolder.moreView.setOnClickListener(null);
                }
                viewHolder.checkBoxView.setVisibility(View.VISIBLE);
                viewHolder.checkBoxView.setChecked(this.selectedPaths.contains(file.path));
                viewHolder.checkBoxView.setOnCheckedChangeListener(new FileCheckListener(this, file));
            } else {
                // Outside select mode the check box is hidden, and on non-picture rows the more
                // button opens the menu for this position.
                viewHolder.checkBoxView.setVisibility(View.GONE);
                viewHolder.checkBoxView.setOnCheckedChangeListener(null);
                if (!this.fileType.equals("pic")) {
                    viewHolder.moreView.setVisibility(View.VISIBLE);
                    viewHolder.moreView.setOnClickListener(new MoreClickListener(this, position));
                }
            }
            // Both listeners capture the bind position. MenuItemClickListener checks it against
            // the list size again at click time.
            viewHolder.itemView.setOnClickListener(new ItemClickListener(this, file, viewHolder, position));
            viewHolder.itemView.setOnLongClickListener(new ItemLongClickListener(this, position));
        }
    }

    /**
     * Shows the full path as the dialog message. Choice 0 copies the path text to the system
     * clipboard.
     */
    void showCopyPathDialog(DownloadedFile file) {
        final String path = file.path;
        String title = BrowserApp.getAppContext().getResources().getString(R.string.nc);
        String actionText = this.context.getResources().getString(R.string.b_);
        ConfirmDialog.ConfirmDialogListener confirmDialogListener = new ConfirmDialog.ConfirmDialogListener() {
            @Override // polaris.downloader.dialog.ConfirmDialog.ConfirmDialogListener
            public void onConfirm(int which) {
                if (which == 0) {
                    ClipboardManager cm = (ClipboardManager) BrowserApp.getAppContext().getSystemService("clipboard");
                    cm.setText(path);
                }
            }
        };
        ConfirmDialog.show(this.context, title, path, actionText, null, confirmDialogListener);
    }

    /**
     * Prefills a rename dialog with the current name and size. A confirmed valid name becomes a
     * destination in the same directory and is passed to filesActionListener.rename.
     */
    final void showRenameDialog(final DownloadedFile file) {
        final String path = file.path;
        // Size stays 0 unless the path is an existing regular file.
        long size = 0;
        File f = new File(path);
        if (f.exists() && f.isFile()) {
            size = f.length();
        }
        // The name is the URI's last path segment, or the text after the last separator when that
        // is empty. For example, "/dl/clip.mp4" gives "clip.mp4".
        Uri uri = Uri.parse(path);
        String name = uri.getLastPathSegment();
        if (TextUtils.isEmpty(name) && path.lastIndexOf(File.separator) > -1) {
            name = path.substring(path.lastIndexOf(File.separator) + 1, path.length());
        }
        final String orgName = name;
        String title = this.context.getResources().getString(R.string.bu);
        String fileSize = Formatter.formatFileSize(this.context, size);
        String placeholder = this.context.getString(R.string.bw);
        String actionText = this.context.getString(R.string.b6);
        ConfirmDialog.ConfirmDialogListener confirmDialogListener = new ConfirmDialog.ConfirmDialogListener() {
            @Override // polaris.downloader.dialog.ConfirmDialog.ConfirmDialogListener
            public void onResult(int which, String text) {
                // Only choice 0 with a name that UrlChecker accepts is acted on. Any other result
                // is dropped.
                if (which == 0 && UrlChecker.isValidFileName(text)) {
                    // The parent is everything before the last "/", so "/dl/clip.mp4" gives "/dl".
                    int lastSegIdx = path.lastIndexOf("/");
                    String parent = path.substring(0, lastSegIdx);
                    // The extension, if the file has one, is appended when absent: "clip" with
                    // extension "mp4" gives "clip.mp4", and the free name is looked for with it.
                    String newName = text;
                    if (!TextUtils.isEmpty(file.extension) && !newName.endsWith("." + file.extension)) {
                        newName = newName + "." + file.extension;
                    }
                    // Typing "clip" for "/dl/clip.mp4" yields "clip.mp4". That equals the original
                    // name, so no rename is requested.
                    if (newName.equals(orgName)) {
                        return;
                    }
                    newName = DownloadPathUtils.findAvailableName(newName, parent);
                    // With "trip" typed, the result is "/dl" + "/" + the name returned for
                    // "trip.mp4".
                    String dest = parent + "/" + newName;
                    FilesListAdapter.this.filesActionListener.rename(path, dest);
                }
            }
        };
        ConfirmDialog.show(this.context, title, null, null, orgName, fileSize, placeholder, actionText, confirmDialogListener);
    }

    /**
     * Acts only in select mode. It removes each current item's path from the selection, reports a
     * count of 0, rebinds the rows and resets allSelected.
     */
    public void clearSelection() {
        if (!this.selectMode || this.selectedPaths == null) {
            return;
        }
        for (DownloadedFile fileItem : this.items) {
            if (this.selectedPaths.contains(fileItem.path)) {
                this.selectedPaths.remove(fileItem.path);
            }
        }
        this.filesActionListener.onSelectionCountChanged(0);
        notifyDataSetChanged();
        this.allSelected = false;
    }

    /**
     * Changes the first item whose path equals src in place and derives its name as
     * showRenameDialog does. If nothing matches, only the rebind happens.
     */
    public void updateItemPath(String src, String dest) {
        for (DownloadedFile item : this.items) {
            if (item != null && item.path.equals(src)) {
                item.path = dest;
                Uri uri = Uri.parse(dest);
                String name = uri.getLastPathSegment();
                if (TextUtils.isEmpty(name) && dest.lastIndexOf(File.separator) > -1) {
                    name = dest.substring(dest.lastIndexOf(File.separator) + 1, dest.length());
                }
                item.name = name;
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The old list is captured before the swap because the callback reads this.items as the new
     * list. Items count as the same only when they are the identical instance, so newly loaded
     * objects diff as removals plus inserts.
     */
    public void setItems(final List<DownloadedFile> items) {
        final List<DownloadedFile> oldItems = this.items;
        this.items = items;
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override // androidx.recyclerview.widget.DiffUtil.Callback
            public int getOldListSize() {
                return oldItems.size();
            }

            @Override // androidx.recyclerview.widget.DiffUtil.Callback
            public int getNewListSize() {
                return FilesListAdapter.this.items.size();
            }

            @Override // androidx.recyclerview.widget.DiffUtil.Callback
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return oldItems.get(oldItemPosition) == FilesListAdapter.this.items.get(newItemPosition);
            }

            @Override // androidx.recyclerview.widget.DiffUtil.Callback
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return oldItems.get(oldItemPosition) == FilesListAdapter.this.items.get(newItemPosition);
            }
        });
        diffResult.dispatchUpdatesTo(this);
        notifyDataSetChanged();
    }

    /**
     * Leaving select mode empties the selection, and entering it reports the current count. Either
     * way every row is rebound so check boxes and more buttons switch.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (!this.selectMode) {
            this.selectedPaths.clear();
        } else {
            this.filesActionListener.onSelectionCountChanged(this.selectedPaths.size());
        }
        notifyDataSetChanged();
    }

    /**
     * Acts only in select mode. It ends the selection through the listener first, even when no
     * paths are given, and then drops every item whose path is listed.
     */
    public void removeItems(String... paths) {
        if (!this.selectMode) {
            return;
        }
        this.filesActionListener.finishSelection();
        if (paths == null || paths.length == 0) {
            return;
        }
        List<String> pathList = Arrays.asList(paths);
        // Iterating a copy lets items be removed from this.items inside the loop without breaking
        // the iteration.
        List<DownloadedFile> oldItems = new ArrayList<>(this.items);
        for (DownloadedFile fileItem : oldItems) {
            if (fileItem != null && pathList.contains(fileItem.path)) {
                this.items.remove(fileItem);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Copies the selection into an array and asks for confirmation only when it is non-empty.
     * Choice 0 passes that array to filesActionListener.delete.
     */
    public void deleteSelected() {
        String[] paths = new String[this.selectedPaths.size()];
        for (int i = 0; i < this.selectedPaths.size(); i++) {
            paths[i] = this.selectedPaths.get(i);
        }
        if (paths.length > 0) {
            String deleteInfo = this.context.getResources().getString(R.string.dj);
            // The count fills the format string, so three selected paths give a message formatted
            // with 3.
            String msg = String.format(deleteInfo, Integer.valueOf(paths.length));
            String actionText = this.context.getResources().getString(R.string.l8);
            String deleteTitle = this.context.getResources().getString(R.string.kv);
            ConfirmDialog.ConfirmDialogListener confirmDialogListener = new ConfirmDialog.ConfirmDialogListener() {
                @Override // polaris.downloader.dialog.ConfirmDialog.ConfirmDialogListener
                public void onConfirm(int which) {
                    if (which == 0) {
                        FilesListAdapter.this.filesActionListener.delete(paths);
                    }
                }
            };
            ConfirmDialog.show(this.context, null, msg, actionText, deleteTitle, confirmDialogListener);
        }
    }

    public int getSelectedCount() {
        return this.selectedPaths.size();
    }

    public boolean isSelectMode() {
        return this.selectMode;
    }

    public boolean isAllSelected() {
        return this.allSelected;
    }

    /**
     * Acts only in select mode. It adds each item's path not already present, so repeated calls
     * add no duplicates. It then reports the count, rebinds the rows and sets allSelected.
     */
    public void selectAll() {
        if (!this.selectMode || this.selectedPaths == null) {
            return;
        }
        for (DownloadedFile fileItem : this.items) {
            if (!this.selectedPaths.contains(fileItem.path)) {
                this.selectedPaths.add(fileItem.path);
            }
        }
        this.filesActionListener.onSelectionCountChanged(this.selectedPaths.size());
        notifyDataSetChanged();
        this.allSelected = true;
    }
}
