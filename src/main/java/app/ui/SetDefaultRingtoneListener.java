package app.ui;

import android.content.DialogInterface;
import android.media.RingtoneManager;
import android.net.Uri;

import uk.hebe3.ringtone.RingtoneEditActivity;

/**
 * Positive-button action: sets the saved file as the default notification sound.
 */
public final class SetDefaultRingtoneListener
  implements DialogInterface.OnClickListener
{
  private RingtoneEditActivity activity;
  private final Uri uri;
  
  SetDefaultRingtoneListener(RingtoneEditActivity paramActivity, Uri paramUri)
  {
    this.activity = paramActivity;
    this.uri = paramUri;
  }
  
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    RingtoneEditActivity localRingtoneEditActivity = this.activity;
    // 2 is RingtoneManager.TYPE_NOTIFICATION.
    int i = 2;
    Uri localUri = this.uri;
    RingtoneManager.setActualDefaultRingtoneUri(localRingtoneEditActivity, i, localUri);
  }
}
