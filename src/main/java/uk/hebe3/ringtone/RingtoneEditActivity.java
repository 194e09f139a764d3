/*
 * Loads the sound file named by the intent's data into a waveform view, lets the user drag and
 * type start and end positions, plays the selection and hands a save request on with a name and
 * one of four kinds. The start, end, scroll offset and play head are all held as waveform pixels
 * and are converted to milliseconds, seconds or frames through the waveform view only when playing
 * or saving. Touch, fling, play and completion callbacks change these fields and then call
 * updateDisplay, which eases the scroll, clamps every position and pushes them to the view and
 * markers. onDrawComplete posts UpdateRunnable again while anything is still moving. Loading runs
 * on a worker thread, and its result comes back to the UI thread through handler into
 * finishLoading.
 */
package uk.hebe3.ringtone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

import app.ui.ActivityActionClickListener;
import app.ui.FileHandler;
import app.ui.FileUtils;
import app.ui.FilterOwner;
import app.ui.ForwardClickListener;
import app.ui.PlayToggleListener;
import app.ui.RefreshClickListener2;
import app.ui.ResetClickListener;
import app.ui.ResetClickListener2;
import app.ui.RewindClickListener;
import app.ui.RingtoneCancelListener;
import app.ui.RingtoneEditHandler;
import app.ui.RingtoneMediaInfo;
import app.ui.RingtoneNameUpdater;
import app.ui.TimeFieldWatcher;
import app.ui.TrialChecker;
import app.ui.UpdateRunnable;
import app.ui.ZoomRunnable;
import app.ui.ZoomView;

/**
 * The ringtone editor: loads the file named by the intent's data into the waveform, lets the
 * user set start and end, play the selection and save it as one of four kinds. Positions are
 * waveform pixels at the current zoom level.
 */
public class RingtoneEditActivity extends Activity
        implements ZoomView.WaveformListener, MediaPlayer.OnCompletionListener {

    // The string table is not in the source: only its shape is kept, and decodeString gives "".
    public static int stringSeed;
    public static final byte[] stringData = new byte[396];

    public static String decodeString(int a, int b, int c) {
        return "";
    }

    public ZoomView waveformView;
    public View startMarker;
    public View endMarker;
    public EditText startText;
    public EditText endText;
    /**
     * Selection bounds in pixels; updateDisplay clamps both into 0..maxPos before drawing.
     */
    public int startPos;
    public int endPos;
    public int lastStartPos = -1;
    public int lastEndPos = -1;
    /**
     * Set from the waveform's frame count once loading ends; it bounds both markers and, through
     * maxOffset, the scroll.
     */
    public int maxPos;
    /**
     * offset is the pixel shown at the waveform's left edge, since each marker is drawn at its
     * position minus offset; offsetGoal is the offset that updateDisplay eases toward.
     */
    public int offset;
    public int offsetGoal;
    public boolean isPlaying;
    public MediaPlayer player;
    public int playStartMsec;
    /**
     * The file time, in ms, at which updateDisplay stops playback.
     */
    public int playEndMsec;
    /** Milliseconds added to the player's position to give the position in the file. */
    public int playStartOffset;
    /**
     * Play head in pixels, recomputed from the player on each update while playing.
     */
    public int playPosition;
    public Handler handler;
    public Runnable timerRunnable;
    public float textScale;
    /**
     * Returned from the load progress callback and checked in finishLoading; onDestroy clears it.
     */
    public boolean keepLoading;
    /**
     * Written by applyChoice.
     */
    public int fileKind;

    private String path;
    private String title = "";
    private FileHandler soundFile;
    /** TrialChecker's answer: whether the player plays a slice of the file given by offset. */
    private boolean playsSlices;
    private ProgressDialog progressDialog;
    private ImageButton playButton;
    private ImageButton zoomInButton;
    private ImageButton zoomOutButton;
    /**
     * Decays by a fifth on each update and drops to zero below 30.
     */
    private int flingVelocity;
    /**
     * While true, updateDisplay leaves offset where onSeekMove put it.
     */
    private boolean touchDragging;
    private float touchStart;
    private int touchInitialOffset;

    /** Plain decimal seconds, so that the time fields parse back with Double.parseDouble. */
    public static String formatTime(double seconds) {
        // Locale.US keeps a '.' as the decimal mark on every device, so 1.5 gives "1.50" and never
        // "1,50".
        return String.format(Locale.US, "%.2f", seconds);
    }

    /**
     * The message goes to the handler it was obtained for, with the choice in arg1.
     */
    public static void sendChoice(int choice, Message message) {
        message.arg1 = choice;
        message.sendToTarget();
    }

    public static void applyChoice(RingtoneEditActivity activity, int kind) {
        activity.fileKind = kind;
    }

    /** Saves the selection under title; FilterOwner writes it and hands it to RingtoneSaver. */
    public static void saveSelection(RingtoneEditActivity activity, CharSequence title) {
        ZoomView waveform = activity.waveformView;
        // Pixels become seconds, then a frame index, at the waveform's current zoom.
        int startFrame = waveform.timeToFrame(waveform.pixelsToSeconds(activity.startPos));
        int endFrame = waveform.timeToFrame(waveform.pixelsToSeconds(activity.endPos));
        File dir = new File(activity.path).getParentFile();
        String name = FileUtils.toSafeFileName(title.toString());
        // The copy keeps the source's extension, taken from the last '.' of the path.
        String extension = activity.path.substring(activity.path.lastIndexOf('.'));
        File outFile = new File(dir, name + extension);
        // Adds a counter until the name is free, e.g. tone.mp3 taken leads to tone1.mp3, then
        // tone2.mp3.
        for (int i = 1; outFile.exists(); i++) {
            outFile = new File(dir, name + i + extension);
        }
        // The last argument is the frame count of the selection, not its end frame.
        new FilterOwner(activity, activity.soundFile, title, outFile, startFrame, endFrame - startFrame).start();
    }

    public static void resetPlayback(RingtoneEditActivity activity) {
        // The player is released and nulled, so onPlay always builds a new one.
        if (activity.player != null) {
            activity.player.release();
            activity.player = null;
        }
        activity.isPlaying = false;
        // A play position of -1 hides the play head.
        activity.waveformView.setPlayback(-1);
        activity.updateButtons();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // toString keeps a '#' or '?' that getPath would cut off
        path = getIntent().getData().toString();
        try {
            title = new RingtoneMediaInfo(this, path).title;
        } catch (Exception e) {
            // a name without an extension
        }
        // Screen density, kept for scaling the waveform's text.
        textScale = getResources().getDisplayMetrics().density;
        handler = new Handler();
        buildLayout();
        // Removed again in onDestroy, so it cannot run against a destroyed editor.
        timerRunnable = new RingtoneNameUpdater(this);
        handler.postDelayed(timerRunnable, 100);
        loadFromFile();
    }

    @Override
    protected void onDestroy() {
        // Cleared first, so a load still running ends in finishLoading closing the editor instead
        // of filling the view.
        keepLoading = false;
        handler.removeCallbacks(timerRunnable);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    private void buildLayout() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        FrameLayout frame = new FrameLayout(this);
        waveformView = new ZoomView(this, null);
        waveformView.setListener(this);
        frame.addView(waveformView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The start line is drawn from 30 px down and the end line stops 30 px above the bottom,
        // which leaves room for the markers.
        startMarker = newMarker(frame, Gravity.TOP | Gravity.LEFT);
        endMarker = newMarker(frame, Gravity.BOTTOM | Gravity.LEFT);
        // Height 0 with weight 1 gives the waveform all the height the fields and buttons leave.
        root.addView(frame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

        LinearLayout fields = new LinearLayout(this);
        startText = newTimeField(fields);
        endText = newTimeField(fields);
        root.addView(fields);

        LinearLayout buttons = new LinearLayout(this);
        zoomOutButton = newButton(buttons, android.R.drawable.btn_minus, new ResetClickListener2(this));
        zoomInButton = newButton(buttons, android.R.drawable.btn_plus, new RefreshClickListener2(this));
        newButton(buttons, android.R.drawable.ic_media_rew, new RewindClickListener(this));
        playButton = newButton(buttons, android.R.drawable.ic_media_play, new ActivityActionClickListener(this));
        newButton(buttons, android.R.drawable.ic_media_ff, new ForwardClickListener(this));
        newButton(buttons, android.R.drawable.ic_menu_mylocation, new PlayToggleListener(this));
        newButton(buttons, android.R.drawable.ic_menu_revert, new ResetClickListener(this));
        newButton(buttons, android.R.drawable.ic_menu_save, new SaveClickListener());
        root.addView(buttons);

        setContentView(root);
        // Uses the waveform's zoom before any file is loaded; finishLoading calls it again.
        enableZoomButtons();
    }

    private View newMarker(FrameLayout frame, int gravity) {
        View marker = new View(this);
        marker.setBackgroundColor(Color.WHITE);
        marker.setFocusable(true);
        // Each marker is 12 dp wide and 30 px tall, placed at the top or bottom by gravity.
        frame.addView(marker, new FrameLayout.LayoutParams(FileUtils.dpToPx(this, 12), 30, gravity));
        return marker;
    }

    private EditText newTimeField(LinearLayout row) {
        EditText field = new EditText(this);
        // A decimal number keypad, so the field holds text like the output of formatTime.
        field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        field.setSingleLine(true);
        // Both fields report to a TimeFieldWatcher of their own that is built on this editor.
        field.addTextChangedListener(new TimeFieldWatcher(this));
        row.addView(field, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        return field;
    }

    private ImageButton newButton(LinearLayout row, int image, View.OnClickListener listener) {
        ImageButton button = new ImageButton(this);
        button.setImageResource(image);
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        button.setOnClickListener(listener);
        // Weight 1 with width 0 gives all buttons the same width; each is 48 dp high.
        row.addView(button, new LinearLayout.LayoutParams(0, FileUtils.dpToPx(this, 48), 1.0f));
        return button;
    }

    /**
     * Reads the file on a worker thread behind a cancelable progress dialog. The same thread asks
     * TrialChecker how playback may be done, since its probe must not block the UI thread.
     */
    private void loadFromFile() {
        // Set before the thread starts, so the progress callback does not report a stop at once.
        keepLoading = true;
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(true);
        // Cancelling the dialog is handled by RingtoneCancelListener.
        progressDialog.setOnCancelListener(new RingtoneCancelListener(this));
        progressDialog.show();
        new Thread() {
            @Override
            public void run() {
                FileHandler loaded = null;
                try {
                    loaded = FileHandler.create(path, new FileHandler.ProgressCheck() {
                        @Override
                        public boolean accept(double fraction) {
                            // The fraction runs from 0 to 1 and is scaled to the bar's max, e.g.
                            // 0.25 of a max of 100 shows 25.
                            progressDialog.setProgress((int) (progressDialog.getMax() * fraction));
                            return keepLoading;
                        }
                    });
                    // Reached only after the file was read; when create throws, playsSlices stays
                    // false.
                    playsSlices = TrialChecker.checkTrial(
                            PreferenceManager.getDefaultSharedPreferences(RingtoneEditActivity.this));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A final copy, since the posted Runnable cannot read the reassigned local.
                final FileHandler result = loaded;
                // handler was created on the UI thread in onCreate, so finishLoading runs there.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finishLoading(result);
                    }
                });
            }
        }.start();
    }

    /** A cancelled or failed load closes the editor. */
    private void finishLoading(FileHandler loaded) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // loaded is null after an IOException, and keepLoading is false after onDestroy.
        if (!keepLoading || loaded == null) {
            finish();
            return;
        }
        soundFile = loaded;
        waveformView.setSoundFile(soundFile);
        maxPos = waveformView.getFrameCount();
        // The selection starts as the whole file, with the waveform scrolled to its beginning.
        startPos = 0;
        endPos = maxPos;
        offset = 0;
        offsetGoal = 0;
        updateDisplay();
        enableZoomButtons();
        // applies the display density to the waveform's labels
        handler.post(new ZoomRunnable(this, waveformView.zoomLevel));
    }

    public synchronized void updateDisplay() {
        int width = waveformView.getMeasuredWidth();
        if (isPlaying) {
            // When playing a slice the player counts from the slice's start, so that start is
            // added, e.g. a slice from 5000 ms with the player at 1200 ms gives 6200 ms.
            int now = player.getCurrentPosition() + playStartOffset;
            playPosition = waveformView.millisToPixels(now);
            // Keeps the play head in the middle of the view.
            offsetGoal = playPosition - width / 2;
            if (now >= playEndMsec) {
                resetPlayback(this);
            }
        }
        if (!touchDragging) {
            if (flingVelocity != 0) {
                // E.g. a velocity of 300 moves 10 px, then becomes 240, 192, 153 and so on, until
                // it falls under 30 and stops.
                offset += flingVelocity / 30;
                flingVelocity = flingVelocity * 4 / 5;
                if (Math.abs(flingVelocity) < 30) {
                    flingVelocity = 0;
                }
                offsetGoal = offset;
            } else if (offset != offsetGoal) {
                // moves a tenth of the way, at least one pixel
                int step = (offsetGoal - offset) / 10;
                // E.g. offset 0 and goal 100 step by 10, but at offset 95 the tenth rounds to 0
                // and one pixel is taken instead.
                offset += step != 0 ? step : (offsetGoal > offset ? 1 : -1);
            }
        }
        // Lets the end scroll only to the middle of the view, e.g. maxPos 1000 in a 400 px view
        // gives a maximum offset of 800.
        int maxOffset = Math.max(0, maxPos - width / 2);
        offset = Math.max(0, Math.min(offset, maxOffset));
        offsetGoal = Math.max(0, Math.min(offsetGoal, maxOffset));
        startPos = Math.max(0, Math.min(startPos, maxPos));
        endPos = Math.max(0, Math.min(endPos, maxPos));
        waveformView.setParameters(startPos, endPos, offset);
        waveformView.setPlayback(isPlaying ? playPosition : -1);
        waveformView.invalidate();
        // Subtracts half the marker's width, so the marker is centred on its position.
        startMarker.setTranslationX(startPos - offset - startMarker.getWidth() / 2f);
        endMarker.setTranslationX(endPos - offset - endMarker.getWidth() / 2f);
    }

    public void updateButtons() {
        playButton.setImageResource(isPlaying ? android.R.drawable.ic_media_pause
                                              : android.R.drawable.ic_media_play);
    }

    public void enableZoomButtons() {
        // Zoom levels run from 0 to maxZoomLevels - 1, and each button is enabled only while a
        // step remains in its direction.
        zoomInButton.setEnabled(waveformView.zoomLevel < waveformView.maxZoomLevels - 1);
        zoomOutButton.setEnabled(waveformView.zoomLevel > 0);
    }

    /** Scrolls so that the marker stands in the middle of the waveform. */
    public void markerFocus(View marker) {
        // Any view other than the start marker is taken as the end marker.
        int pos = marker == startMarker ? startPos : endPos;
        offsetGoal = pos - waveformView.getMeasuredWidth() / 2;
        updateDisplay();
    }

    /**
     * Plays from startPixel to endPos; a second press stops. When TrialChecker found that the
     * player honours an offset and length, only the selection's bytes are handed to it;
     * otherwise it gets the whole file and seeks to the start.
     */
    public synchronized void onPlay(int startPixel) {
        if (isPlaying) {
            resetPlayback(this);
            updateDisplay();
            return;
        }
        try {
            // Both ends of the play range come from pixels at the current zoom.
            playStartMsec = waveformView.pixelsToMillis(startPixel);
            playEndMsec = waveformView.pixelsToMillis(endPos);
            player = new MediaPlayer();
            if (playsSlices) {
                // Frames become byte offsets in the file through the loaded sound file.
                int startByte = soundFile.getOffset(
                        waveformView.timeToFrame(waveformView.pixelsToSeconds(startPixel)));
                int endByte = soundFile.getOffset(
                        waveformView.timeToFrame(waveformView.pixelsToSeconds(endPos)));
                FileInputStream in = new FileInputStream(path);
                player.setDataSource(in.getFD(), startByte, endByte - startByte);
                // After setDataSource with a descriptor returns, the caller may close it.
                in.close();
                playStartOffset = playStartMsec;
            } else {
                player.setDataSource(path);
                playStartOffset = 0;
            }
            player.setOnCompletionListener(this);
            player.prepare();
            // Only the whole file needs a seek; a slice already starts at the selection.
            if (!playsSlices) {
                player.seekTo(playStartMsec);
            }
            player.start();
            isPlaying = true;
        } catch (Exception e) {
            e.printStackTrace();
            resetPlayback(this);
        }
        updateDisplay();
        updateButtons();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        resetPlayback(this);
        updateDisplay();
    }

    @Override
    public void onFling(float flingVelocity) {
        touchDragging = false;
        // The sign is flipped as in onSeekMove, where moving the finger right lowers the offset.
        this.flingVelocity = (int) -flingVelocity;
        updateDisplay();
    }

    @Override
    public void onSeekStart(float screenX) {
        touchDragging = true;
        touchStart = screenX;
        touchInitialOffset = offset;
        flingVelocity = 0;
    }

    @Override
    public void onSeekMove(float screenX) {
        // E.g. a touch begun at x 300 with offset 50, moved to x 200, gives offset 150.
        offset = touchInitialOffset + (int) (touchStart - screenX);
        updateDisplay();
    }

    @Override
    public void onSeekEnd() {
        touchDragging = false;
        // Setting the goal to the current offset keeps updateDisplay from easing the view back.
        offsetGoal = offset;
    }

    /** Keeps redrawing while playing or scrolling. */
    @Override
    public void onDrawComplete() {
        // Reposts an update only while something is still moving, so a still view stops redrawing.
        if (isPlaying || flingVelocity != 0 || offset != offsetGoal) {
            handler.post(new UpdateRunnable(this));
        }
    }

    /**
     * The save dialog: a name, first the file's title, and the kind, 0 to 3, which RingtoneSaver
     * reads from fileKind. Its texts are not in the source.
     */
    private final class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            LinearLayout box = new LinearLayout(RingtoneEditActivity.this);
            box.setOrientation(LinearLayout.VERTICAL);
            final EditText name = new EditText(RingtoneEditActivity.this);
            name.setText(title);
            box.addView(name);
            final RadioGroup kinds = new RadioGroup(RingtoneEditActivity.this);
            kinds.setOrientation(LinearLayout.HORIZONTAL);
            // Four kinds with indexes 0 to 3; the last is checked first.
            for (int i = 0; i < 4; i++) {
                RadioButton kind = new RadioButton(RingtoneEditActivity.this);
                // RadioGroup tracks the checked button by id, so each needs its own.
                kind.setId(View.generateViewId());
                kinds.addView(kind);
            }
            kinds.check(kinds.getChildAt(3).getId());
            box.addView(kinds);
            new AlertDialog.Builder(RingtoneEditActivity.this)
                    .setView(box)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Message m = Message.obtain(new RingtoneEditHandler(RingtoneEditActivity.this));
                            // Turns the checked button's id back into its index, 0 to 3, which
                            // becomes the message's arg1.
                            m.arg1 = kinds.indexOfChild(kinds.findViewById(kinds.getCheckedRadioButtonId()));
                            m.obj = name.getText().toString();
                            m.sendToTarget();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }
}
