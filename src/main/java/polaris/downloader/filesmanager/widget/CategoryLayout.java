/*
 * Category tile that adds two text views after the children inflated from XML. The summary shows
 * "count · size", and the count badge starts hidden. Callers fill the badge with setCount and show
 * it separately through setCountVisibility.
 */
package polaris.downloader.filesmanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A category tile of the downloads page: the title from the layout, then "count · size" and a
 * badge with the count of new files.
 */
public class CategoryLayout extends LinearLayout {
    private final TextView summaryView;
    private final TextView countView;

    public CategoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        summaryView = new TextView(context);
        countView = new TextView(context);
        // The badge stays hidden until setCountVisibility shows it; setCount alone does not.
        countView.setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Adding the views here, rather than in the constructor, places them after the inflated
        // children, so they come below or after the title.
        addView(summaryView);
        addView(countView);
    }

    public void setSummary(String count, String size) {
        // setSummary("3", "12 MB") shows "3 · 12 MB".
        summaryView.setText(count + " · " + size);
    }

    public void setCount(String count) {
        countView.setText(count);
    }

    public void setCountVisibility(int visibility) {
        countView.setVisibility(visibility);
    }
}
