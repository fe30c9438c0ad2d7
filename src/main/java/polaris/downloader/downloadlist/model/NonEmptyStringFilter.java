/*
 * RxJava predicate that passes only non-null, non-empty strings; listFiles uses it to drop blank
 * directory paths.
 */
package polaris.downloader.downloadlist.model;

import android.text.TextUtils;

import io.reactivex.functions.Predicate;

class NonEmptyStringFilter implements Predicate<String> {

    NonEmptyStringFilter(FileRepository repository) {
    }

    @Override
    public boolean test(String v) {
        return !TextUtils.isEmpty(v);
    }
}
