/*
 * RxJava function that turns each path string into a File for the listFiles pipeline.
 */
package polaris.downloader.downloadlist.model;

import io.reactivex.functions.Function;

import java.io.File;

class StringToFileMapper implements Function<String, File> {

    StringToFileMapper(FileRepository repository) {
    }

    @Override
    public File apply(String v) {
        return new File(v);
    }
}
