/*
 * Dialog cancel listener whose onCancel does nothing, so cancelling runs no code.
 */
package polaris.downloader.download;

import android.content.DialogInterface;

final class IgnoreCancelListener implements android.content.DialogInterface.OnCancelListener
{

    IgnoreCancelListener()
    {
    }

    public void onCancel(DialogInterface dialoginterface)
    {
    }
}
