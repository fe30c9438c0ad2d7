/*
 * A Callable that returns the view's activity's private app directory of the given name, which
 * Context.getDir creates if it is missing.
 */
package polaris.downloader.view;

import java.util.concurrent.Callable;

final class DirectoryCallable<V> implements Callable {
    final LightningView lightningView;
    final String dirName;

    @Override
    public Object call() {
        return LightningView.getActivity(lightningView).getDir(dirName, 0);
    }

    DirectoryCallable(LightningView lightningView, String dirName) {
        this.lightningView = lightningView;
        this.dirName = dirName;
    }
}
