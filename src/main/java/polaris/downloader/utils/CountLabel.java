package polaris.downloader.utils;

import android.content.Context;

import nova.all.video.downloader.R;

public class CountLabel {
    private int count;
    private String title;
    private boolean checked;
    private boolean plural;

    public CountLabel(int i, String str, boolean b, boolean b2) {
        this.count = i;
        this.title = str;
        this.checked = b;
        this.plural = b2;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A null context yields "". When count is above 1, the number is appended with no separator,
     * so count 3 gives the lc or lf text followed by "3". Otherwise the bare string is returned.
     */
    public String getLabel(Context reveicer) {
        int i = R.string.lc;
        String str = "";
        if (reveicer != null) {
            if (!plural) {
                if (count > 1) {
                    return String.format("%s%s", new Object[]{reveicer.getString(R.string.lc), Integer.valueOf(count)});
                }
            }
            if (plural) {
                if (count > 1) {
                    return String.format("%s%s", new Object[]{reveicer.getString(R.string.lf), Integer.valueOf(count)});
                }
            }
            // Reached only when count is 1 or less.
            if (plural) {
                i = R.string.lf;
            }
            str = reveicer.getString(i);

        }
        return str;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isPlural() {
        return plural;
    }

}
