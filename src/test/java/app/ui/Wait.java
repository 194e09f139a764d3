package app.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Lets background work finish and its results reach the main thread, for at most 30 s. */
final class Wait {
    static void until(BooleanSupplier done) throws InterruptedException {
        // The deadline is wall-clock time, 30000 ms from now.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // The sleep gives worker threads time to run, and idle() runs the main-thread work
            // they post.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After a timeout this fails with the condition's last value.
        assertTrue(done.getAsBoolean());
    }
}
