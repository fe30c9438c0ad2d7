/*
 * Holds a fixed three-element array of attribute ids, built when the class loads.
 */
package polaris.downloader;

public final class AttrIds {
    public static final int[] ATTRS;

    static {
        ATTRS = new int[]{2130968698, 2130968699, 2130968700};
    }
}
