/*
 * Closes the dialog it is attached to when any of its buttons is clicked.
 */
package app.ui;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener
{
  private ResultActivity screen;

  DismissListener(ResultActivity activity)
  {
    screen = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
