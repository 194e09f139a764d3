/*
 * Dialog click handler that shuts the app down: it stops the playback and background services,
 * finishes the activity and then posts an ExitRunnable to run two seconds later.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

final class ExitConfirmListener implements DialogInterface.OnClickListener {

  /* Reference Data */

  MainActivity2 activity;

  ExitConfirmListener(final MainActivity2 activity) {
    this.activity = activity;
  }

  /* OnClickListener Implementation */

  public final void onClick(final DialogInterface dialog, final int which) {
    activity.stopService(new Intent(activity, PlaybackManager.class));
    activity.stopService(new Intent(activity, BackgroundService.class));
    activity.finish();
    new Handler().postDelayed(new ExitRunnable(this), 2000L);
  }

}
