package polaris.downloader.speeddial.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nova.all.video.downloader.R;

/**
 * Fills CustomFragment's three view fields from an inflated layout by view id.
 */
public class CustomFragment_ViewBinding implements Unbinder {

    /**
     * findRequiredViewAsType throws if a view is missing or has the wrong type, so the layout must
     * contain all three ids.
     */
    public CustomFragment_ViewBinding(CustomFragment target, View source) {
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.f1, "field 'mTitle'", EditText.class);
        target.mUrl = Utils.findRequiredViewAsType(source, R.id.f2, "field 'mUrl'", EditText.class);
        target.mButtonAdd = Utils.findRequiredViewAsType(source, R.id.bx, "field 'mButtonAdd'", Button.class);
    }

    /**
     * Unbinding does nothing, so the fragment's fields keep their views afterwards.
     */
    @Override
    public void unbind() {
    }
}
