/*
 * Click handler that closes the BillingManager's loading dialog. connect attaches it only after
 * creating that dialog, so the field is set whenever it fires.
 */
package polaris.downloader.billing;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final BillingManager billingManager;

    DismissClickListener(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    public void onClick(View v) {
        this.billingManager.loadingDialog.dismiss();
    }
}
