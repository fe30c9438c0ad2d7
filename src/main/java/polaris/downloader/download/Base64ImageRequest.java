/*
 * Request for data that is already in hand: its stored row is written as finished, with status 200
 * and current bytes equal to total bytes.
 */
package polaris.downloader.download;

import android.content.ContentValues;

/**
 * 图片链接是base64数据, 已经直接获取到了
 * 不需要重新再获取一次
 */
public class Base64ImageRequest extends Request {
    long totalBytes;

    public Base64ImageRequest(String url, String path, String mime, long totalBytes, String referer) {
        super(url);
        this.totalBytes = totalBytes;
        setDestination(path);
        setReferer(referer);
        setMimeType(mime);
    }


    @Override
    ContentValues buildContentValues() {
        // The base values are built first, so the three puts below override any status written
        // there, such as the 194 used when control is disabled.
        ContentValues values = super.buildContentValues();
        values.put("status", 200);
        values.put("total_bytes", totalBytes);
        values.put("current_bytes", totalBytes);
        return values;
    }
}
