/*
 * Scans the download directory on the io scheduler and turns what it finds into file lists and
 * summaries; it also deletes and renames files. listFiles reads the download directory from the
 * app preferences and walks it recursively through scanFiles. It keeps readable, non-empty files
 * that match the category and are not partial downloads, and collects them as DownloadedFile
 * records. getSummary reduces that list to a count and a total size. deleteFiles expands each
 * path, including directories, into the files beneath it and deletes them one by one.
 */
package polaris.downloader.downloadlist.model;

import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.internal.operators.observable.ObservableFromIterable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import polaris.downloader.BrowserApp;
import polaris.downloader.utils.MimeUtils;

public class FileRepository {
    /**
     * volatile lets the double-checked lock in getInstance publish the instance without locking on
     * every call.
     */
    private volatile static FileRepository instance;

    private FileRepository() {
        BrowserApp.getAppContext();
    }

    public static FileRepository getInstance() {
        if (instance == null) {
            synchronized (FileRepository.class) {
                if (instance == null) {
                    instance = new FileRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Example: files of 10 and 30 bytes give count 2 and totalSize 40; an empty list gives a zero
     * summary.
     */
    public Single<FileSummary> getSummary(String category) {
        return listFiles(category).map(new Function<List<DownloadedFile>, FileSummary>() {
            @Override
            public FileSummary apply(List<DownloadedFile> files) throws Exception {
                if (files == null || files.size() == 0) {
                    return new FileSummary();
                } else {
                    int count = 0;
                    long totalSize = 0;

                    for (DownloadedFile file : files) {
                        if (file == null) {
                            continue;
                        }

                        count++;
                        totalSize += file.size;
                    }
                    return new FileSummary(count, totalSize);
                }
            }
        });
    }

    public Single<List<DownloadedFile>> listFiles(final String category) {
        List<String> dirs = new ArrayList<>();

        // If reading the preferences throws, dirs stays empty and the result is an empty list
        // rather than an error.
        try {
            String downloadPath = BrowserApp.getApp().getPreferences().getDownloadDirectory();
            dirs.add(downloadPath);
        } catch (Exception e) {
            // leave the list empty
        }

        ObjectHelper.requireNonNull(dirs, "source is null");
        // distinct drops repeated directory strings and the filter drops empty ones. Each string
        // becomes a File, and flatMap replaces it with every non-directory entry beneath it.
        // toList then gathers the survivors into one list, emitted once when the walk completes.
        return RxJavaPlugins.onAssembly(new ObservableFromIterable<>(dirs)).distinct().filter(new NonEmptyStringFilter(this)).map(new StringToFileMapper(this)).flatMap(new FileToFilesMapper(this), false).filter(new Predicate<File>() {
            @Override
            public boolean test(File file) {
                // Zero-length, unreadable, partial ".downloadpart" and engine ".seg" files are left out
                // of the list.
                return isValidFile(file) && MimeUtils.matchesCategory(file.getPath(), category) && !file.getPath().toLowerCase().endsWith(".downloadpart") && !file.getPath().toLowerCase().endsWith(".seg");
            }
        }).map(new Function<File, DownloadedFile>() {
            @Override
            public DownloadedFile apply(File file) throws Exception {
                // "mp4" remains only if reading the name throws.
                String fileSuffix = "mp4";
                try {
                    // "clip.mp4" gives "mp4"; a name without a dot has none ("").
                    int dot = file.getName().lastIndexOf(".");
                    fileSuffix = dot < 0 ? "" : file.getName().substring(dot + 1);
                } catch (Exception ex) {
                }
                return new DownloadedFile(file.getName(), file.getPath(), file.length(), file.lastModified(), fileSuffix);
            }
        }).toList().subscribeOn(Schedulers.io());
    }

    /**
     * Each non-empty path is expanded by scanFiles, so a directory yields one Boolean per file
     * inside it; the directories themselves are not deleted, and an empty directory yields
     * nothing.
     */
    public Observable<Boolean> deleteFiles(String... paths) {
        return Observable.fromArray(paths).filter(new Predicate<String>() {
            @Override
            public boolean test(String path) throws Exception {
                return !TextUtils.isEmpty(path);
            }
        }).map(new Function<String, File>() {
            @Override
            public File apply(String path) throws Exception {
                return new File(path);
            }
        }).flatMap(new Function<File, Observable<File>>() {
            @Override
            public Observable<File> apply(File path) throws Exception {
                return scanFiles(path);
            }
        }, false).map(new Function<File, Boolean>() {
            @Override
            public Boolean apply(File file) throws Exception {
                // A file that cannot be removed gives false, and the stream continues with the
                // next one.
                return file.delete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Besides requiring the file to exist, be readable and have a size above zero, this rejects
     * files whose MimeUtils extension is ".part".
     */
    private boolean isValidFile(File file) {
        return file != null
                && file.exists()
                && file.length() > 0L
                && file.canRead()
                && !TextUtils.equals(MimeUtils.getExtension(file.getPath()), ".part");
    }

    /**
     * Returns false without touching the disk when the source is missing or the target already
     * exists; otherwise it returns File.renameTo's result.
     */
    public boolean renameFile(String oldName, String newName) {
        File oldFile = new File(oldName);
        File newFile = new File(newName);

        if (!oldFile.exists()) {
            return false;
        }

        // never overwrite an existing file
        if (newFile.exists()) {
            return false;
        }

        return oldFile.renameTo(newFile);
    }

    /**
     * Recurses into directories and emits only non-directory entries; a directory whose listFiles
     * returns null contributes nothing.
     */
    Observable<File> scanFiles(File source) {
        if (source.isDirectory()) {
            File[] files = source.listFiles();
            Observable<File> fileObservable = null;
            if (files != null) {
                fileObservable = Observable.fromArray(files);
            } else {
                fileObservable = Observable.empty();
            }

            return fileObservable.flatMap(new Function<File, Observable<File>>() {
                @Override
                public Observable<File> apply(File f) throws Exception {
                    return scanFiles(f);
                }
            }, false);
        } else {
            return Observable.just(source);
        }
    }

    /**
     * Runs renameFile on the io scheduler, emits its single Boolean and then completes.
     */
    public Observable<Boolean> renameFileAsync(final String oldName, final String newName) {
        ObservableOnSubscribe<Boolean> source = new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> result) {
                result.onNext(renameFile(oldName, newName));
                result.onComplete();
            }
        };
        ObjectHelper.requireNonNull(source, "source is null");
        return RxJavaPlugins.onAssembly(new ObservableCreate<>(source)).subscribeOn(Schedulers.io());
    }
}
