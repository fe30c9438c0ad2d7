/*
 * Adds nothing to BasePageView; the HomePageFactory serves as its Callable, so each request
 * rebuilds the home page on the disk scheduler.
 */
package polaris.downloader.view;

import io.reactivex.Scheduler;

import polaris.downloader.parser.homepage.HomePageFactory;

/**
 * Loads the home page built by its factory.
 */
public class HomePagePresenter extends BasePageView {
    public HomePagePresenter(HomePageFactory homePageFactory, Scheduler diskScheduler, Scheduler foregroundScheduler) {
        super(homePageFactory, diskScheduler, foregroundScheduler);
    }
}
