/*
 * Drives Google Play Billing for the single in-app item "adfree" and records ownership and price
 * in UserPreferences. connect shows a bottom loading dialog and opens a billing connection. On
 * success it runs the caller's callback and querySkuDetails, which dismisses the dialog and
 * launches the purchase flow. The purchase result comes back through onPurchasesUpdated, which
 * sets the ad-free flag and acknowledges the purchase. restorePurchases and loadSkuPrice each open
 * their own connection to read purchase history or cache the price. The constructor must run
 * injection first, because every callback writes through settings.
 */
package polaris.downloader.billing;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import nova.all.video.downloader.R;

import polaris.downloader.BrowserApp;
import polaris.downloader.component.DaggerAppComponent;
import polaris.downloader.utils.StorageNetworkUtils;
import polaris.downloader.view.Toaster;
import polaris.downloader.preference.UserPreferences;

/**
 * Registered as the client's PurchasesUpdatedListener in the constructor, so results of
 * launchBillingFlow arrive in onPurchasesUpdated.
 */
public class BillingManager implements PurchasesUpdatedListener {
    private Activity activity;

    /**
     * Package-private so BillingManagerInjector can assign it. It is filled during the constructor
     * and is null before that.
     */
    UserPreferences settings;
    private BillingClient billingClient;
    /**
     * Set to true by successful setup callbacks and to false when the service disconnects during
     * connect.
     */
    private boolean connected;
    /**
     * One listener, built in the constructor, is shared by every acknowledgement request. It only
     * logs the response code.
     */
    private AcknowledgePurchaseResponseListener acknowledgeListener;
    /**
     * Package-private so DismissClickListener can close it. It stays null when connect runs
     * without a live activity.
     */
    Dialog loadingDialog;
    /**
     * These four views come from the dialog layout inflated in connect. They remain null if
     * connect skipped the dialog, which showErrorState tolerates by catching the exception.
     */
    private RelativeLayout errorLayout;
    private RelativeLayout loadingLayout;
    private Button retryButton;
    private TextView statusText;

    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A response code of 0 is BillingClient's OK. A null list is treated like a failure and
        // nothing is granted.
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            new StringBuilder().append("onPurchasesUpdated:  ").append(billingResult.getResponseCode()).toString();

            for (Purchase purchase : purchases) {
                // only a completed purchase of the ad-free item unlocks it
                if (purchase.getPurchaseState() == 1 && "adfree".equals(purchase.getSku())) {
                    settings.setAdFree(true);
                }
                // purchased but not yet acknowledged
                if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
                    // The two checks are independent, so one completed "adfree" purchase both sets
                    // the flag and, if it is unacknowledged, is acknowledged in the same pass
                    // using its purchase token.
                    AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
                    builder.setPurchaseToken(purchase.getPurchaseToken());
                    AcknowledgePurchaseParams params = builder.build();
                    BillingClient client = this.billingClient;
                    client.acknowledgePurchase(params, acknowledgeListener);
                }
            }
        } else {
            billingResult.getResponseCode();
        }

    }

    /**
     * Opens the purchase sequence. If the activity is null or finishing, no dialog is built but
     * the connection still starts. If the activity is live but the network is down, the dialog
     * stays shown in its inflated state and no connection is attempted. onConnected may be null.
     */
    public void connect(final Runnable onConnected) {
        Activity hostActivity = this.activity;
        if (hostActivity != null && !hostActivity.isFinishing()) {
            this.loadingDialog = new Dialog(hostActivity, R.style.en);
            View loadingView = LayoutInflater.from(hostActivity).inflate(R.layout.az, null);
            this.loadingDialog.setContentView(loadingView);
            Window loadingWindow = this.loadingDialog.getWindow();
            // The values 80, -1 and -2 are Gravity.BOTTOM, MATCH_PARENT and WRAP_CONTENT, which
            // pin the dialog full-width at the bottom of the screen.
            loadingWindow.setGravity(80);
            loadingWindow.setWindowAnimations(R.style.o0);
            loadingWindow.setLayout(-1, -2);
            this.retryButton = (Button) loadingView.findViewById(R.id.ej);
            this.loadingLayout = (RelativeLayout) loadingView.findViewById(R.id.lg);
            this.statusText = (TextView) loadingView.findViewById(R.id.e7);
            this.errorLayout = (RelativeLayout) loadingView.findViewById(R.id.dp);
            // The button stored as retryButton only dismisses the dialog; it does not reconnect.
            this.retryButton.setOnClickListener(new DismissClickListener(this));
            this.loadingDialog.show();
            RelativeLayout relativeLayout;
            if (!StorageNetworkUtils.isNetworkConnected(BrowserApp.getAppContext())) {
                return;
            }

            // With the network up, the error panel is hidden and the loading panel shown while the
            // connection is set up.
            relativeLayout = this.errorLayout;
            if (relativeLayout != null && this.loadingLayout != null) {
                relativeLayout.setVisibility(View.GONE);
                this.loadingLayout.setVisibility(View.VISIBLE);
            }
        }

        this.billingClient.startConnection(new BillingClientStateListener() {
            // A dropped service is not reconnected here; the dialog just switches to its error
            // panel.
            public void onBillingServiceDisconnected() {
                BillingManager.this.connected = false;
                BillingManager.this.showErrorState();
            }

            public void onBillingSetupFinished(BillingResult billingResult) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("billingSetUp  ");
                stringBuilder.append(billingResult.getResponseCode());
                Log.e("BillingManager", stringBuilder.toString());
                // The caller's callback runs before the SKU query, and the SKU query is what goes
                // on to launch the purchase flow.
                if (billingResult.getResponseCode() == 0) {
                    BillingManager.this.connected = true;
                    Runnable runnable = onConnected;
                    if (runnable != null) {
                        runnable.run();
                    }
                    BillingManager.this.querySkuDetails();
                    return;
                }
                BillingManager.this.showErrorState();
            }
        });
    }

    /**
     * Injection must come first so settings is set before any billing callback can fire. The same
     * activity serves as the client's context, the dialog host and the host of the purchase flow.
     */
    public BillingManager(Activity activity) {
        ((DaggerAppComponent) BrowserApp.requireAppComponent()).injectBillingManager(this);
        this.activity = activity;
        BillingClient.Builder builder = BillingClient.newBuilder(activity);
        // The builder must enable pending purchases before build(), and setListener(this) routes
        // every purchase update to onPurchasesUpdated.
        builder.enablePendingPurchases();
        builder.setListener(this);
        this.billingClient = builder.build();
        this.acknowledgeListener = new AcknowledgePurchaseResponseListener() {
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult == null) {
                    return;
                }
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("acknowedgePurchase:  ");
                stringBuilder.append(billingResult.getResponseCode());
                Log.e("BillingManager", stringBuilder.toString());
            }
        };
    }

    /**
     * Starts Play's purchase screen for the given item. The final outcome of a started flow
     * arrives later in onPurchasesUpdated, not in this result.
     */
    private void launchBillingFlow(Activity activity, SkuDetails skuDetails) {
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        builder.setSkuDetails(skuDetails);
        BillingFlowParams flowParams = builder.build();
        BillingResult billingResult = this.billingClient.launchBillingFlow(activity, flowParams);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("billingResult:  ");
        stringBuilder.append(billingResult.getResponseCode());
        stringBuilder.toString();
        // 7: the item is already owned
        if (billingResult.getResponseCode() == 7) {
            // An already-owned item is treated as a purchase: the ad-free flag is set and a toast
            // is shown, without any acknowledgement here.
            this.settings.setAdFree(true);
            Toaster.makeText(BrowserApp.getAppContext(), R.string.nv, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Switches the loading dialog to its error panel. The try block absorbs the
     * NullPointerException raised when connect never built the dialog views.
     */
    private void showErrorState() {
        try {
            this.errorLayout.setVisibility(View.VISIBLE);
            this.loadingLayout.setVisibility(View.GONE);
            if (this.statusText != null) {
                this.statusText.setText(R.string.kf);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a fresh connection and scans "inapp" purchase history. Any record for "adfree" sets
     * the ad-free flag. The flag is never cleared here, failures and disconnects are ignored, and
     * no dialog is involved.
     */
    public void restorePurchases() {
        if (this.billingClient == null) {
        } else {
            this.billingClient.startConnection(new BillingClientStateListener() {
                public void onBillingServiceDisconnected() {
                }

                public void onBillingSetupFinished(BillingResult billingResult) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("billingSetUp  ");
                    stringBuilder.append(billingResult.getResponseCode());
                    Log.e("BillingManager", stringBuilder.toString());
                    if (billingResult.getResponseCode() == 0) {
                        BillingManager.this.connected = true;
                        // Purchase history includes consumed and cancelled entries, so the mere
                        // presence of an "adfree" record is enough to restore.
                        BillingManager.this.billingClient.queryPurchaseHistoryAsync("inapp", new PurchaseHistoryResponseListener() {
                            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchasesList) {
                                if (billingResult.getResponseCode() == 0 && purchasesList != null) {
                                    for (PurchaseHistoryRecord item : purchasesList) {
                                        if (item.getSku().equals("adfree")) {
                                            Log.e("BillingManager", "ADFREE has buied ");
                                            BillingManager.this.settings.setAdFree(true);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Connects separately and stores the price string of "adfree" in settings for display. If
     * several details came back, the last one written wins. The try block catches only exceptions
     * thrown synchronously by startConnection, not those raised later inside the callbacks.
     */
    public void loadSkuPrice() {
        if (this.billingClient == null) {
        } else {
            try {
                this.billingClient.startConnection(new BillingClientStateListener() {
                    public void onBillingServiceDisconnected() {
                    }

                    public void onBillingSetupFinished(BillingResult billingResult) {
                        // Any non-OK setup result silently leaves the previously stored price
                        // unchanged.
                        if (billingResult.getResponseCode() != 0) {
                            return;
                        }
                        List<String> skuList = new ArrayList();
                        skuList.add("adfree");
                        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                        params.setSkusList(skuList);
                        params.setType("inapp");
                        BillingManager.this.billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                if (billingResult.getResponseCode() == 0 && skuDetailsList != null) {
                                    for (SkuDetails item : skuDetailsList) {
                                        BillingManager.this.settings.setAdFreePrice(item.getPrice());
                                    }
                                }
                            }
                        });
                    }
                });
            } catch (Exception ex) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("getSkuPrice exception = ");
                stringBuilder.append(ex);
                stringBuilder.toString();
            }
        }
    }

    /**
     * Called only after connect's setup succeeds. On an OK response it closes the loading dialog
     * and launches the purchase flow for the "adfree" entry. On a failure or a null list it shows
     * the error panel instead.
     */
    protected void querySkuDetails() {
        List<String> skuList = new ArrayList();
        skuList.add("adfree");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList);
        params.setType("inapp");
        this.billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("onSkuDetailsResponse:  ");
                stringBuilder.append(billingResult.getResponseCode());
                stringBuilder.toString();
                if (billingResult.getResponseCode() == 0 && skuDetailsList != null) {
                    // The dialog is dismissed before the flow launches so Play's purchase screen
                    // is not covered.
                    if (BillingManager.this.loadingDialog != null) {
                        BillingManager.this.loadingDialog.dismiss();
                    }
                    for (SkuDetails item : skuDetailsList) {
                        StringBuilder stringBuilder2 = new StringBuilder();
                        stringBuilder2.append("skeletal:  ");
                        stringBuilder2.append(item.getSku());
                        stringBuilder2.append("   ");
                        stringBuilder2.append(item.getPrice());
                        Log.e("BillingManager", stringBuilder2.toString());
                        if ("adfree".equals(item.getSku())) {
                            BillingManager.this.launchBillingFlow(BillingManager.this.activity, item);
                        }
                    }
                    return;
                }
                BillingManager.this.showErrorState();
            }
        });
    }
}
