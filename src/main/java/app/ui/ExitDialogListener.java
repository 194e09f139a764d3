/*
 * Exit button handler that stops PlaybackManager and BackgroundService, finishes the host
 * activity, then after 2000 ms runs ShutdownTask, which shuts down the connection manager and
 * kills the app.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

final class ExitDialogListener implements DialogInterface.OnClickListener {
    private HostActivity activity;

    ExitDialogListener(final HostActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        this.activity.stopService(new Intent(this.activity, PlaybackManager.class));
        this.activity.stopService(new Intent(this.activity, BackgroundService.class));
        this.activity.finish();
        // new Handler() binds to the calling thread's Looper, so the delayed task runs on that
        // thread.
        new Handler().postDelayed(new ShutdownTask(this), 2000L);
    }
}
