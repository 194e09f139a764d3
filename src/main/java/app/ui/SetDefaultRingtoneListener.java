/*
 * Positive-button handler for RingtoneSaver's dialog: on click it makes uri the default
 * notification sound, passing the activity as the Context that RingtoneManager needs. The button
 * index is not checked.
 */
package app.ui;

import android.content.DialogInterface;
import android.media.RingtoneManager;
import android.net.Uri;

import uk.hebe3.ringtone.RingtoneEditActivity;

public final class SetDefaultRingtoneListener
  implements DialogInterface.OnClickListener
{
  private RingtoneEditActivity activity;
  private final Uri uri;
  
  SetDefaultRingtoneListener(RingtoneEditActivity activity, Uri uri)
  {
    this.activity = activity;
    this.uri = uri;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    RingtoneManager.setActualDefaultRingtoneUri(this.activity, RingtoneManager.TYPE_NOTIFICATION, this.uri);
  }
}
