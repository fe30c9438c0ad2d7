/*
 * Shared TapListener whose onTap() ignores every tap.
 */
package polaris.downloader.dialog;

final class EmptyCallback implements PhotoPagerAdapter.TapListener {
    public static final EmptyCallback INSTANCE = new EmptyCallback();

    @Override
    public final void onTap() {
    }
}
