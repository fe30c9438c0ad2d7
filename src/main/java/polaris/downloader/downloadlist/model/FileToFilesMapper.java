/*
 * Adapts FileRepository.scanFiles to an RxJava Function, so listFiles can flatMap each directory
 * into the files beneath it.
 */
package polaris.downloader.downloadlist.model;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.File;

class FileToFilesMapper implements Function<File, Observable<File>> {

    final FileRepository repository;

    FileToFilesMapper(FileRepository repository) {
        this.repository = repository;
    }

    @Override
    public Observable<File> apply(File v) {
        return repository.scanFiles(v);
    }
}
