/*
 * Runs the browser in incognito mode: it reports itself as incognito, applies the incognito cookie
 * setting, ignores link-click callbacks and closes the browser on back. The companion builds the
 * launching intent, which reorders an existing instance to the front so that onNewIntent handles
 * later requests. Views are looked up by id and kept in a per-activity map.
 */
package polaris.downloader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.webkit.CookieManager;

import io.reactivex.Completable;
import io.reactivex.functions.Action;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import nova.all.video.downloader.R;

import polaris.downloader.browser.activity.BrowserActivity;
import polaris.downloader.preference.UserPreferences;

public final class IncognitoActivity extends BrowserActivity {
    public static final IncognitoActivity.Companion companion = new IncognitoActivity.Companion(null);
    private HashMap viewCache;

    /**
     * Static bridge that lets the anonymous cookie Action read this activity's preferences.
     */
    public static final UserPreferences getSettings(IncognitoActivity activity) {
        return activity.getUserPreferences();
    }

    @Override
    protected boolean isIncognito() {
        return true;
    }

    @Override
    public Completable applyCookiePolicy() {
        // The cookie flag is set only when the returned Completable is subscribed, not when this
        // method runs.
        Completable completable = Completable.fromAction(new Action() {
            @Override
            public final void run() {
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(IncognitoActivity.getSettings(IncognitoActivity.this).isIncognitoCookiesEnabled());
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(completable, "Completable.fromAction {\u2026nitoCookiesEnabled)\n    }");
        return completable;
    }

    @Override
    public void onLinkClicked(String text, String url) {
        // Apart from the null check the click is ignored, unlike the main browser, which loads the
        // URL.
        Intrinsics.checkParameterIsNotNull(url, "url");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Intrinsics.checkParameterIsNotNull(intent, "intent");
        this.handleIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void handleBack() {
        // reference to closeBrowser() handed over as a Kotlin function
        final class CloseBrowserReference extends FunctionReference implements Function0 {
            @Override
            public Object invoke() {
                ((IncognitoActivity)this.receiver).closeBrowser();
                return Unit.INSTANCE;
            }

            /**
             * Arity 0 with this activity as the bound receiver, so invoke() calls closeBrowser()
             * on it.
             */
            CloseBrowserReference(IncognitoActivity activity) {
                super(0, activity);
            }

            /**
             * Name, owner and signature describe the referenced method to Kotlin reflection and do
             * not change what invoke() does.
             */
            @Override
            public final String getName() {
                return "closeBrowser";
            }

            @Override
            public final KDeclarationContainer getOwner() {
                return Reflection.getOrCreateKotlinClass(IncognitoActivity.class);
            }

            @Override
            public final String getSignature() {
                return "closeBrowser()V";
            }
        }
        postAction(new CloseBrowserReference(this));
    }

    @Override
    public View getCachedView(int viewId) {
        // The map is created on first use; each id's view is then found once and reused.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(viewId);
        // A null lookup is stored but reads back as null, so a missing view is searched for again
        // on every call.
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Intrinsics.checkParameterIsNotNull(menu, "menu");
        this.getMenuInflater().inflate(R.menu.incognito, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public static final class Companion {
        /**
         * Default-argument bridge: when bit 2 of mask is set the uri is replaced by null, e.g.
         * mask 2 with any uri yields an intent with no data.
         */
        public static Intent newIntentDefault(Companion companion, Context context, Uri uri, int mask) {
            if ((mask & 2) != 0) {
                uri = null;
            }

            return companion.newIntent(context, uri);
        }

        public Companion(DefaultConstructorMarker marker) {
        }

        public final Intent newIntent(Context context, Uri uri) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intent intent = new Intent(context, IncognitoActivity.class);
            // REORDER_TO_FRONT brings a running instance forward instead of creating another; that
            // instance then receives the intent in onNewIntent.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setData(uri);
            return intent;
        }
    }
}
