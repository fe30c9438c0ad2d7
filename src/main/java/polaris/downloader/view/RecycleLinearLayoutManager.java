/*
 * Linear layout manager, vertical and not reversed by default, that catches index-out-of-bounds
 * errors during child layout, so such an error does not propagate out of the layout pass.
 */
package polaris.downloader.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecycleLinearLayoutManager extends LinearLayoutManager {

    public RecycleLinearLayoutManager(Context context) {
        super(context, LinearLayoutManager.VERTICAL, false);
    }

    public RecycleLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public RecycleLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // If the exception is thrown, the layout pass ends early with only the stack trace
            // printed; no retry is made here.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
    }
}
