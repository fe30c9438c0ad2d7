/*
 * Contract that maps a raw query string to a Single emitting a list of SuggestionItem.
 */
package polaris.downloader.suggest;

import io.reactivex.Single;

import java.util.List;

import polaris.downloader.model.SuggestionItem;

public interface SuggestionSource {
    Single<List<SuggestionItem>> getSuggestions(String rawQuery);
}
