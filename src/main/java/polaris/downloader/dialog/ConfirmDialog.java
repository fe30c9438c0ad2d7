/*
 * Shows alert dialogs from any thread and reports the pressed button as POSITIVE or NEGATIVE. The
 * overloads taking ints turn resource ids into strings and pass them to the String overload. Every
 * show variant posts its work through ThreadUtils.runOnUiThread, builds with builder() and
 * setButtons(), and routes a click through result() to the listener. The check-box and text-field
 * variants keep per-dialog state, the checked array or the EditText, captured by their click
 * listeners, so the listener reads that state when the button is pressed. Static setters also
 * write the scheduler and preference fields of the download dialogs.
 */
package polaris.downloader.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import io.reactivex.Scheduler;

import polaris.downloader.preference.UserPreferences;
import polaris.downloader.utils.ActivityLifecycleHelper;
import polaris.downloader.utils.ThreadUtils;

/**
 * A dialog with a message and up to two buttons that tells its listener which button closed it:
 * 0 for the positive button, 1 for the negative one. A resource id or text of 0/null leaves that
 * part out.
 */
public final class ConfirmDialog {
    public static final int POSITIVE = 0;
    public static final int NEGATIVE = 1;

    /**
     * Told the result. Subclasses override the one method they want; onButtonClick hands the
     * result to each of the others.
     */
    public abstract static class ConfirmDialogListener {
        /**
         * Calls all six single-argument hooks in a fixed order with the same value, so a subclass
         * that overrides several is told once per hook; the two-argument onResult overloads are
         * not reached from here.
         */
        public void onButtonClick(int which) {
            onResult(which);
            onChoice(which);
            onClick(which);
            onConfirm(which);
            onDialogResult(which);
            onItemClick(which);
        }

        public void onResult(int which) {
        }

        public void onChoice(int which) {
        }

        public void onClick(int which) {
        }

        public void onConfirm(int which) {
        }

        public void onDialogResult(int which) {
        }

        public void onItemClick(int which) {
        }

        /** For a dialog with options: which button, and whether each option is checked. */
        public void onResult(int which, boolean[] optionsValues) {
        }

        /** For a dialog with a text field: which button, and the text. */
        public void onResult(int which, String text) {
        }
    }

    /**
     * No instances; every member is static.
     */
    private ConfirmDialog() {
    }

    // The members DaggerAppComponent gives the download dialogs.

    public static void injectUserPreferences(OnloadDownloadDialog dialog, UserPreferences userPreferences) {
        // Writes straight into the dialog's field, so it has to run before the dialog reads
        // userPreferences; the scheduler setters below follow the same pattern.
        dialog.userPreferences = userPreferences;
    }

    public static void injectUserPreferences(SniffDownloadDialog dialog, UserPreferences userPreferences) {
        dialog.userPreferences = userPreferences;
    }

    public static void injectSingleScheduler(ImageDownloadDialog dialog, Scheduler scheduler) {
        dialog.subscribeScheduler = scheduler;
    }

    public static void injectSingleScheduler(OnloadDownloadDialog dialog, Scheduler scheduler) {
        dialog.subscribeScheduler = scheduler;
    }

    public static void injectSingleScheduler(SniffDownloadDialog dialog, Scheduler scheduler) {
        dialog.subscribeScheduler = scheduler;
    }

    public static void injectMainScheduler(ImageDownloadDialog dialog, Scheduler scheduler) {
        dialog.observeScheduler = scheduler;
    }

    public static void injectMainScheduler(OnloadDownloadDialog dialog, Scheduler scheduler) {
        dialog.observeScheduler = scheduler;
    }

    public static void injectMainScheduler(SniffDownloadDialog dialog, Scheduler scheduler) {
        dialog.observeScheduler = scheduler;
    }

    public static void show(Context context, int title, int message, int positive, int negative,
            ConfirmDialogListener listener) {
        // Each id goes through text(), so 0 becomes null and that title, message or button is left
        // out; for example, negative 0 gives a dialog with one button.
        show(context, text(context, title), text(context, message), text(context, positive),
                text(context, negative), listener);
    }

    public static void showWithResources(Context context, int title, int message, int positive, int negative,
            ConfirmDialogListener listener) {
        // Delegates unchanged to the show overload that takes ids.
        show(context, title, message, positive, negative, listener);
    }

    public static void show(Context context, String title, String message, String positive, String negative,
            final ConfirmDialogListener listener) {
        // The storage check and the HEAD probe call this on worker threads: the dialog is built on the main thread.
        ThreadUtils.runOnUiThread(() -> {
            AlertDialog.Builder builder = builder(context, title, message);
            setButtons(builder, positive, negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int button) {
                    // With a null listener the buttons still close the dialog; the click is just
                    // not reported.
                    if (listener != null) {
                        listener.onButtonClick(result(button));
                    }
                }
            });
            builder.show();
        });
    }

    /** Options are check boxes, unchecked at first. */
    public static void show(Context context, String title, String message, String[] options, String positive,
            String negative, final ConfirmDialogListener listener) {
        // The storage check and the HEAD probe call this on worker threads: the dialog is built on the main thread.
        ThreadUtils.runOnUiThread(() -> {
            AlertDialog.Builder builder = builder(context, title, message);
            // One flag per option, all false to match the unchecked boxes; the same array is
            // updated on each tick and handed whole to the listener.
            final boolean[] checked = new boolean[options.length];
            builder.setMultiChoiceItems(options, checked, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int index, boolean isChecked) {
                    // Records each tick so the button listener can report the state at the moment
                    // the button is pressed.
                    checked[index] = isChecked;
                }
            });
            setButtons(builder, positive, negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int button) {
                    if (listener != null) {
                        // Passes the array itself, not a copy.
                        listener.onResult(result(button), checked);
                    }
                }
            });
            builder.show();
        });
    }

    /** A text field holding text, with subText under it; the listener gets the edited text. */
    public static void show(Context context, String title, String message, String[] options, String text,
            String subText, String positive, String negative, final ConfirmDialogListener listener) {
        // The storage check and the HEAD probe call this on worker threads: the dialog is built on the main thread.
        ThreadUtils.runOnUiThread(() -> {
            AlertDialog.Builder builder = builder(context, title, message);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            // Created before the click listener so the listener can read the field after the
            // user's edits.
            final EditText editText = new EditText(context);
            editText.setText(text);
            layout.addView(editText);
            // Without subText only the field is added to the layout.
            if (subText != null) {
                TextView subTextView = new TextView(context);
                subTextView.setText(subText);
                layout.addView(subTextView);
            }
            builder.setView(layout);
            setButtons(builder, positive, negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int button) {
                    if (listener != null) {
                        // Reads the text at click time, so the listener gets what was typed, not
                        // the starting text.
                        listener.onResult(result(button), editText.getText().toString());
                    }
                }
            });
            builder.show();
        });
    }

    private static String text(Context context, int resId) {
        // 0 means no resource and maps to null, which builder() and setButtons() treat as leaving
        // that part out.
        return resId != 0 ? context.getString(resId) : null;
    }

    private static int result(int button) {
        // Only BUTTON_POSITIVE maps to POSITIVE; the negative button and any other code, such as
        // the neutral button's, map to NEGATIVE, so BUTTON_NEGATIVE gives 1.
        return button == DialogInterface.BUTTON_POSITIVE ? POSITIVE : NEGATIVE;
    }

    /** Asked with a context that is no activity (the application's), it shows over the activity on top. */
    private static AlertDialog.Builder builder(Context context, String title, String message) {
        // An activity context is always kept; otherwise the resumed activity is used when there is
        // one, and the passed context only when none is.
        Activity top = ActivityLifecycleHelper.resumed.get();
        AlertDialog.Builder builder = new AlertDialog.Builder(context instanceof Activity || top == null ? context : top);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        return builder;
    }

    private static void setButtons(AlertDialog.Builder builder, String positive, String negative,
            DialogInterface.OnClickListener onClick) {
        // A null label leaves that button out; both buttons share one listener, which tells them
        // apart by the button code.
        if (positive != null) {
            builder.setPositiveButton(positive, onClick);
        }
        if (negative != null) {
            builder.setNegativeButton(negative, onClick);
        }
    }

}
