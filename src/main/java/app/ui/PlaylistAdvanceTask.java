/*
 * Moves App.playbackManager to the next track, wrapping to 0 after the last cursor row or taking a
 * random index in shuffle mode. It then plays that track and restarts the player only if it was
 * playing before. On success it refreshes the now-playing view through owner.owner; with an empty
 * cursor it shows a short toast instead. With no manager it does nothing.
 */
package app.ui;

import android.widget.Toast;

import uk.hebe3.comm.App;

final class PlaylistAdvanceTask implements Runnable {
	private MainScreen owner;
	PlaylistAdvanceTask(MainScreen screen) { owner = screen; }
	
	private static final byte[] encodedBytes = { 125,-95,-84,80,-35,4,-31,6,-4,-17,-8,77,-80,-17,76,-76,-15,-10,-11,-12,81 }; 
	
	public final void run() {
        		
		if(App.playbackManager != null) {
		
			boolean canAdvance = false;
			PlaybackManager manager = App.playbackManager;

			int itemNum = App.trackCursor.getCount();
			int lastIndex = 0;
			
	    	if(itemNum == 0) {
	    		canAdvance = false;
	    	}
	    	
	    	else {
			
				lastIndex = itemNum-1;
	
				boolean wasPlaying = PlaybackManager.isPlaying();
	
				if(!PlaybackManager.isShuffle()) {
					manager.playIndex++;
					// For example, with 5 rows, index 4 becomes 5, which exceeds lastIndex 4 and
					// wraps to 0.
					if(manager.playIndex > lastIndex) {
						manager.playIndex = 0;
					}
				}
				else {
					manager.playIndex = manager.nextRandomIndex();
				}
	    	
				manager.playCurrent();
				if(wasPlaying) {
					try {
						PlaybackManager.player.start();
					}
					catch(Exception e) {}
				}
				canAdvance = true;
	    	}
			
			if(canAdvance) {
				owner.owner.refreshNowPlaying();
			} else {
			    
			    // Nothing to play
			    Toast.makeText(
			    		  owner.owner
			    		, decodeString()
			    		, Toast.LENGTH_SHORT).show();
				
				
			}
			
			
		}
	}
	
     private static String decodeString() {

    	int key = 80;
    	byte[] keyBits = encodedBytes;

    	byte[] array = new byte[18];

    	// Reads begin at encodedBytes[4] and use entries 4 through 20, one per byte after the
    	// first. Each step subtracts the entry and then 7.
    	int i = 4;
    	int x = 0;

    	while(true) {
    		array[x] = (byte)key;
    		if(x == 17) break;
    		x = x + 1;
    		key = key - keyBits[i];
    		i = i + 1;
    		key = key - 7;
    	}

    	return new String(array, 0);
		
	}
	
}
