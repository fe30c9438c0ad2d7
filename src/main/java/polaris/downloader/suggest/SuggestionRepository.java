/*
 * Implements SuggestionSource with a single Single of an empty list, built once in the
 * constructor. Every getSuggestions call returns that same instance.
 */
package polaris.downloader.suggest;

import io.reactivex.Single;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.EmptyList;
import polaris.downloader.model.SuggestionItem;

// Always yields an empty suggestion list, whatever the query.
public final class SuggestionRepository implements SuggestionSource {
    private final Single<List<SuggestionItem>> suggestionsSingle;

    /**
     * The raw Single holds Kotlin's EmptyList, assigned to the typed field without a checked cast.
     */
    @SuppressWarnings("unchecked")
    public SuggestionRepository() {
        Single single = Single.just(EmptyList.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(single, "Single.just(emptyList())");
        this.suggestionsSingle = single;
    }

    @Override
    public Single<List<SuggestionItem>> getSuggestions(String rawQuery) {
        // A null query throws here; any other query text is ignored.
        Intrinsics.checkParameterIsNotNull(rawQuery, "rawQuery");
        return this.suggestionsSingle;
    }
}
