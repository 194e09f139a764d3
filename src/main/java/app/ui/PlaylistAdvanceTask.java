package app.ui;

import android.widget.Toast;

import uk.hebe3.comm.App;

final class PlaylistAdvanceTask implements Runnable {
	private MainScreen owner;
	PlaylistAdvanceTask(MainScreen pc2) { owner = pc2; }
	
	private static final byte[] encodedBytes = { 125,-95,-84,80,-35,4,-31,6,-4,-17,-8,77,-80,-17,76,-76,-15,-10,-11,-12,81 }; 
	
	/**
	 * Moves to the next track, or to a random one when shuffle is on. Sequential play wraps from
	 * the last index back to 0.
	 */
	public final void run() {
        		
		// Does nothing at all when no music service is attached.
		if(App.playbackManager != null) {
		
			boolean canAdvance = false;
			PlaybackManager ms = App.playbackManager;

			int itemNum = App.trackCursor.getCount();
			int howMany = 0;
			
	    	if(itemNum == 0) {
	    		canAdvance = false;
	    	}
	    	
	    	else {
			
				howMany = itemNum-1;
	
				// The playing state is read before playCurrent, so playback resumes only if it was
				// already running.
				boolean isng = PlaybackManager.isPlaying();
	
				if(!PlaybackManager.isShuffle()) {
					ms.playIndex++;
					if(ms.playIndex > howMany) {
						ms.playIndex = 0;
					}
				}
				else {
					ms.playIndex = ms.nextRandomIndex();
				}
	    	
				ms.playCurrent();
				if(isng) {
					try {
						PlaybackManager.player.start();
					}
					catch(Exception e) {}
				}
				canAdvance = true;
	    	}
			
			if(canAdvance) {
				// The toast is shown only when the playlist is empty.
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
	
     /**
      * Produces an 18-char string from encodedBytes[4] onward. Each step subtracts the table byte
      * plus 7.
      */
     private static String decodeString() {

    	int key = 80;
    	byte[] keyBits = encodedBytes;

    	byte[] array = new byte[18];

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
