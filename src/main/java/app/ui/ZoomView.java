/*
 * Draws an audio waveform with a selection, a playback marker, grid lines at whole seconds and
 * time labels, at one of five zoom levels. setSoundFile must run first: it smooths and normalises
 * the file's frame gains and builds a height array for each level, each level having half the
 * columns of the one before. heights caches pixel heights for the current level; setSoundFile and
 * each zoom step clear it, and onDraw rebuilds it. offset, selection and playback positions are
 * columns of the current level, and touch input leaves through WaveformListener.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class ZoomView extends View {
    private Paint cursorPaint;
    private Paint gridPaint;
    private Paint normalPaint;
    private Paint playbackPaint;
    private Paint outsidePaint;
    private Paint selectedPaint;

    private FileHandler soundFile;
    private int[] frameCounts;
    /**
     * Columns per file frame at each level: 2, 1, 0.5, 0.25, 0.125. Every time and pixel
     * conversion multiplies by the current entry.
     */
    private double[] zoomFactors;
    /**
     * Set to 5 by setSoundFile, and zoomIn stops at maxZoomLevels - 1.
     */
    public int maxZoomLevels;
    public int zoomLevel;
    /**
     * Normalised heights from 0 to 1 for each column of each level, scaled by half the view height
     * in onDraw.
     */
    private double[][] levels;
    private GestureDetector gestureDetector;

    public int[] heights;
    /**
     * Column of the current level shown at the view's left edge.
     */
    int offset;

    private int samplesPerFrame;
    private int sampleRate;
    public Paint timePaint;

    /**
     * Starts at -1, which matches no drawn column while offset is not negative.
     */
    private int playbackPos;
    /**
     * Columns in [selectionStart, selectionEnd) are drawn with selectedPaint.
     */
    int selectionStart;
    int selectionEnd;
    /**
     * Multiplies the time-label baseline y, which is 12 at the default scale of 1.
     */
    public float textScale;
    /**
     * Set true once setSoundFile has built the levels.
     */
    public boolean ready;
    WaveformListener listener;

    public ZoomView(Context context, AttributeSet attrSet) {
        super(context, attrSet);
        setFocusable(false);
        gridPaint = new Paint();
        gridPaint.setAntiAlias(false);
        gridPaint.setColor(1728053247);
        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(false);
        selectedPaint.setColor(-13388315);
        normalPaint = new Paint();
        normalPaint.setAntiAlias(false);
        normalPaint.setColor(-15115662);
        outsidePaint = new Paint();
        outsidePaint.setAntiAlias(false);
        outsidePaint.setColor(-16112595);
        cursorPaint = new Paint();
        cursorPaint.setAntiAlias(true);
        cursorPaint.setStrokeWidth(1.5f);
        // Dashes of 3 pixels on and 2 off for the two selection cursor lines.
        cursorPaint.setPathEffect(new DashPathEffect(new float[]{3.0f, 2.0f}, 0.0f));
        cursorPaint.setColor(-1);
        playbackPaint = new Paint();
        playbackPaint.setAntiAlias(false);
        playbackPaint.setColor(-154);
        timePaint = new Paint();
        timePaint.setTextSize(12.0f);
        timePaint.setAntiAlias(true);
        timePaint.setColor(-570425379);
        timePaint.setShadowLayer(2.0f, 1.0f, 1.0f, -1442840576);
        gestureDetector = new GestureDetector(context, new FlingGestureListener(this));
        heights = null;
        offset = 0;
        playbackPos = -1;
        selectionStart = 0;
        selectionEnd = 0;
        textScale = 1.0f;
        ready = false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Events the detector consumes, such as a fling, are not also sent as seek events.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        // listener must be set before the first non-fling touch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.onSeekStart(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                listener.onSeekEnd();
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onSeekMove(event.getX());
                break;
        }
        return true;
    }

    public final void setSoundFile(FileHandler songFile) {
        soundFile = songFile;
        sampleRate = soundFile.getSampleRate();
        samplesPerFrame = soundFile.getSamplesPerFrame();
        int numFrames = soundFile.getNumFrames();
        int[] frameGains = soundFile.getFrameGains();
        // Smooth each gain with its neighbours
        double[] smoothedGains = new double[numFrames];
        // Edge frames average two gains and inner frames three; for example, gains 3, 6, 9 smooth
        // to 4.5, 6, 7.5. With zero frames the array stays empty.
        if (numFrames == 1) {
            smoothedGains[0] = frameGains[0];
        } else if (numFrames == 2) {
            smoothedGains[0] = frameGains[0];
            smoothedGains[1] = frameGains[1];
        } else if (numFrames > 2) {
            smoothedGains[0] = (frameGains[0] / 2.0d) + (frameGains[1] / 2.0d);
            for (int i = 1; i < numFrames - 1; i++) {
                smoothedGains[i] =
                    (frameGains[i - 1] / 3.0d) + (frameGains[i] / 3.0d) + (frameGains[i + 1] /
                            3.0d);
            }
            smoothedGains[numFrames - 1] =
                (frameGains[numFrames - 2] / 2.0d) + (frameGains[numFrames - 1] / 2.0d);
        }
        // peakGain starts at 1, so gains are scaled only when the smoothed peak exceeds 255, and
        // that peak then maps to 255; for example, a peak of 510 gives scaleFactor 0.5.
        double peakGain = 1.0d;
        for (int i = 0; i < numFrames; i++) {
            if (smoothedGains[i] > peakGain) {
                peakGain = smoothedGains[i];
            }
        }
        double scaleFactor = 1.0d;
        if (peakGain > 255.0d) {
            scaleFactor = 255.0d / peakGain;
        }
        double maxGain = 0.0d;
        // Histogram of scaled gains clamped to 0..255, while maxGain tracks the largest clamped
        // value.
        int[] gainHistogram = new int[256];
        for (int i = 0; i < numFrames; i++) {
            int scaled = (int) (smoothedGains[i] * scaleFactor);
            if (scaled < 0) {
                scaled = 0;
            }
            if (scaled > 255) {
                scaled = 255;
            }
            if (scaled > maxGain) {
                maxGain = scaled;
            }
            gainHistogram[scaled] = gainHistogram[scaled] + 1;
        }
        // Ignore the quietest 5% and the loudest 1% of frames when normalising
        double minGain2 = 0.0d;
        int numBelowMin = 0;
        while (true) {
            // minGain2 ends one past the last bucket counted; with 1000 frames, counting stops
            // once at least 50 frames are included. With fewer than 20 frames the bound is 0, so
            // minGain2 stays 0.
            if (minGain2 >= 255.0d || numBelowMin >= numFrames / 20) {
                break;
            }
            numBelowMin += gainHistogram[(int) minGain2];
            minGain2 += 1.0d;
        }
        double maxGain2 = maxGain;
        int numAboveMax = 0;
        while (true) {
            // Stepping down stops at 2 at the latest. With fewer than 100 frames it does not step,
            // and maxGain2 stays at maxGain.
            if (maxGain2 <= 2.0d || numAboveMax >= numFrames / 100) {
                break;
            }
            numAboveMax += gainHistogram[(int) maxGain2];
            maxGain2 -= 1.0d;
        }
        double[] gainRange = new double[numFrames];
        for (int i = 0; i < numFrames; i++) {
            // Maps minGain2 to 0 and maxGain2 to 1, clamps, then squares; for example, min 10 and
            // max 110 turn a scaled gain of 60 into 0.5, then 0.25.
            double gain = ((smoothedGains[i] * scaleFactor) - minGain2) / (maxGain2 - minGain2);
            if (gain < 0.0d) {
                gain = 0.0d;
            }
            if (gain > 1.0d) {
                gain = 1.0d;
            }
            gainRange[i] = gain * gain;
        }
        // Level 0 doubles the frames, level 1 keeps them, each further level halves them
        maxZoomLevels = 5;
        frameCounts = new int[5];
        zoomFactors = new double[5];
        levels = new double[5][];
        frameCounts[0] = numFrames << 1;
        zoomFactors[0] = 2.0d;
        levels[0] = new double[frameCounts[0]];
        // Level 0 places before each gain the midpoint of it and the previous gain, using half of
        // gain 0 at the start; for example, gains 0.2, 0.4 give 0.1, 0.2, 0.3, 0.4.
        if (numFrames > 0) {
            levels[0][0] = 0.5d * gainRange[0];
            levels[0][1] = gainRange[0];
        }
        for (int i = 1; i < numFrames; i++) {
            levels[0][i * 2] = (gainRange[i - 1] + gainRange[i]) * 0.5d;
            levels[0][(i * 2) + 1] = gainRange[i];
        }
        frameCounts[1] = numFrames;
        levels[1] = new double[frameCounts[1]];
        zoomFactors[1] = 1.0d;
        for (int i = 0; i < frameCounts[1]; i++) {
            levels[1][i] = gainRange[i];
        }
        // Each further level averages column pairs of the level above, and integer halving drops
        // an odd last column; for example, 5 columns become 2.
        for (int j = 2; j < 5; j++) {
            frameCounts[j] = frameCounts[j - 1] / 2;
            levels[j] = new double[frameCounts[j]];
            zoomFactors[j] = zoomFactors[j - 1] / 2.0d;
            for (int i = 0; i < frameCounts[j]; i++) {
                levels[j][i] =
                    (levels[j - 1][i * 2] + levels[j - 1][(i * 2) + 1]) * 0.5d;
            }
        }
        // Longer files start at higher levels, which have fewer columns: level 3 above 5000
        // frames, 2 above 1000, 1 above 300, else 0.
        if (numFrames > 5000) {
            zoomLevel = 3;
        } else if (numFrames > 1000) {
            zoomLevel = 2;
        } else if (numFrames > 300) {
            zoomLevel = 1;
        } else {
            zoomLevel = 0;
        }
        ready = true;
        heights = null;
    }

    /**
     * level must lie in 0..maxZoomLevels-1, because zoomOut and zoomIn do nothing past those
     * bounds and the loops would not end. Stepping one level at a time lets each step rescale the
     * selection and offset.
     */
    public final void setZoomLevel(int level) {
        while (zoomLevel > level) {
            zoomOut();
        }
        while (zoomLevel < level) {
            zoomIn();
        }
    }

    public final void zoomOut() {
        if (zoomLevel > 0) {
            zoomLevel--;
            // A lower level doubles the column count, so positions double and offset keeps the
            // view centre on the same audio; for example, width 400 and offset 100 give centre
            // 300, then 600, so offset becomes 400.
            selectionStart <<= 1;
            selectionEnd <<= 1;
            heights = null;
            int offsetCenter = offset + (getMeasuredWidth() / 2);
            offset = (offsetCenter << 1) - (getMeasuredWidth() / 2);
            if (offset < 0) {
                offset = 0;
            }
            invalidate();
        }
    }

    public final void zoomIn() {
        if (zoomLevel < maxZoomLevels - 1) {
            zoomLevel++;
            // Halving rounds down. For example, width 400 and offset 400 give centre 600, which
            // maps to 300, so offset becomes 100; offset is clamped at 0.
            selectionStart /= 2;
            selectionEnd /= 2;
            double offsetCenter = offset + 0 + (getMeasuredWidth() / 2);
            offset = ((int) offsetCenter) / 2 - (getMeasuredWidth() / 2);
            if (offset < 0) {
                offset = 0;
            }
            heights = null;
            invalidate();
        }
    }

    public final int getFrameCount() {
        try {
            // Before setSoundFile, frameCounts is null, so the catch returns 1; the conversions
            // below fall back the same way while zoomFactors is null.
            return frameCounts[zoomLevel];
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    public final int timeToFrame(double seconds) {
        try {
            // Rounds to the nearest frame without zoom; for example, 2 s at 44100 Hz with 1152
            // samples per frame gives 76.56, so 77.
            return (int) (((seconds * sampleRate) / samplesPerFrame) + 0.5d);
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    public final int timeToPixel(double seconds) {
        try {
            // As timeToFrame but scaled by the current zoom factor; at level 2 (0.5) the same 2 s
            // gives 38.28, so 38.
            return (int)
                   (((zoomFactors[zoomLevel] * seconds) * sampleRate) / samplesPerFrame + 0.5d);
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    public final double pixelsToSeconds(int x) {
        try {
            // Inverse of timeToPixel without rounding; onDraw uses pixelsToSeconds(1) as the
            // seconds per column.
            return ((double) x * samplesPerFrame) / (sampleRate * zoomFactors[zoomLevel]);
        } catch (Exception e) {
            e.printStackTrace();
            return 1.0d;
        }
    }

    public final int millisToPixels(int millis) {
        try {
            // For example, 1000 ms at level 1 with 44100 Hz and 1152 samples per frame gives
            // 38.28, so 38 pixels.
            return (int) (((((double) millis * sampleRate) * zoomFactors[zoomLevel]) / (samplesPerFrame *
                           1000.0d)) + 0.5d);
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    public final int pixelsToMillis(int pixels) {
        try {
            return (int)
                   ((pixels * (samplesPerFrame * 1000.0d)) / (sampleRate * zoomFactors[zoomLevel]) +
                    0.5d);
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    public final void setParameters(int startPixels, int endPixels, int
                                    offsetGoalPixels) {
        // Values are taken as current-level columns without clamping, and no invalidate is called,
        // so they show on the next draw.
        selectionStart = startPixels;
        selectionEnd = endPixels;
        offset = offsetGoalPixels;
    }

    public final void setPlayback(int pos) {
        // Also not followed by invalidate; the marker moves on the next draw.
        playbackPos = pos;
    }

    public final void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        Paint fillPaint;
        super.onDraw(canvas);
        if (soundFile == null) {
            return;
        }
        if (heights == null) {
            // Built once per level from the measured height at that moment, scaling each 0..1
            // value by half the height minus one.
            int halfHeight = (getMeasuredHeight() / 2) - 1;
            heights = new int[frameCounts[zoomLevel]];
            for (int i = 0; i < frameCounts[zoomLevel]; i++) {
                heights[i] = (int) (levels[zoomLevel][i] * halfHeight);
            }
        }
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int start = offset;
        // Columns remaining after offset, capped at the view width; if offset is past the end, no
        // waveform columns are drawn.
        int width = heights.length - start;
        int centerY = measuredHeight / 2;
        if (width > measuredWidth) {
            width = measuredWidth;
        }
        double secondsPerPixel = pixelsToSeconds(1);
        // When pixels are coarse, only every fifth second gets a grid line
        boolean startWithTick = secondsPerPixel > 0.02d;
        double seconds = start * secondsPerPixel;
        int lastTickSecs = (int) seconds;
        int x = 0;
        while (x < width) {
            x++;
            seconds += secondsPerPixel;
            // A line marks the first column whose time reaches a new whole second; for example,
            // 0.015 s per column from 0 puts the 1 s line at column 67.
            int tickSecs = (int) seconds;
            if (tickSecs != lastTickSecs) {
                lastTickSecs = tickSecs;
                if (!startWithTick || lastTickSecs % 5 == 0) {
                    canvas.drawLine(x, 0.0f, x, measuredHeight, gridPaint);
                }
            }
        }
        for (int i = 0; i < width; i++) {
            // Columns outside the selection first get a full-height background line, then the bar
            // in normalPaint; selected columns get only the bar in selectedPaint.
            if (i + start < selectionStart || i + start >= selectionEnd) {
                canvas.drawLine(i, 0.0f, i, measuredHeight, outsidePaint);
                fillPaint = normalPaint;
            } else {
                fillPaint = selectedPaint;
            }
            // The bar runs from heights above the centre to heights + 1 below it, so a zero height
            // still draws one pixel.
            canvas.drawLine(i, centerY - heights[start + i], i, centerY + 1 + heights[start + i],
                            fillPaint);
            if (i + start == playbackPos) {
                canvas.drawLine(i, 0.0f, i, measuredHeight, playbackPaint);
            }
        }
        // Columns right of the waveform's end are filled with the outside background.
        for (int i = width; i < measuredWidth; i++) {
            canvas.drawLine(i, 0.0f, i, measuredHeight, outsidePaint);
        }
        int startX = selectionStart;
        // Cursors are moved into view coordinates by subtracting start and adding half a pixel.
        // The start cursor leaves the top 30 pixels clear, and the end cursor leaves the bottom
        // 30.
        canvas.drawLine(startX - start + 0.5f, 30.0f, startX - start + 0.5f, measuredHeight,
                        cursorPaint);
        int endX = selectionEnd;
        canvas.drawLine(endX - start + 0.5f, 0.0f, endX - start + 0.5f, measuredHeight - 30,
                        cursorPaint);
        // Time labels every 1, 5 or 15 seconds, keeping them at least 50 pixels apart
        double interval = 1.0d;
        // For example, 0.05 s per column is 20 columns per second, under 50, so 5 s is used; 5 s
        // is 100 columns, so it stays at 5.
        if (1.0d / secondsPerPixel < 50.0d) {
            interval = 5.0d;
        }
        if (interval / secondsPerPixel < 50.0d) {
            interval = 15.0d;
        }
        double timeCode = start * secondsPerPixel;
        int lastTimeCode = (int) (timeCode / interval);
        int labelX = 0;
        while (labelX < width) {
            labelX++;
            timeCode += secondsPerPixel;
            int labelSeconds = (int) timeCode;
            int timeCodeIntervalSecs = (int) (timeCode / interval);
            // A label is drawn when timeCode crosses an interval boundary, centred on that column
            // by half its measured width, with the whole seconds split into minutes and seconds.
            if (timeCodeIntervalSecs != lastTimeCode) {
                lastTimeCode = timeCodeIntervalSecs;
                String minutesText = "" + labelSeconds / 60;
                String secondsText = "" + labelSeconds % 60;
                // Seconds below 10 get a one-character prefix, so that part is always two
                // characters.
                if (labelSeconds % 60 < 10) {
                    secondsText = new StringBuilder(new String(new byte[]{48}, 0)).append(secondsText).toString();
                }
                String timeString =
                    new StringBuilder(String.valueOf(minutesText)).append(new String(new byte[]{58},
                            0)).append(secondsText).toString();
                // The baseline sits at 12 times textScale, cast to int.
                canvas.drawText(timeString, (float) labelX - (float) (timePaint.measureText(timeString) *
                                                          0.5d), (int) (12.0f * textScale),
                                timePaint);
            }
        }
        // Runs after every draw that has a sound file; with no file, onDraw returns before this.
        if (listener != null) {
            listener.onDrawComplete();
        }
    }

    /**
     * onFling gets the horizontal fling velocity; onSeekStart and onSeekMove get the touch x in
     * view pixels; onSeekEnd comes on touch up; onDrawComplete follows each full draw.
     */
    public interface WaveformListener {
        void onFling(float flingVelocity);

        void onSeekEnd();

        void onSeekMove(float screenX);

        void onSeekStart(float screenX);

        void onDrawComplete();
    }
}
