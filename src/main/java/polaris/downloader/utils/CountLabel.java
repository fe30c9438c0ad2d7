/*
 * Holds a count, a title and two flags, and builds a display label from one of two string
 * resources chosen by the plural flag.
 */
package polaris.downloader.utils;

import android.content.Context;

import nova.all.video.downloader.R;

public class CountLabel {
    private int count;
    private String title;
    private boolean checked;
    private boolean plural;

    public CountLabel(int count, String title, boolean checked, boolean plural) {
        this.count = count;
        this.title = title;
        this.checked = checked;
        this.plural = plural;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel(Context context) {
        int resId = R.string.lc;
        String label = "";
        // A null context yields the empty string. When count is above 1, the resource text is
        // followed directly by the number with no separator, e.g. text "A" and count 3 give "A3";
        // otherwise only the resource text is returned.
        if (context != null) {
            if (!plural) {
                if (count > 1) {
                    return String.format("%s%s", context.getString(R.string.lc), count);
                }
            }
            if (plural) {
                if (count > 1) {
                    return String.format("%s%s", context.getString(R.string.lf), count);
                }
            }
            if (plural) {
                resId = R.string.lf;
            }
            label = context.getString(resId);

        }
        return label;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isPlural() {
        return plural;
    }

}
