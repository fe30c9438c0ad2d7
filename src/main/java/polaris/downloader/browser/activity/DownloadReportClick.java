/*
 * Kotlin no-argument lambda that logs a download_report_report_click analytics event each time it
 * is invoked. The event carries the captured message under the key msg, and the lambda returns
 * Unit.
 */
package polaris.downloader.browser.activity;

import android.os.Bundle;

import kotlin.Unit;

import polaris.downloader.analytics.AnalyticsTracker;

final class DownloadReportClick extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
  final String message;

  DownloadReportClick(String message) {
    super(0);
    this.message = message;
  }

  @Override
  public Object invoke() {
    Bundle bundle = new Bundle();
    bundle.putString("msg", this.message);
    AnalyticsTracker.getInstance().logEventWithParams("download_report_report_click", bundle);
    return Unit.INSTANCE;
  }
}
