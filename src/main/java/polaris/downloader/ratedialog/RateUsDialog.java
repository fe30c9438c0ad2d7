/*
 * Shows a star-rating dialog and handles its buttons. show(titleRes) inflates the layout and keeps
 * its views in fields. It sends both button clicks to onClick and star changes to
 * RatingChangeListener, then shows the AlertDialog unless the activity is finishing. A star change
 * hides the feedback layout, enables the rate button and sets a description text and color for the
 * star count. On rate, a zero rating only logs; any other rating marks the app rated, opens a
 * feedback dialog or the store page, dismisses the dialog and logs the count. The view fields are
 * set only in show(), so both callbacks depend on it running first.
 */
package polaris.downloader.ratedialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import nova.all.video.downloader.R;

import polaris.downloader.BrowserApp;
import polaris.downloader.analytics.AnalyticsTracker;
import polaris.downloader.dialog.DialogButton;
import polaris.downloader.dialog.DialogHelper;
import polaris.downloader.preference.UserPreferences;
import polaris.downloader.utils.ToastUtils;

public final class RateUsDialog implements View.OnClickListener {
    /**
     * Set by show(); every path that dismisses the dialog throws a NullPointerException through
     * Intrinsics.throwNpe if show() has not run.
     */
    private AlertDialog dialog;
    private Button laterButton;
    private Button rateButton;
    private MaterialRatingBar ratingBar;
    private TextView titleView;
    private TextView descriptionView;
    private final Activity activity;
    private LinearLayout feedbackLayout;
    /**
     * Selects the analytics event names: true switches the later and per-star rate events to the
     * "setting_rateus2_" prefix, while the show and zero-rating events ignore it.
     */
    private final boolean useSecondVariant;
    /**
     * May be null; onClick then skips recording that the user rated.
     */
    private final UserPreferences preferences;

    public RateUsDialog(Activity activity, boolean useSecondVariant, UserPreferences userPreferences) {
        // Throws for a null activity, reporting it under the name "mContext", so the final field
        // is never null afterwards.
        Intrinsics.checkParameterIsNotNull(activity, "mContext");
        this.activity = activity;
        this.useSecondVariant = useSecondVariant;
        this.preferences = userPreferences;
    }

    /**
     * Dispatches on the clicked view's id; ids other than the two buttons wired in show() reach
     * the default branch and do nothing.
     */
    @Override
    public void onClick(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        switch (v.getId()) {
            case R.id.hw: // later button
                AlertDialog alertDialog = this.dialog;
                if (alertDialog == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                alertDialog.dismiss();
                if (useSecondVariant) {
                    AnalyticsTracker.getInstance().logEventWithParams("setting_rateus2_later_click", null);
                    break;
                } else {
                    AnalyticsTracker.getInstance().logEventWithParams("setting_rateus_later_click", null);
                    break;
                }
            case R.id.lm: // rate button
                UserPreferences pref = this.preferences;

                RatingBar ratingBar = this.ratingBar;
                if (ratingBar == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                // Progress zero means no star is picked yet: the tap logs one event, shared by
                // both variants, and leaves the dialog open.
                int progress2 = ratingBar.getProgress();
                if (0 == progress2) {
                    AnalyticsTracker.getInstance().logEventWithParams("setting_rateus_rategrey_click", null);
                    break;
                } else {
                    // Only a tap with stars picked marks the app as rated.
                    if (pref != null) pref.setRated(true);
                    RatingBar ratingBar2 = this.ratingBar;
                    if (ratingBar2 == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    // Progress is read again from the bar and decides the branch below, e.g. 3
                    // opens the feedback dialog while 5, or any other value outside 1–4, goes to
                    // the store.
                    int progress3 = ratingBar2.getProgress();
                    // Ratings 1-4 ask for feedback, 5 opens the store page
                    if (1 <= progress3 && 4 >= progress3) {
                        // The feedback form is inflated from the application context rather than
                        // the activity, with no parent view.
                        View inflate2 = LayoutInflater.from(BrowserApp.Companion.getAppContext()).inflate(R.layout.b5, null, false);
                        View findViewById = inflate2.findViewById(R.id.op);
                        Intrinsics.checkExpressionValueIsNotNull(findViewById, "customView.findViewById<EditText>(R.id.text_input)");
                        Intrinsics.checkExpressionValueIsNotNull(inflate2, "customView");
                        // The send button gets a SendFeedbackAction holding the EditText's
                        // Editable itself, so the text is read when the action runs, not at this
                        // point; the other button gets the shared DEFAULT no-op.
                        DialogHelper.showCustomDialog(this.activity, R.string.fi, inflate2, new DialogButton(null, 0, R.string.n0, false, new SendFeedbackAction(((EditText) findViewById).getText()), 11), new DialogButton(null, 0, R.string.b6, false, DismissAction.DEFAULT, 11), DismissAction.ALT);
                    } else {
                        Activity activity = this.activity;
                        try {
                            // setPackage limits the market: URI to the store app; if no activity
                            // can take it, ActivityNotFoundException leads to the https store
                            // page, which a browser can open.
                            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + BrowserApp.Companion.getAppContext().getPackageName())).setPackage("com.android.vending"));
                        } catch (ActivityNotFoundException e2) {
                            // Any failure of the fallback is swallowed, so the code below still
                            // dismisses the dialog and logs the rating.
                            try {
                                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + BrowserApp.Companion.getAppContext().getPackageName())));
                            } catch (Exception e3) {
                            }
                        }
                    }
                    // The rating dialog closes after either branch has started its follow-up
                    // screen.
                    AlertDialog alertDialog3 = this.dialog;
                    if (alertDialog3 == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    alertDialog3.dismiss();
                    RatingBar ratingBar3 = this.ratingBar;
                    if (ratingBar3 == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    // Logs one event per star count, e.g. progress 4 with the second variant logs
                    // "setting_rateus2_rate_click_4"; a progress outside 1–5 matches no case and
                    // logs nothing.
                    switch (ratingBar3.getProgress()) {
                        case 1:
                            if (useSecondVariant) {
                                AnalyticsTracker.getInstance().logEventWithParams("setting_rateus2_rate_click_1", null);
                                break;
                            } else {
                                AnalyticsTracker.getInstance().logEventWithParams("setting_rateus_rate_click_1", null);
                                break;
                            }
                        case 2:
                            if (useSecondVariant) {
                                AnalyticsTracker.getInstance().logEventWithParams("setting_rateus2_rate_click_2", null);
                                break;
                            } else {
                                AnalyticsTracker.getInstance().logEventWithParams("setting_rateus_rate_click_2", null);
                                break;
                            }
                        case 3:
                            if (useSecondVariant) {
                                AnalyticsTracker.getInstance().logEventWithParams("setting_rateus2_rate_click_3", null);
                                break;
                            } else {
                                AnalyticsTracker.getInstance().logEventWithParams("setting_rateus_rate_click_3", null);
                                break;
                            }
                        case 4:
                            if (useSecondVariant) {
                                AnalyticsTracker.getInstance().logEventWithParams("setting_rateus2_rate_click_4", null);
                                break;
                            } else {
                                AnalyticsTracker.getInstance().logEventWithParams("setting_rateus_rate_click_4", null);
                                break;
                            }
                        case 5:
                            if (useSecondVariant) {
                                AnalyticsTracker.getInstance().logEventWithParams("setting_rateus2_rate_click_5", null);
                                return;
                            } else {
                                AnalyticsTracker.getInstance().logEventWithParams("setting_rateus_rate_click_5", null);
                                return;
                            }
                    }
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Keeps the dialog text in step with the stars and unlocks the rate button on any change. It
     * reaches the outer private fields through the static getters at the end of the class.
     */
    final class RatingChangeListener implements MaterialRatingBar.OnRatingChangeListener {
        RatingChangeListener() {
        }

        @Override
        public final void onRatingChanged(MaterialRatingBar materialRatingBar, float rating) {
            LinearLayout linearLayout = RateUsDialog.getFeedbackLayout(RateUsDialog.this);
            if (linearLayout == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // Hides the feedback layout on every change, whatever the new rating is.
            linearLayout.setVisibility(View.GONE);
            Button button = RateUsDialog.getRateButton(RateUsDialog.this);
            if (button == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // The button is enabled and recolored before the switch, so a rating that matches no
            // case still leaves it enabled.
            button.setEnabled(true);
            Button button2 = RateUsDialog.getRateButton(RateUsDialog.this);
            if (button2 == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            button2.setTextColor(RateUsDialog.getActivity(RateUsDialog.this).getResources().getColor(R.color.x));
            // The float rating is truncated, so 3.5 stars selects case 3; 0 falls to default and
            // leaves the previous description unchanged. Each case sets its own string and color
            // resource.
            switch ((int) rating) {
                case 1:
                    TextView descriptionView = RateUsDialog.getDescriptionView(RateUsDialog.this);
                    if (descriptionView == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    descriptionView.setText(R.string.g5);
                    TextView descriptionView3 = RateUsDialog.getDescriptionView(RateUsDialog.this);
                    if (descriptionView3 == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    descriptionView3.setTextColor(RateUsDialog.getActivity(RateUsDialog.this).getResources().getColor(R.color.d2));
                    return;
                case 2:
                    TextView descriptionView4 = RateUsDialog.getDescriptionView(RateUsDialog.this);
                    if (descriptionView4 == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    descriptionView4.setText(R.string.e1);
                    TextView descriptionView5 = RateUsDialog.getDescriptionView(RateUsDialog.this);
                    if (descriptionView5 == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    descriptionView5.setTextColor(RateUsDialog.getActivity(RateUsDialog.this).getResources().getColor(R.color.d4));
                    return;
                case 3:
                    TextView descriptionView6 = RateUsDialog.getDescriptionView(RateUsDialog.this);
                    if (descriptionView6 == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    descriptionView6.setText(R.string.is);
                    TextView descriptionView7 = RateUsDialog.getDescriptionView(RateUsDialog.this);
                    if (descriptionView7 == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    descriptionView7.setTextColor(RateUsDialog.getActivity(RateUsDialog.this).getResources().getColor(R.color.d3));
                    return;
                case 4:
                    TextView descriptionView8 = RateUsDialog.getDescriptionView(RateUsDialog.this);
                    if (descriptionView8 == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    descriptionView8.setText(R.string.h3);
                    TextView descriptionView9 = RateUsDialog.getDescriptionView(RateUsDialog.this);
                    if (descriptionView9 == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    descriptionView9.setTextColor(RateUsDialog.getActivity(RateUsDialog.this).getResources().getColor(R.color.d1));
                    return;
                case 5:
                    TextView descriptionView10 = RateUsDialog.getDescriptionView(RateUsDialog.this);
                    if (descriptionView10 == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    descriptionView10.setText(R.string.h8);
                    TextView descriptionView11 = RateUsDialog.getDescriptionView(RateUsDialog.this);
                    if (descriptionView11 == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    descriptionView11.setTextColor(RateUsDialog.getActivity(RateUsDialog.this).getResources().getColor(R.color.d5));
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Builds the whole dialog and fills every view field, so it must run before any click or
     * rating callback. titleRes is a string resource id that becomes the title text.
     */
    public final void show(int titleRes) {
        View inflate = LayoutInflater.from(this.activity).inflate(R.layout.b6, null, false);
        this.rateButton = (Button) inflate.findViewById(R.id.lm);
        Button button = this.rateButton;
        if (button == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        // Both buttons share this object as click listener, and onClick tells them apart by view
        // id.
        button.setOnClickListener(this);
        this.laterButton = (Button) inflate.findViewById(R.id.hw);
        Button button2 = this.laterButton;
        if (button2 == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        button2.setOnClickListener(this);
        this.titleView = (TextView) inflate.findViewById(R.id.q1);
        TextView textView = this.titleView;
        if (textView == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        textView.setText(titleRes);
        // The description, feedback layout and rating bar are stored without a null check here;
        // the listener and onClick check them when they use them.
        this.descriptionView = (TextView) inflate.findViewById(R.id.jh);
        this.feedbackLayout = (LinearLayout) inflate.findViewById(R.id.e6);
        this.ratingBar = (MaterialRatingBar) inflate.findViewById(R.id.ll);
        MaterialRatingBar materialRatingBar = this.ratingBar;
        if (materialRatingBar == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        materialRatingBar.setOnRatingChangeListener(new RatingChangeListener());
        this.dialog = new AlertDialog.Builder(this.activity).create();
        AlertDialog alertDialog = this.dialog;
        if (alertDialog == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        alertDialog.setView(inflate);
        AlertDialog alertDialog2 = this.dialog;
        if (alertDialog2 == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        // Taps outside the dialog do not dismiss it.
        alertDialog2.setCanceledOnTouchOutside(false);
        Activity activity = this.activity;
        // When the activity is finishing, the dialog is built but neither shown nor logged.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The show event uses one name for both variants.
        AnalyticsTracker.getInstance().logEventWithParams("setting_rateus_show", null);
        AlertDialog alertDialog3 = this.dialog;
        if (alertDialog3 == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        alertDialog3.show();
    }

    // Logs the typed feedback and shows a confirmation message
    static final class SendFeedbackAction extends Lambda implements Function0 {
        /**
         * The live Editable of the form's EditText; its content is read only when invoke() runs.
         */
        final Editable text;

        @Override
        public Object invoke() {
            // Logs the text under the "msg" key with the feedback event, then passes the app
            // context and the fj string to ToastUtils.show. It throws a NullPointerException if
            // the app context is null, and returns Unit as Function0 requires.
            Bundle bundle = new Bundle();
            bundle.putString("msg", text.toString());
            AnalyticsTracker.getInstance().logEventWithParams("setting_rateus_feeback", bundle);
            Context d = BrowserApp.Companion.getAppContext();
            if (d == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            Context d2 = BrowserApp.Companion.getAppContext();
            if (d2 != null) {
                ToastUtils.show(d, d2.getResources().getString(R.string.fj));
                return Unit.INSTANCE;
            }
            Intrinsics.throwNpe();
            throw null;
        }

        SendFeedbackAction(Editable text) {
            // Lambda takes the arity, which is 0 for this no-argument Function0.
            super(0);
            this.text = text;
        }
    }

    /**
     * No-op Function0 passed to the feedback dialog for its dismiss button and as its last
     * argument; the two shared instances differ only by kind.
     */
    public static final class DismissAction extends Lambda implements Function0 {
        public static final DismissAction DEFAULT;
        public static final DismissAction ALT;
        public final int kind;

        @Override
        public final Object invoke() {
            // Kinds 0 and 1 do nothing and return Unit; any other kind throws a
            // NullPointerException, since throw null raises one.
            switch (this.kind) {
                case 0:
                    return Unit.INSTANCE;
                case 1:
                    return Unit.INSTANCE;
                default:
                    throw null;
            }
        }

        static {
            // Both instances are created once when the class loads and reused for every feedback
            // dialog.
            DEFAULT = new DismissAction(0);
            ALT = new DismissAction(1);
        }

        public DismissAction(int kind) {
            super(0);
            this.kind = kind;
        }
    }

    /**
     * These static getters let RatingChangeListener read private fields; the view getters return
     * null until show() has run.
     */
    public static final LinearLayout getFeedbackLayout(RateUsDialog rateUsDialog) {
        return rateUsDialog.feedbackLayout;
    }

    public static final Activity getActivity(RateUsDialog rateUsDialog) {
        return rateUsDialog.activity;
    }

    public static final Button getRateButton(RateUsDialog rateUsDialog) {
        return rateUsDialog.rateButton;
    }

    public static final TextView getDescriptionView(RateUsDialog rateUsDialog) {
        return rateUsDialog.descriptionView;
    }
}
