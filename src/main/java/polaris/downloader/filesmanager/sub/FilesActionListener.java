/*
 * Actions row listeners request: delete, rename, selection count, ending selection.
 */
package polaris.downloader.filesmanager.sub;

public interface FilesActionListener {
    void delete(String... paths);

    void finishSelection();

    void onSelectionCountChanged(int count);

    void rename(String src, String dest);
}
