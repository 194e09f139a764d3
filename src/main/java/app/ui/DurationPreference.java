package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import uk.hebe3.R;

/**
 * Preference for a duration in seconds, edited with a nonlinear slider and saved as an int when
 * the dialog is confirmed.
 */
public class DurationPreference
  extends DialogPreference
  implements SeekBar.OnSeekBarChangeListener
{
  private int duration;
  private TextView summaryView;
  
  /**
   * From 3600 s up it shows hours and minutes; below that, minutes and seconds. For example, 3725
   * gives 1 hour and 2 minutes, and 125 gives 2 minutes and 5 seconds.
   */
  private String formatDuration(int duration)
  {
    Resources localResources = getContext().getResources();
    StringBuilder localStringBuilder = new StringBuilder();
    int i;
    int k;
    int j;
    if (duration >= 3600)
    {
      i = duration / 3600;
      String str1 = localResources.getQuantityString(R.plurals.hours, i, Integer.valueOf(i));
      
      byte b1 = this.encodedBytes[4];
      
      String str2 = decode(b1, b1, b1);
      
      k = duration / 60 - i * 60;
      String str3 = localResources.getQuantityString(R.plurals.minutes, k, Integer.valueOf(k));

      localStringBuilder.append(str1);
      localStringBuilder.append(str2);
      localStringBuilder.append(str3);
    }
    else
    {
      j = duration / 60;
      String str4 = localResources.getQuantityString(R.plurals.minutes, j, Integer.valueOf(j));
      
      byte b2 = this.encodedBytes[4];
      String str5 = decode(b2, b2, b2);
      
      int i2 = duration - j * 60;
      String str6 = localResources.getQuantityString(R.plurals.seconds, i2, Integer.valueOf(i2));
      
      localStringBuilder.append(str4);
      localStringBuilder.append(str5);
      localStringBuilder.append(str6);
      
    }
    return localStringBuilder.toString();
  }
  
  @Override
  protected void onDialogClosed(boolean result)
  {
    // The value is saved only on a positive close; cancelling drops the slider changes.
    if ( (result) && (shouldPersist()) )
    {
      persistInt( duration );
      notifyChanged();
    }
  }
  
  protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
  {
    Context localContext = getContext();
    
    int i = -1;
    int j = -2;
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(i, j);
    int k = 3600;
    // The default when nothing is stored is 3600 s.
    int m = getPersistedInt(k);
    this.duration = m;
    
    LinearLayout localLinearLayout = new LinearLayout(localContext);
    
    int n = 1;
    localLinearLayout.setOrientation(n);
    localLinearLayout.setLayoutParams(localLayoutParams);
    
    TextView localTextView = new TextView(localContext);
    this.summaryView = localTextView;
    
    int i1 = 5;
    summaryView.setGravity(i1);
    
    int i2 = 20;
    int i3 = 0;
    int i4 = 20;
    i3 = 0;
    summaryView.setPadding(i2, i3, i4, i3 );
    
    localLinearLayout.addView(summaryView);
    
    SeekBar localSeekBar = new SeekBar(localContext);
    
    int i5 = 20;
    int i6 = 0;
    int i7 = 20;
    int i8 = 20;
    localSeekBar.setPadding( i5, i6, i7, i8);
    
    localSeekBar.setLayoutParams( localLayoutParams );
    
    int i9 = 1000;
    localSeekBar.setMax( i9 );
    
    // the slider maps to the duration by a fourth power, from 60 s upwards
    double d1 = duration;
    double d2 = d1 - 60.0D;
    double d3 = (float) d2 / 21540.0F;
    
    float f1 = 0.25F;
    double d4 = f1;
    double d5 = Math.pow(d3, d4);
    
    double d6 = 1000.0D;
    double d7 = d5 * d6;
    int i10 = (int)d7;
    
    localSeekBar.setProgress( i10 );
    localSeekBar.setOnSeekBarChangeListener(this);
    
    localLinearLayout.addView(localSeekBar);
    
    int i11 = duration;
    String str = formatDuration(i11);
    summaryView.setText(str);
    
    builder.setView(localLinearLayout);
  }
  
  /**
   * Only user drags update duration, so setProgress in onPrepareDialogBuilder does not overwrite
   * the stored value.
   */
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    if (fromUser){
      float f1 = seekBar.getProgress();
      
      float f2 = 1000.0F;
      float f3 = f1 / f2;
      float f4 = f3 * f3;
      
      int i = 21540;
      // duration = 21540 * p^4 + 60, where p = progress / 1000. Progress 0 gives 60 s, 500 gives
      // 1406 s, and 1000 gives 21600 s.
      float f5 = i * (f4 * f4);
      int j = (int)f5;
      int k = j + 60;
      duration = k;
      
      String str = formatDuration(k);
      summaryView.setText(str);
    }
  }
  
  public void onStartTrackingTouch(SeekBar seekBar) {}
  
  public void onStopTrackingTouch(SeekBar seekBar) {}
  
  public DurationPreference(Context context, AttributeSet paramAttributeSet)
  {
    super(context, paramAttributeSet);
  }
  
  /**
   * The summary shows the stored value, not the unsaved slider position.
   */
  public CharSequence getSummary()
  {
    int i = 3600;
    int j = getPersistedInt(i);
    String str = formatDuration(j);
    return str;
  }
  
  // decodes a string from the byte table
  private static String decode(int paramInt1, int paramInt2, int paramInt3)
  {
	    int i = 2 - paramInt1 * 4;
	    int j = 44 - paramInt2 * 2;
	    byte[] arrayOfByte = encodedBytes;
	    int k = 4 - paramInt3 * 4;
	    int m = 0;
	    byte[] arrayOfByte2 = new byte[i];
	    int n = -1 + arrayOfByte2.length;
	    for (;;)
	    {
	      arrayOfByte2[m] = ((byte)j);
	      if (m == n) {
	        return new String(arrayOfByte2, 0);
	      }
	      int i1 = j - arrayOfByte[k];
	      k++;
	      j = i1 + (-12);
	      m++;
	    }
	}
  
  private static final byte[] encodedBytes = { 1, -75, -103, 11, 0 };
  
}
