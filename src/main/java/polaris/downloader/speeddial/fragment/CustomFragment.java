/*
 * Form for adding a custom speed dial entry from a title and a URL. Clicking the add button
 * checks, in order: both fields are filled, the dial has room, the lowercased URL passes the URL
 * check, and the URL is not already present. Only then does it add the entry through UrlHandler.
 * Each failed check shows its own toast and stops.
 */
package polaris.downloader.speeddial.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import java.util.Objects;

import nova.all.video.downloader.R;

import polaris.downloader.BrowserApp;
import polaris.downloader.utils.ToastUtils;
import polaris.downloader.utils.UrlHandler;
import polaris.downloader.view.HomeDataManager;
import polaris.downloader.view.Toaster;

public class CustomFragment extends Fragment implements View.OnClickListener {
    private java.lang.String title;

    private java.lang.String url;
    /**
     * These three fields are filled by ButterKnife.bind in onCreateView and stay null until then.
     */
    EditText mTitle;
    EditText mUrl;
    Button mButtonAdd;

    @java.lang.Override()
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @java.lang.Override()
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bv, container, false);
        // Binding must happen here, before onViewCreated uses mButtonAdd.
        ButterKnife.bind(this, view);
        return view;
    }

    @java.lang.Override()
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mButtonAdd.setOnClickListener(this);
    }

    @java.lang.Override()
    public void onClick(View v) {
        // Only the add button's id is handled, and any other view clicked is ignored.
        if ((v.getId()) == R.id.bx) {
            title = mTitle.getText().toString();
            url = mUrl.getText().toString();
            // TextUtils.isEmpty accepts whitespace, so a title of "  " counts as filled.
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
                Toaster.makeText(BrowserApp.getAppContext(), R.string.dg, Toast.LENGTH_SHORT).show();
            }
            else {
                // The speed dial holds at most nine entries.
                if (HomeDataManager.getInstance().getHomeData().getSize() >= 9) {
                    Toaster.makeText(BrowserApp.getAppContext(), R.string.ms, Toast.LENGTH_SHORT).show();
                }
                else {
                    // Only the URL check uses the lowercased copy. The duplicate check and the add
                    // below use the URL as typed, so for "Example.com" the check sees
                    // "example.com" while contains receives "Example.com".
                    java.lang.String lowerUrl = url.toLowerCase();
                    if (!ToastUtils.isUrl(lowerUrl)) {
                        Toaster.makeText(BrowserApp.getAppContext(), R.string.mt, Toast.LENGTH_SHORT).show();
                    }
                    else if (HomeDataManager.getInstance().getHomeData().contains(url)) {
                        Toaster.makeText(BrowserApp.getAppContext(), R.string.mo, Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // The URL is normalized before it is added. If the add returns false,
                        // nothing is shown and the keyboard stays open.
                        boolean isSuccess = UrlHandler.openUrlAndAddSpeedDial(ToastUtils.normalizeUrl(url), title);
                        if (isSuccess) {
                            Toaster.makeText(BrowserApp.getAppContext(), R.string.mo, Toast.LENGTH_SHORT).show();
                            // requireNonNull throws if the fragment no longer has an activity at
                            // this point.
                            hideKeyboard(Objects.requireNonNull(getActivity()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the soft keyboard for the activity's window by using its decor view's token. A null
     * activity is ignored.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }
}
