package app.ui;

import java.io.File;
import java.io.IOException;

import uk.hebe3.ringtone.RingtoneEditActivity;

/**
 * Save worker: writes the chosen frames of the sound file to outFile, reads the new file back for
 * its length in milliseconds, then hands it to RingtoneSaver on the activity's handler.
 */
public final class FilterOwner extends Thread {
    RingtoneEditActivity activity;
    private final FileHandler soundFile;
    private final CharSequence title;
    private final File outFile;
    private final int startFrame;
    private final int numFrames;

    public FilterOwner(RingtoneEditActivity activity, FileHandler soundFile, CharSequence title,
                       File outFile, int startFrame, int numFrames) {
        this.activity = activity;
        this.soundFile = soundFile;
        this.title = title;
        this.outFile = outFile;
        this.startFrame = startFrame;
        this.numFrames = numFrames;
    }

    @Override
    public final void run() {
        int duration = 0;
        // A failed write leaves a short or missing file, which RingtoneSaver deletes and reports.
        try {
            soundFile.write(outFile, startFrame, numFrames);
            // Reads the written file back instead of using soundFile, so the length is what
            // actually reached disk.
            FileHandler saved = FileHandler.create(outFile.getPath(), new ProgressValueFilter(this));
            // Long arithmetic avoids int overflow before the division. For example, 100 frames of
            // 1152 samples at 44100 Hz gives 115200000 / 44100 = 2612 ms.
            duration = (int) (1000L * saved.getNumFrames() * saved.getSamplesPerFrame() / saved.getSampleRate());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Posted even after a failure, so RingtoneSaver always runs, on the thread of
        // activity.handler.
        activity.handler.post(new RingtoneSaver(this, title, outFile.getPath(), outFile, duration));
    }
}
