/*
 * Declares the single injection entry point that fills a DownloadManager2 from the graph.
 */
package polaris.downloader.component;

import polaris.downloader.download.DownloadManager2;

/**
 * The part of the graph the download manager reaches for; AppComponent extends it.
 */
public interface BackgroundComponent {
  void injectDownloadManager(DownloadManager2 downloadManager);
}
