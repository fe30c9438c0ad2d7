/*
 * Dialog click listener with an empty onClick for every button.
 */
package polaris.downloader.download;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener
{

    NoOpClickListener()
    {
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
