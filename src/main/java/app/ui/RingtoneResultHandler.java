/*
 * Handles the message that RingtoneSaver shares between its confirm and cancel listeners. When
 * arg1 is 0 it makes uri the default phone ringtone and shows a short toast whose text is built
 * from encodedBytes; any other arg1 is ignored.
 */
package app.ui;

import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import uk.hebe3.ringtone.RingtoneEditActivity;

public final class RingtoneResultHandler extends Handler
{
  private static final byte[] encodedBytes = { 96, 62, -3, -125, 38, -6, 14, -6, -1, 0, -67, 69, 2, 2, -4, 21, -8, 9, -83, 83, -8, 6, -6, 14, -4, 0, -8 };
  private RingtoneEditActivity activity;
  private final Uri uri;
  
  public void handleMessage(Message msg )
  {
	  switch (msg.arg1)
	  {
	  default: 
	    return;
	  case 0: 
	    int i3;
	    int i4;
	    int i5;
	    byte[] arrayOfByte1;
	    int i7;
	    String str;
	    RingtoneEditActivity activity = this.activity;
	    
	    RingtoneManager.setActualDefaultRingtoneUri( activity, RingtoneManager.TYPE_RINGTONE, this.uri ); 
	    
	    // decode the confirmation text
	    int i2 = encodedBytes[9];
	    // The text has i4 bytes and starts at i3. Each later byte adds the next table entry from
	    // index i5 and then subtracts 1.
	    i3 = 67 - 2 * i2;
	    i4 = 24 - 2 * i2;
	    i5 = i2 * 2 + 4;
	    arrayOfByte1 = new byte[i4];
	    byte[] arrayOfByte2 = this.encodedBytes;
	    int i6 = 0;
	    for (;;)
	    {
	      int i8 = i6 + 1;
	      arrayOfByte1[i6] = ((byte)i3);
	      if (i8 == i4)
	      {
	        str = new String(arrayOfByte1, 0);
	        break;
	      }
	      i7 = i3 + arrayOfByte2[i5];
	      i5++;
	      i3 = i7 - 1;
	      i6 = i8;
	    }
	    

	    Toast.makeText( activity, str, Toast.LENGTH_SHORT).show();
	    
	    return;
    }
  }

  RingtoneResultHandler(RingtoneEditActivity activity, Uri uri )
  {
    this.activity = activity;
    this.uri = uri;
  }
}
