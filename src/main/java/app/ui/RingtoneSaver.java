/*
 * Finishes saving an audio file that has already been written: it checks the file, registers it in
 * the MediaStore and then reacts according to activity.fileKind. A file of 512 bytes or less is
 * deleted and reported in a dialog that cannot be cancelled, and nothing is inserted. Otherwise
 * path, title, size, duration, two decoded text values and four flags go into ContentValues, and
 * the returned content Uri becomes the activity's RESULT_OK data. fileKind then picks a toast, a
 * dialog offering SetDefaultRingtoneListener, or a dialog whose listeners share a Message bound
 * for RingtoneResultHandler.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

import uk.hebe3.ringtone.RingtoneEditActivity;

final class RingtoneSaver
  implements Runnable
{
  /**
   * Supplies the activity whose fileKind, content resolver and result this run uses.
   */
  private FilterOwner holder;
  private final CharSequence title;
  private final String path;
  private final File file;
  private final int duration;
  
  RingtoneSaver(FilterOwner owner, CharSequence title, String path, File file, int duration)
  {
    this.holder = owner;
    this.title = title;
    this.path = path;
    this.file = file;
    this.duration = duration;
  }
  
  public final void run()
  {
    RingtoneEditActivity activity = this.holder.activity;
    
    String path = this.path;
    
    File file = this.file;
    
    String str11;
    // a file this small means the save failed
    if (file.length() <= 512L)
    {
      file.delete();
      String title = RingtoneEditActivity.decodeString(RingtoneEditActivity.stringSeed | 0x34, 508, RingtoneEditActivity.stringData[180]);
      String message = RingtoneEditActivity.decodeString(RingtoneEditActivity.stringData[14], 162, RingtoneEditActivity.stringData[15]);
      String buttonText = RingtoneEditActivity.decodeString(-RingtoneEditActivity.stringData[50], RingtoneEditActivity.stringSeed | 0x1d8, RingtoneEditActivity.stringData[202]);
      
      new AlertDialog.Builder(activity)
      .setTitle( title )
      .setMessage( message )
      .setPositiveButton( buttonText, null )
      .setCancelable(false).show();
      return;
    }
    // Read again after the size check; this byte count goes into values under str7.
    long fileSize = file.length();
    
    int i2 = -RingtoneEditActivity.stringData[107];
    
    String str3  = RingtoneEditActivity.decodeString( RingtoneEditActivity.stringSeed | 0x18, RingtoneEditActivity.stringSeed | 0x1f0, i2 );
    
    String str4  = RingtoneEditActivity.decodeString( RingtoneEditActivity.stringData[395], 474, -RingtoneEditActivity.stringData[108] );
    
    
    
    ContentValues values = new ContentValues();
    int i3 = 29;
    int i4 = RingtoneEditActivity.stringData[180];
    String str5 = RingtoneEditActivity.decodeString( i3, 461, i4 );
    
    values.put( str5, path);
    
    
    int i5 = RingtoneEditActivity.stringData[37];
    int i6 = -RingtoneEditActivity.stringData[50];
    int i7 = RingtoneEditActivity.stringData[180];
    String str6 = RingtoneEditActivity.decodeString( i5, i6, i7 );
    
    
    // str11 first holds the title text and is then reused as the key for each flag below.
    str11 = this.title.toString();
    values.put( str6, str11);
    
    int i8 = 29;
    int i9 = RingtoneEditActivity.stringData[180];
    String str7 = RingtoneEditActivity.decodeString( i8, 449, i9 );
    
    values.put( str7, Long.valueOf( fileSize ));
    
    int i10 = -RingtoneEditActivity.stringData[70];
    int i11 = RingtoneEditActivity.stringData[390];
    int i12 = RingtoneEditActivity.stringData[395];
    String str8 = RingtoneEditActivity.decodeString( i10, i11, i12 );
    values.put( str8,str3);
    
    int i13 = RingtoneEditActivity.stringSeed | 0x18;
    int i14 = -RingtoneEditActivity.stringData[50];
    String str9 = RingtoneEditActivity.decodeString( i13, 241, i14 );
    values.put( str9,str4);
    
    int i15 = -RingtoneEditActivity.stringData[29];
    int i16 = i15 | 0xC2;
    int i17 = -RingtoneEditActivity.stringData[2];
    String str10 = RingtoneEditActivity.decodeString( i15, i16, i17 );
    
    values.put( str10, Integer.valueOf( this.duration ));
    
    int i18 = RingtoneEditActivity.stringData[100];
    int i19 = -RingtoneEditActivity.stringData[4];
    str11 = RingtoneEditActivity.decodeString( i18, 290, i19 );
    
    boolean bool1;
    // Each of the four flags is true for exactly one fileKind, in the order 3, 2, 1, 0. A fileKind
    // of 0 to 3 sets one flag, and any other value sets none.
    if (activity.fileKind == 3) {
      bool1 = true;
    } else {
      bool1 = false;
    }
    values.put( str11, Boolean.valueOf( bool1 ));
    

    int i23 = RingtoneEditActivity.stringData[100];
    int i24 = -RingtoneEditActivity.stringData[3];
    str11 = RingtoneEditActivity.decodeString( i23, 490, i24 );
    
    boolean bool2;
    if (activity.fileKind == 2) {
        bool2 = true;
    } else {
    	bool2 = false;
    }
    values.put(str11, Boolean.valueOf( bool2 ));
    

    
    int i29 = RingtoneEditActivity.stringData[100];
    int i30 = RingtoneEditActivity.stringData[41];
    int i31 = -RingtoneEditActivity.stringData[2];
    str11 = RingtoneEditActivity.decodeString( i29, i30, i31 );
    
    boolean bool3;
    if (activity.fileKind == 1) {
      bool3 = true;
    } else {
      bool3 = false;
    }
    values.put(str11, Boolean.valueOf( bool3 ));
    

    
    int i35 = RingtoneEditActivity.stringData[100];
    int i37 = RingtoneEditActivity.stringData[2];
    str11 = RingtoneEditActivity.decodeString( i35, 442, -i37 );
    
    boolean bool4;
    if (activity.fileKind == 0) {
      bool4 = true;
    } else {
      bool4 = false;
    }
    values.put(str11, Boolean.valueOf( bool4 ));
    

    // Picks the internal or external audio collection according to where path lies.
    Uri contentUri = MediaStore.Audio.Media.getContentUriForPath( path );
    Uri uri = activity.getContentResolver().insert(contentUri, values);
    
    Intent intent = new Intent().setData(uri);
    
    // The caller receives the new Uri as the intent data, even if the dialogs below are later
    // closed without a choice.
    activity.setResult(Activity.RESULT_OK, intent);
    // fileKind 0 or 1 gets only a toast. Kind 2 gets a two-button dialog whose positive button
    // makes uri the default notification sound. Any other value falls through to the last dialog.
    if ((activity.fileKind == 0) || (activity.fileKind == 1))
    {
      String message2 = RingtoneEditActivity.decodeString(-RingtoneEditActivity.stringData[107], 504, -RingtoneEditActivity.stringData[50]);
      
      Toast.makeText(activity, message2, Toast.LENGTH_SHORT).show();
      return;
    }
    if (activity.fileKind == 2)
    {
      String title3 = RingtoneEditActivity.decodeString(-RingtoneEditActivity.stringData[107], 226, 44);
      
      String message3 = RingtoneEditActivity.decodeString(-RingtoneEditActivity.stringData[107], 333, RingtoneEditActivity.stringData[13]);
      
      String buttonText3 = RingtoneEditActivity.decodeString(-RingtoneEditActivity.stringData[8], 220, RingtoneEditActivity.stringData[205]);
      String buttonText4 = RingtoneEditActivity.decodeString(RingtoneEditActivity.stringData[180], 476, RingtoneEditActivity.stringData[202]);
     
      
      new AlertDialog.Builder(activity)
      .setTitle( title3 )
      .setMessage( message3 )
      .setPositiveButton( buttonText3, new SetDefaultRingtoneListener( activity, uri ))
      .setNegativeButton( buttonText4, new NoOpClickListener2(activity))
      .setCancelable(false).show();
      return;
    }
    // One Message targeting a new RingtoneResultHandler is shared by both buttons' listeners. That
    // handler sets the default ringtone only when the message's arg1 is 0.
    Message message4 = Message.obtain( new RingtoneResultHandler( activity, uri ));
    
    String title4 = RingtoneEditActivity.decodeString(-RingtoneEditActivity.stringData[107], 226, 44);
    
    String message5 = RingtoneEditActivity.decodeString(-RingtoneEditActivity.stringData[107], RingtoneEditActivity.stringSeed | 0xd0, RingtoneEditActivity.stringData[28]);
    
    String buttonText5 = RingtoneEditActivity.decodeString(-RingtoneEditActivity.stringData[50], RingtoneEditActivity.stringSeed | 0x1d8, RingtoneEditActivity.stringData[202]);
    String buttonText6 = RingtoneEditActivity.decodeString(RingtoneEditActivity.stringData[14], 112, -RingtoneEditActivity.stringData[50]);
    
    // Unlike the two earlier dialogs, this one is left cancelable.
    new AlertDialog.Builder(activity).setTitle(title4).setMessage(message5)
    .setPositiveButton(buttonText5, new ConfirmRingtoneListener(activity, message4))
    .setNegativeButton(buttonText6, new CancelRingtoneListener(activity, message4)).show();
    return;
  }
}
