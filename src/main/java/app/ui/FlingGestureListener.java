/*
 * Forwards each fling detected on a ZoomView to that view's waveform listener as the horizontal
 * velocity alone, and reports the fling as consumed.
 */
package app.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
    private ZoomView view;

    FlingGestureListener(ZoomView zoomView) {
        view = zoomView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float
                                 velocityX, float velocityY) {
        view.listener.onFling(velocityX);
        return true;
    }
}
