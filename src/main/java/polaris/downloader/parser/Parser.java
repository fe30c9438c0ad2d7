/*
 * Declares an empty interface; implementing it adds no methods.
 */
package polaris.downloader.parser;

public interface Parser {


}
