/*
 * Keeps the adapter's selectedPaths in step with a row's check box while select mode is on, then
 * reports the new selection size to the FilesActionListener.
 */
package polaris.downloader.filesmanager.sub;

import android.text.TextUtils;
import android.widget.CompoundButton;

import java.util.Iterator;

import polaris.downloader.downloadlist.model.DownloadedFile;

class FileCheckListener implements CompoundButton.OnCheckedChangeListener {
    final FilesListAdapter adapter;
    final DownloadedFile file;

    FileCheckListener(FilesListAdapter adapter, DownloadedFile downloadedFile) {
        this.adapter = adapter;
        this.file = downloadedFile;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (this.adapter.selectMode && this.adapter.selectedPaths != null) {
            String path = this.file.path;
            // Membership of the path, not isChecked, decides the toggle: a listed path is removed
            // and an unlisted one is added. Only the first equal entry is removed, compared
            // null-safely with TextUtils.equals.
            if (this.adapter.selectedPaths.contains(path)) {
                Iterator<String> it = this.adapter.selectedPaths.iterator();
                while (it.hasNext()) {
                    String p = it.next();
                    if (TextUtils.equals(p, path)) {
                        it.remove();
                        break;
                    }
                }
            } else {
                this.adapter.selectedPaths.add(path);
            }
            this.adapter.filesActionListener.onSelectionCountChanged(this.adapter.selectedPaths.size());
        }
    }
}
