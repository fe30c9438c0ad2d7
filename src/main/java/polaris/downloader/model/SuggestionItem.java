package polaris.downloader.model;

/**
 * One suggestion of a SuggestionSource.
 */
public class SuggestionItem {
}
