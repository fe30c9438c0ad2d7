/*
 * Tracks two conditions: being between onResume and onStop, and the last visibility hint from the
 * pager. isResumedAndVisible needs both at once.
 */
package polaris.downloader.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    boolean resumed = false;
    boolean userVisible = false;

    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        this.resumed = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
    }

    public boolean isResumedAndVisible() {
        return this.resumed && this.userVisible;
    }
}
