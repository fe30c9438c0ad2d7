/*
 * Applies the user's proxy choice to the WebView through NetCipher's WebkitProxy. applyProxy
 * resets the proxy for choice 0 and otherwise calls applyProxySettings. For choice 1, that method
 * uses localhost:8118 after checking that the Tor app process is running, asking for it to start
 * if not; other choices take host and port from the preferences. showTorDialog lets the user pick
 * a proxy type, guarded by the TorState check flag, and applies the choice on confirmation. Both
 * fields are dereferenced without checks, so they must be set before any method runs.
 */
package polaris.downloader.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import java.net.URLEncoder;

import nova.all.video.downloader.R;

import polaris.downloader.BrowserApp;
import polaris.downloader.component.DaggerAppComponent;
import polaris.downloader.dialog.DialogHelper;
import polaris.downloader.preference.TorState;
import polaris.downloader.preference.UserPreferences;

public final class TorProxyController {
  /**
   * Source of the proxy choice, host and port. It is assigned from outside, by the factory or by
   * component injection.
   */
  UserPreferences torSettings;

  TorState torState;

  /**
   * Requests field injection from the app component, which BrowserApp.requireAppComponent() must
   * already have.
   */
  public TorProxyController() {
    ((DaggerAppComponent) BrowserApp.requireAppComponent()).inject(this);
  }

  public void onStart() {

  }

  public void onStop() {
  }

  /**
   * Applies the chosen proxy, or resets the proxy when none is chosen.
   *
   * @param activity the context to configure
   */
  public void applyProxy(final Activity activity) {
    // Choice 0 means no proxy. The proxy is actively reset rather than left as an earlier call set
    // it.
    if (torSettings.getProxyChoice() != 0) {
      applyProxySettings(activity);
    } else {
      try {
        info.guardianproject.netcipher.web.WebkitProxy.resetProxy(BrowserApp.class.getName(), activity.getApplicationContext());
      } catch (Exception e) {
        Log.e("ProxyUtils", "Unable to reset proxy", e);
      }
    }
  }

  private void applyProxySettings(Activity activity) {
    final int proxySetting = torSettings.getProxyChoice();
    String host;
    int port;
    switch (proxySetting) {
      case 0: {
        return;
      }
      case 1: {
        // Builds the binary path by going two levels up from this app's files directory and then
        // into the org.torproject.android directory. For example, "/data/data/<this app>/files"
        // gives "/data/data/org.torproject.android/app_bin/tor".
        String cmdString = activity.getFilesDir().getParentFile()
                .getParentFile().getAbsolutePath()
                + "/org.torproject.android/app_bin/tor";

        int procId = -1;

        try {
          // pidof is tried first and ps second. If pidof throws, ps is tried in the catch, and if
          // both fail procId stays -1.
          procId = info.guardianproject.netcipher.proxy.TorServiceUtils.findProcessIdWithPidOf(cmdString);
          if (procId == -1) {
            procId = info.guardianproject.netcipher.proxy.TorServiceUtils.findProcessIdWithPS(cmdString);
          }
        } catch (Exception e) {
          try {
            procId = info.guardianproject.netcipher.proxy.TorServiceUtils.findProcessIdWithPS(cmdString);
          } catch (Exception e2) {
            Log.e("TorUtils", "Unable to get proc id for command: " + URLEncoder.encode(cmdString), e2);
          }
        }

        boolean success = procId != -1;

        // A start request is broadcast only when the process was not found and the app is
        // installed. Host and port are set either way, so the proxy is configured even while the
        // service may still be starting.
        if (!success && info.guardianproject.netcipher.proxy.OrbotHelper.isOrbotInstalled(activity)) {
          String message = "requestStartTor " + activity.getPackageName();

          // Build base intent
          Intent intent = new Intent("org.torproject.android.intent.action.START");
          intent.setPackage("org.torproject.android");

          // Add package name requesting to start tor
          intent.putExtra("org.torproject.android.intent.extra.PACKAGE_NAME", activity.getPackageName());

          activity.sendBroadcast(intent);
        }

        host = "localhost";
        port = 8118;
        break;
      }
      default: {
        host = torSettings.getProxyHost();
        port = torSettings.getProxyPort();
        break;
      }
    }

    try {
      // Failures to set the proxy are swallowed without logging, so callers cannot tell whether it
      // took effect.
      info.guardianproject.netcipher.web.WebkitProxy.setProxy(BrowserApp.class.getName(), activity.getApplicationContext(), null, host, port);
    } catch (Exception e) {
    }
  }

  public boolean isProxyAllowed() {
    return true;
  }

  public void showTorDialog(final Activity activity) {
    int proxySetting = torSettings.getProxyChoice();

    boolean hasTor = false;
    try {
      activity.getPackageManager().getPackageInfo("org.torproject.android", PackageManager.GET_ACTIVITIES);
      hasTor = true;

    } catch (PackageManager.NameNotFoundException existe) {
    }

    // The check flag is set to true as soon as the dialog is built. While TorState keeps it true,
    // later calls show nothing.
    boolean torRunning = torState.isTorChecked();

    // The dialog appears only when the Tor package is installed, the check flag is false and a
    // proxy is chosen.
    if (hasTor
            && !torRunning
            && proxySetting != 0) {

      if (hasTor && !torRunning) {
        torState.setTorChecked(true);
      }

      final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);

      if (hasTor) {
        String[] proxyTypes = activity.getResources().getStringArray(R.array.j);

        builder.setTitle(activity.getResources().getString(R.string.gf));
        // Picking an item saves the choice at once, before any button is pressed. The positive
        // button only applies the saved choice.
        builder.setSingleChoiceItems(proxyTypes, torSettings.getProxyChoice(),
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    torSettings.setProxyChoice(which);
                  }
                });

        final DialogInterface.OnClickListener callback = new DialogInterface.OnClickListener() {
          @Override
          public void onClick(final DialogInterface dialog, final int which) {
            applyProxy(activity);
          }
        };
        builder.setPositiveButton(activity.getResources().getString(R.string.bp), callback);
      } else {
        final boolean torInstalled = hasTor;
        final DialogInterface.OnClickListener callback = new DialogInterface.OnClickListener() {
          @Override
          public void onClick(final DialogInterface dialog, final int which) {
            switch (which) {
              case DialogInterface.BUTTON_POSITIVE:
                torSettings.setProxyChoice(torInstalled ? 1 : 2);
                applyProxySettings(activity);
                break;
              case DialogInterface.BUTTON_NEGATIVE:
                torSettings.setProxyChoice(0);
                break;
            }
          }
        };
        builder.setMessage(hasTor ? R.string.nu : R.string.nt);
        builder.setPositiveButton(R.string.o_, callback);
        builder.setNegativeButton(R.string.ie, callback);
      }
      // builder.show() creates and displays the dialog before DialogHelper receives it.
      DialogHelper.showDialog(activity, builder.show());
    }
  }

}
