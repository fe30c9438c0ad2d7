/*
 * Handles a HeadInfo result for one stream row. When the result reports a positive content length,
 * it stores that length on the Stream through setBitrate and shows it, formatted as a file size,
 * in the row's size label.
 */
package polaris.downloader.dialog;

import android.text.format.Formatter;
import android.widget.TextView;

import polaris.downloader.extract.model.Stream;
import polaris.downloader.extract.model.HeadInfo;

class FileSizeConsumer implements io.reactivex.functions.Consumer<HeadInfo> {
    final OnloadDownloadDialog.StreamItemHolder owner;
    final Stream sizeProvider;
    final TextView sizeLabel;

    @Override
    public void accept(HeadInfo headInfo) {
        // A null result, or a length of zero or less, leaves both the Stream and the label
        // unchanged.
        if (headInfo != null && headInfo.contentLength > 0L) {
            sizeProvider.setBitrate(headInfo.contentLength.longValue());
            sizeLabel.setText(
                    Formatter.formatFileSize(owner.outer.context,
                            sizeProvider.getBitrate()));
        }
    }

    FileSizeConsumer(OnloadDownloadDialog.StreamItemHolder owner, Stream sizeProvider, TextView sizeLabel) {
        this.owner = owner;
        this.sizeProvider = sizeProvider;
        this.sizeLabel = sizeLabel;
    }
}
