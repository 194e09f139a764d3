/*
 * Dismisses the choice dialog, then posts a DelayedPickTask carrying the chosen index to run 500
 * ms later on the current thread's looper.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Handler;

final class ActionPickListener implements DialogInterface.OnClickListener {
    RecordListActivity owner;

    ActionPickListener(RecordListActivity activity) {
        owner = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        new Handler().postDelayed(new DelayedPickTask(this, which), 500L);
    }
}
