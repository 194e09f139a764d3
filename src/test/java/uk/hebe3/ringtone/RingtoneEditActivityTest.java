/*
 * Drives the ringtone editor end to end on a synthetic MP3: it loads the file, checks that the
 * whole length is selected, types new start and end times, plays the selection to its end and
 * saves it. The save is checked by the bytes written. Because every frame is 104 bytes, those
 * bytes must be exactly the source frames between the selection's first and last frame.
 */
package uk.hebe3.ringtone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.ui.ZoomView;

@RunWith(RobolectricTestRunner.class)
public class RingtoneEditActivityTest {
    static final int FRAMES = 200;

    /** MPEG 1 layer III frames of 104 bytes (32 kbit/s, 44100 Hz, mono); global gain varies. */
    static byte[] mp3() {
        byte[] data = new byte[FRAMES * 104];
        for (int f = 0; f < FRAMES; f++) {
            int o = f * 104;
            data[o] = -1; data[o + 1] = -5; data[o + 2] = 16; data[o + 3] = -60;
            // The (int) cast keeps gain between 120 and 220, so the frames differ and the waveform
            // is not flat.
            int gain = 120 + (int) (100 * Math.abs(Math.sin(f / 9.0)));
            // the first granule's global gain sits at bits 71..78 of the frame
            data[o + 8] |= (byte) (gain >> 7);
            data[o + 9] = (byte) (gain << 1);
        }
        return data;
    }

    @Test
    public void editsPlaysAndSavesTheSelection() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File song = new File(dir, "song.mp3");
        byte[] source = mp3();
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(source);
        }
        RingtoneEditActivity a = Robolectric.buildActivity(RingtoneEditActivity.class,
                new Intent().setData(Uri.parse(song.getPath()))).setup().visible().get();
        // the file is read on a worker thread
        for (int i = 0; i < 1000 && !a.waveformView.ready; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ZoomView w = a.waveformView;
        // the whole file is selected, and its length is 200 frames of 1152 samples
        assertEquals(FRAMES * 1152 / 44100.0, w.pixelsToSeconds(a.maxPos), 0.01);
        assertEquals(a.maxPos, a.endPos);
        // Advances the looper clock 200 ms so that delayed UI updates run before endText is
        // compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(RingtoneEditActivity.formatTime(w.pixelsToSeconds(a.maxPos)), a.endText.getText().toString());

        a.startText.requestFocus();
        a.startText.setText("1.0");
        a.endText.requestFocus();
        a.endText.setText("2.0");
        assertEquals(w.timeToPixel(1.0), a.startPos);
        assertEquals(w.timeToPixel(2.0), a.endPos);
        assertEquals(a.endPos - a.startPos, a.endMarker.getTranslationX() - a.startMarker.getTranslationX(), 0.01);

        // The player reports 5224 ms, the file's length computed above.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5224, 0));
        ViewGroup buttons = (ViewGroup) ((ViewGroup) a.startText.getParent().getParent()).getChildAt(2);
        buttons.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isPlaying);
        assertEquals(w.pixelsToMillis(a.startPos), a.player.getCurrentPosition() + a.playStartOffset);
        assertEquals(w.pixelsToMillis(a.endPos), a.playEndMsec);
        // Runs the clock 50 ms past the selection's length so playback reaches its end, after
        // which updateDisplay must report that playing has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(a.playEndMsec - a.playStartMsec + 50));
        a.updateDisplay();
        assertFalse(a.isPlaying);

        buttons.getChildAt(7).performClick();
        AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the dialog's message sets the kind (3 is checked first) and starts FilterOwner
        for (int i = 0; i < 20 && a.fileKind != 3; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        int first = w.timeToFrame(w.pixelsToSeconds(a.startPos));
        int last = w.timeToFrame(w.pixelsToSeconds(a.endPos));
        // RingtoneSaver, which FilterOwner posts next, is left queued: its media store columns are
        // hidden strings whose table is not in the source.
        File[] cuts = {};
        // Waits up to 500 times 20 ms for one new .mp3 besides the source to reach the expected
        // length. It is written off the main thread, since it grows while the test only sleeps.
        for (int i = 0; i < 500 && (cuts.length == 0 || cuts[0].length() < (last - first) * 104); i++) {
            Thread.sleep(20);
            cuts = dir.listFiles((d, name) -> !name.equals("song.mp3") && name.endsWith(".mp3"));
        }
        assertEquals(1, cuts.length);
        assertArrayEquals(Arrays.copyOfRange(source, first * 104, last * 104), Files.readAllBytes(cuts[0].toPath()));
    }
}
