/*
 * A service that plays tracks from the list in App.trackCursor through one static MediaPlayer,
 * which the static helpers below also query and control. onCreate attaches error, completion and
 * call-state listeners. onStart takes a row index and a play flag from the intent extras, passes
 * them to the instance registered in App.playbackManager, and posts PlayerStartRunnable.
 * playCurrent prepares the file at playIndex, dropping rows whose file is gone and advancing with
 * moveToNext, which applies App.repeatMode and App.shuffle. onDestroy unregisters the call
 * listener, releases the player and clears the shared state.
 */
package app.ui;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;

import uk.hebe3.comm.App;

public class PlaybackManager extends Service {

    /**
     * Static, so it outlives any one instance. After onDestroy sets it to null, the static helpers
     * below fall into their catch blocks and return false or 0.
     */
    public static MediaPlayer player;
    private TelephonyManager telephonyManager;
    private CallStateListener phoneListener;
    boolean startPlaying;
    /**
     * A row in App.trackCursor; it stays -1 until an intent supplies an index of 0 or more.
     */
    int playIndex;
    Handler handler;
    /**
     * Indices already used in the current shuffle round, kept by nextRandomIndex.
     */
    final ArrayList<Integer> playedIndices;
    
    // Obfuscated encoded string array
    static final byte[] stringTable = {
        83, -40, -120, -46, 2, -1, 5, -9, 11, -14,
        6, -27, 11, -3, -12, 5, 67, -86, 3, 77,
        -82, 2, 9, -26, 87, -86, 10, -3, -12, 81,
        -86, -7, 7, 9, 67, -81, 7, 68, -67, -22,
        15, -7, -8, 77, -72, -5, -5, 5, 66, -21,
        5, 8, -10, 5, 4, -19, 2, 9, -26, 24,
        -19, -1, -6, 8, -13, 9, -8, -1, 6, -9,
        -1, 7, -21, 5, 8, -10, 5, 4, -17, 7,
        -2, -1, 3, -19, 2, 9, -26, -13, 8, -21,
        6, -3, 11, -14, 6, -19, -4, 9, -12, -3,
        4, 11, -14, 6
    };

    private static int decodeSeed = 80;

    public PlaybackManager() {
        playIndex = -1;
        startPlaying = false;
        handler = new Handler();
        playedIndices = new ArrayList<>();
    }

    @Override
    public void onCreate() {
        // An existing player is reused, but its listeners are replaced so that they refer to this
        // instance.
        if (player == null) {
            player = new MediaPlayer();
        }

        player.setOnErrorListener(new PlayerErrorListener(this));
        player.setOnCompletionListener(new PlaybackCompletionListener(this));
        telephonyManager = (TelephonyManager) getSystemService(decodeString(stringTable[18], -stringTable[11], stringTable[5] + 1));
        phoneListener = new CallStateListener(this);
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // A missing index reads as -1. Only an index of 0 or more replaces playIndex and
                // reads the play flag, so other starts keep the earlier values.
                int index = extras.getInt(decodeString(-stringTable[78], -stringTable[3], stringTable[40]), -1);
                if (index >= 0) {
                    playIndex = index;
                    startPlaying = extras.getBoolean(decodeString(-stringTable[78], (-stringTable[78]) | 6, stringTable[8]));
                }
            }
        }
        
        // The first instance with an index registers itself. Any later start, including one on the
        // registered instance, stops and resets the shared player and passes the index to the
        // registered instance.
        if (playIndex >= 0) {
            if (App.playbackManager == null) {
                App.playbackManager = this;
            } else {
                try {
                    player.stop();
                } catch (Exception e) {
                } finally {
                    try {
                        player.reset();
                    } catch (Exception e) {
                    }
                }
                App.playbackManager.playIndex = playIndex;
            }
        }
        
        // Posted rather than run, so it executes after onStart returns.
        handler.post(new PlayerStartRunnable(this));
        if (!App.inForeground) {
            Intent serviceIntent = new Intent(this, HostActivity2.class);
            // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
            serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(serviceIntent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);

        if (player != null) {
            // stop throws in some player states. reset in the finally block still runs, and
            // release is tried on its own, so one failure does not skip the others.
            try {
                player.stop();
            } catch (Exception e) {
            } finally {
                try {
                    player.reset();
                } catch (Exception e) {
                }
            }
            
            try {
                player.release();
            } catch (Exception e) {
            }
        }
        
        if (App.trackCursor != null) {
            App.trackCursor.close();
            App.trackCursor = null;
        }
        
        player = null;
        App.playbackManager = null;
    }

    public final boolean playCurrent() {
        try {
            if (!FileUtils.isExternalStorageReady(this)) {
                return false;
            }

            App.trackCursor.moveToPosition(playIndex);
            // Column 1 of the track cursor holds the file path.
            String filePath = App.trackCursor.getString(1);
            
            // On this path the method returns true with the player prepared but not yet started.
            if (FileUtils.fileExists(filePath)) {
                try {
                    player.reset();
                } catch (Exception e) {
                }
                player.setDataSource(filePath);
                player.prepare();
                return true;
            }

            // The file is gone: drop it from the stored lists and move on
            App.dbHelper.trackDao.deleteByPath(filePath);
            App.dbHelper.listDao.removeByPath(filePath);
            App.trackCursor.requery();
            // The track that followed now stands at playIndex: step back so that modes 0 and 2 move onto it.
            if (!App.shuffle && (App.repeatMode == 0 || App.repeatMode == 2)) {
                playIndex--;
            }
            
            // If there is no valid next row, the attempt ends with false.
            if (!moveToNext()) {
                return false;
            }
            
            // Each pass removes the row of a missing file, so recursion stops at the first
            // existing file or when no next row remains.
            if (!playCurrent()) {
                return false;
            }
        } catch (Exception e) {
            // Any exception, such as a cursor position outside the list, shows a short toast and
            // returns false. The text is 39 characters long and is built from table entries
            // starting at index 11, with decodeSeed + 4 = 84 as the shift.
            Toast.makeText(this, decodeString(30, decodeSeed + 4, 34), 
                          Toast.LENGTH_SHORT).show();
            return false;
        }
        
        try {
            // Reached only after a recursive call has prepared a later track; that player is
            // started here.
            player.start();
        } catch (Exception ex) {
        }
        
        return false;
    }

    public static void resetPlayer() {
        try {
            player.reset();
        } catch (Exception e) {
        }
    }

    public static boolean seekTo(int pos) {
        try {
            player.seekTo(pos);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isPlaying() {
        try {
            return player.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isReady() {
        try {
            // True when the player is not playing but reports a duration above 0, such as a paused
            // track.
            return !isPlaying() && getDuration() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isShuffle() {
        return App.shuffle;
    }

    /**
     * Picks a random index not played yet in this round. Once the history holds as many indices
     * as the list has rows (more, after removed tracks shrank it), it is cleared and a new round
     * starts.
     */
    public final int nextRandomIndex() {
        Random random = new Random();
        int cnt = App.trackCursor.getCount();
        
        // With 3 rows and history {0, 2}, the loop below redraws until it gets 1. The next call
        // then finds 3 entries and starts a new round.
        if (playedIndices.size() >= cnt) {
            playedIndices.clear();
        }
        
        int idx;
        do {
            // nextInt throws when cnt is 0, so callers check the count first, as moveToNext does.
            idx = random.nextInt(cnt);
        } while (playedIndices.contains(idx));
        
        playedIndices.add(idx);
        return idx;
    }

    public static int getRepeatMode() {
        return App.repeatMode;
    }

    public static void setRepeatMode(int mode) {
        App.repeatMode = mode;
    }

    public static int getDuration() {
        try {
            return player.getDuration();
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getCurrentPosition() {
        try {
            return player.getCurrentPosition();
        } catch (Exception e) {
            return 0;
        }
    }

    public final boolean moveToNext() {
        int cnt = App.trackCursor.getCount();
        
        // Mode 0 steps forward and stops at the end: with 5 rows, index 4 becomes 5 and the method
        // returns false.
        if (App.repeatMode == 0) {
            if (App.shuffle) {
                if (cnt == 0) {
                    return false;
                }
                playIndex = nextRandomIndex();
            } else {
                playIndex++;
            }
        }
        
        // Mode 2 wraps around: with 5 rows, index 4 becomes 0 and the method returns true.
        if (App.repeatMode == 2) {
            if (App.shuffle) {
                if (cnt == 0) {
                    return false;
                }
                playIndex = nextRandomIndex();
            } else {
                playIndex++;
                if (playIndex >= cnt) {
                    playIndex = 0;
                }
            }
        }
        
        // Any other mode leaves playIndex unchanged, so the same row is chosen again as long as it
        // lies inside the list.
        return playIndex < cnt;
    }

    // Decodes a string from the table; the length is derived from the third argument
    static String decodeString(int off, int shift, int addend) {
        // The first byte is 115 - off. Each later byte is the previous one minus the table entry
        // at idx, minus 2, with idx starting at 95 - shift, and the length is addend + 5.
        int length = addend + 5;
        int i = -1;
        int c = 115 - off;
        int idx = 95 - shift;
        byte[] bytes = new byte[length];
        int last = length - 1;
        
        while (true) {
            i++;
            bytes[i] = (byte) c;
            if (i == last) {
                return new String(bytes, 0);
            }
            int b = -stringTable[idx];
            idx++;
            c = b + c - 2;
        }
    }
}
