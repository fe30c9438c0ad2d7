package polaris.downloader.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecycleLinearLayoutManager extends LinearLayoutManager {

    public RecycleLinearLayoutManager(Context context) {
        super(LinearLayoutManager.VERTICAL, false);
    }

    public RecycleLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(orientation, reverseLayout);
    }

    public RecycleLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void c(RecyclerView.t recycler, RecyclerView.x state) {
        // An IndexOutOfBoundsException from the superclass is printed and swallowed instead of
        // crashing. That layout pass stops where it failed.
        try {
            super.c(recycler, state);
        } catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
    }
}
