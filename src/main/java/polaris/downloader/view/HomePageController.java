/*
 * Final subclass that adds nothing to HomePagePresenter; it passes the home page factory and both
 * schedulers straight through.
 */
package polaris.downloader.view;

import io.reactivex.Scheduler;

public final class HomePageController extends HomePagePresenter {

    public HomePageController(
        polaris.downloader.parser.homepage.HomePageFactory homePageFactory,
        Scheduler diskScheduler,
        Scheduler foregroundScheduler) {
        super(homePageFactory, diskScheduler, foregroundScheduler);
    }
}
