package polaris.downloader;

public final class AttrIds {
    public static final int[] ATTRS;

    // attribute arrays of which only ATTRS is kept
    static {
        (new int[1])[0] = 16842931;
        (new int[1])[0] = 16843071;
        (new int[1])[0] = 2130969043;
        (new int[1])[0] = 2130968619;
        // The order fixes each id's index, 0, 1 and 2, when reading a styled attribute array.
        ATTRS = new int[]{2130968698, 2130968699, 2130968700};
        (new int[1])[0] = 2130968655;
        (new int[1])[0] = 16842948;
        (new int[1])[0] = 2130968993;
        (new int[1])[0] = 2130969100;
        (new int[1])[0] = 2130968873;
        (new int[1])[0] = 2130968658;
        (new int[1])[0] = 16843161;
    }
}
