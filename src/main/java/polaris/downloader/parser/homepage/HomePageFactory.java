package polaris.downloader.parser.homepage;

import java.util.concurrent.Callable;

/**
 * Builds the home page and answers its file URL.
 */
public interface HomePageFactory extends Callable<String> {
}
