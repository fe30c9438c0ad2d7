package polaris.downloader.database.history;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;
import polaris.downloader.database.HistoryEntry;

/**
 * The visited pages; HistoryDatabase is the one implementation.
 */
public interface HistoryRepository {
    /**
     * Records a visit: a url already stored gets the new title and moves to the top.
     */
    Completable visitHistoryEntry(String url, String title);

    /**
     * At most limit entries, the latest visit first.
     */
    Single<List<HistoryEntry>> findRecentEntries(int limit);
}
