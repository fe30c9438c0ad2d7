/*
 * Dialog click listener whose onClick does nothing for any button index it receives.
 */
package polaris.downloader.download;

import android.content.DialogInterface;

final class IgnoreClickListener implements android.content.DialogInterface.OnClickListener
{

    IgnoreClickListener()
    {
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
