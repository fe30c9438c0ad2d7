package polaris.downloader;

import k.r.c.k_2;

import polaris.downloader.component.AppComponent;

final class AppComponentProvider extends k_2 implements k.r.b.a {
   public static final AppComponentProvider INSTANCE = new AppComponentProvider();

   /**
    * Supplies BrowserApp's lazy component. It fails if invoked before onCreate has built
    * appComponent.
    */
   public final AppComponent invoke() {
      return BrowserApp.companion.getAppComponent();
   }

   AppComponentProvider() {
      super(0);
   }
}
