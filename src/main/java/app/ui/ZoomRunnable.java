/*
 * Runnable that applies a stored zoom level to the editor's waveform. It moves focus to the start
 * marker, sets the zoom, clears cached heights, resizes the time text and redraws.
 */
package app.ui;

import uk.hebe3.ringtone.RingtoneEditActivity;

public final class ZoomRunnable implements Runnable {

    private final int zoomLevel;
    private RingtoneEditActivity activity = null;

    public ZoomRunnable(RingtoneEditActivity activity, int zoomLevel)
    {
        this.activity=activity;
        this.zoomLevel=zoomLevel;
    }

    @Override
    public void run() {
        activity.startMarker.requestFocus();
        activity.markerFocus(activity.startMarker);
        activity.waveformView.setZoomLevel(zoomLevel);
        // reset cached drawing state for the current scale
        float scale = activity.textScale;
        // Cleared so that heights are rebuilt for the new zoom rather than drawn from the old
        // scale.
        activity.waveformView.heights = null;
        activity.waveformView.textScale = scale;
        // The text size is 12 times the scale, truncated to an int. For example, a scale of 1.75
        // gives 21.
        activity.waveformView.timePaint.setTextSize((int) (12.0F * scale));
        activity.waveformView.invalidate();
        // Runs after the invalidate request so the rest of the screen reflects the new zoom.
        activity.updateDisplay();
    }

}
