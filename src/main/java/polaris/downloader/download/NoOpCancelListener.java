/*
 * Dialog cancel listener with an empty onCancel; cancelling runs no code.
 */
package polaris.downloader.download;

import android.content.DialogInterface;

final class NoOpCancelListener implements DialogInterface.OnCancelListener
{

    NoOpCancelListener()
    {
    }

    public void onCancel(DialogInterface dialoginterface)
    {
    }
}
