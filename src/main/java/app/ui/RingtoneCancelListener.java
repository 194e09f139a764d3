/*
 * Cancelling the dialog, for example with the back key, sets keepLoading to false on the
 * RingtoneEditActivity. The listener sets that flag and does nothing else.
 */
package app.ui;

import android.content.DialogInterface;

import uk.hebe3.ringtone.RingtoneEditActivity;

public final class RingtoneCancelListener implements DialogInterface.OnCancelListener {

    private RingtoneEditActivity activity;

    public RingtoneCancelListener(final RingtoneEditActivity activity) {
        this.activity = activity;
    }

    public final void onCancel(final DialogInterface dialog) {
        activity.keepLoading = false;
    }
}
