/*
 * Shows a non-cancelable-by-touch AlertDialog offering the ad-free item, with its price and an
 * original figure, plus buy and cancel controls. This object is the click listener for both
 * controls. Buy dismisses the dialog and hands off to a new BillingManager, whose connect drives
 * the whole purchase. Cancel only dismisses. show must run before any click, because it creates
 * the dialog that onClick closes.
 */
package polaris.downloader.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import nova.all.video.downloader.R;

public final class PriceDialog implements View.OnClickListener {
    private TextView originView;
    private TextView priceView;
    private TextView buyButton;
    private TextView cancelButton;
    private final Activity activity;
    private AlertDialog dialog;

    public PriceDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Note the argument order: price comes first and fills the price view, origin comes second and
     * fills the origin view. Each new call inflates a fresh view and replaces the stored dialog.
     */
    public final void show(String price, String origin) {
        View view = LayoutInflater.from(this.activity).inflate(R.layout.db, null, false);
        this.originView = (TextView) view.findViewById(R.id.kz);
        this.priceView = (TextView) view.findViewById(R.id.ln);
        TextView textView = this.originView;
        if (textView != null) {
            textView.setText(origin);
        }

        textView = this.priceView;
        if (textView != null) {
            textView.setText(price);
        }

        this.buyButton = (TextView) view.findViewById(R.id.bj);
        this.cancelButton = (TextView) view.findViewById(R.id.bi);
        textView = this.buyButton;
        if (textView != null) {
            textView.setOnClickListener(this);
        }

        textView = this.cancelButton;
        if (textView != null) {
            textView.setOnClickListener(this);
        }

        this.dialog = new AlertDialog.Builder(this.activity).create();
        AlertDialog alertDialog = this.dialog;
        alertDialog.setView(view);
        alertDialog = this.dialog;
        // Only the cancel or buy controls, or the back key, can close it.
        alertDialog.setCanceledOnTouchOutside(false);
        Activity hostActivity = this.activity;
        // The dialog is built even when the activity is null or finishing, but it is only shown
        // for a live activity.
        if (hostActivity != null && !hostActivity.isFinishing()) {
            alertDialog = this.dialog;
            alertDialog.show();
        }

    }

    public void onClick(View view) {
        Integer id;
        if (view != null) {
            id = view.getId();
        } else {
            id = null;
        }

        // A null view or an unknown id falls through with no effect.
        if (id == null || id != R.id.bj) {
            if (id != null && id == R.id.bi) {
                AlertDialog alertDialog = this.dialog;
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        } else {
            AlertDialog alertDialog = this.dialog;
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            // No callback is passed, so after setup the manager goes straight to querying and
            // launching the purchase flow.
            new BillingManager(this.activity).connect(null);
        }

    }
}
