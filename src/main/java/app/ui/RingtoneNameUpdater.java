/*
 * Runs as a repeating timer step. For the start and end markers, it converts a changed pixel
 * position to seconds and writes the formatted time into the matching text field unless that field
 * has focus. It then schedules activity.timerRunnable again 100 ms later.
 */
package app.ui;

import uk.hebe3.ringtone.RingtoneEditActivity;

public final class RingtoneNameUpdater implements Runnable {
    private RingtoneEditActivity activity;

    public RingtoneNameUpdater(RingtoneEditActivity self) {
        activity = self;
    }

    @Override
    public final void run() {
        if (activity.startPos != activity.lastStartPos) {
            // While the field has focus the last position is not updated, so the text is written
            // on the first tick after focus leaves.
            if(!activity.startText.hasFocus()){
                // The field is cleared while no waveform is ready.
                String name = "";
                if (activity.waveformView != null) {
                    if (activity.waveformView.ready) {
                        name = RingtoneEditActivity.formatTime(activity.
                            waveformView.pixelsToSeconds(activity.startPos));
                    }
                }
                activity.startText.setText(name);
                activity.lastStartPos = activity.startPos;
            }
        }

        if (activity.endPos != activity.lastEndPos) {
            if(!activity.endText.hasFocus()){
                String name = "";
                if (activity.waveformView != null) {
                    if (activity.waveformView.ready) {
                        name = RingtoneEditActivity.formatTime(activity.
                            waveformView.pixelsToSeconds(activity.endPos));
                    }
                }
                activity.endText.setText(name);
                activity.lastEndPos = activity.endPos;
            }
        }

        activity.handler.postDelayed(activity.timerRunnable, 100);
    }
}
