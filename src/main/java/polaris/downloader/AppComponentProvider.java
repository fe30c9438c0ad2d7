/*
 * Zero-argument function that returns the static application component. BrowserApp passes this
 * single instance to the lazy initializer behind applicationComponent.
 */
package polaris.downloader;

import kotlin.jvm.internal.Lambda;

import polaris.downloader.component.AppComponent;

final class AppComponentProvider extends Lambda implements kotlin.jvm.functions.Function0 {
   public static final AppComponentProvider INSTANCE = new AppComponentProvider();

   public final AppComponent invoke() {
      return BrowserApp.companion.getAppComponent();
   }

   AppComponentProvider() {
      super(0);
   }
}
