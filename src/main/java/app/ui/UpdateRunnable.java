/*
 * Runnable that only calls updateDisplay on the activity, so a refresh can be posted or scheduled.
 */
package app.ui;

import uk.hebe3.ringtone.RingtoneEditActivity;

public final class UpdateRunnable implements Runnable
{
      private RingtoneEditActivity activity= null;

      public UpdateRunnable(RingtoneEditActivity activity)
      {
            this.activity=activity;
      }

      @Override
      public void run()
      {
        activity.updateDisplay();
      }
}
