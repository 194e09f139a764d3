/*
 * Dialog button handler that keeps a reference to the editing activity but does nothing on click,
 * so the dialog simply closes.
 */
package app.ui;

import android.content.DialogInterface;

import uk.hebe3.ringtone.RingtoneEditActivity;

public final class NoOpClickListener2
  implements DialogInterface.OnClickListener
{
  private RingtoneEditActivity activity;
  
  NoOpClickListener2(RingtoneEditActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which) {}
}
