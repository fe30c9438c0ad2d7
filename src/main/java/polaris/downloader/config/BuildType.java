/*
 * The two build kinds, DEBUG and RELEASE, that BuildInfo carries.
 */
package polaris.downloader.config;

public enum BuildType {
    DEBUG,
    RELEASE;

}
