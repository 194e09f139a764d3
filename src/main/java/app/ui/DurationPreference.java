/*
 * Lets the user pick a duration in seconds, from 60 to 21600, with a slider in a preference
 * dialog, and stores it as an int. onPrepareDialogBuilder reads the stored value (3600 when there
 * is none), places the slider by the inverse of a fourth-power curve and shows the formatted value
 * above it. onProgressChanged recomputes duration on each user drag and refreshes that text, and
 * onDialogClosed persists it only on a positive close. getSummary formats the stored value, not
 * the unsaved one held in duration.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import uk.hebe3.R;

public class DurationPreference
  extends DialogPreference
  implements SeekBar.OnSeekBarChangeListener
{
  /**
   * Value being edited, in seconds. It is reloaded from storage each time the dialog is built, so
   * an edit that was cancelled is dropped.
   */
  private int duration;
  private TextView summaryView;
  
  /**
   * Under an hour it shows whole minutes and the leftover seconds, so 1406 gives 23 and 26. From
   * 3600 up it shows hours and the leftover minutes and drops the seconds, so 3725 gives 1 and 2.
   * Each part comes from a plural resource, so the count picks the word form.
   */
  private String formatDuration(int duration)
  {
    Resources resources = getContext().getResources();
    StringBuilder builder = new StringBuilder();
    int hours;
    int minutes;
    int totalMinutes;
    if (duration >= 3600)
    {
      hours = duration / 3600;
      String hoursText = resources.getQuantityString(R.plurals.hours, hours, Integer.valueOf(hours));
      
      byte b1 = this.encodedBytes[4];
      
      String separator = decode(b1, b1, b1);
      
      minutes = duration / 60 - hours * 60;
      String minutesText = resources.getQuantityString(R.plurals.minutes, minutes, Integer.valueOf(minutes));

      builder.append(hoursText);
      builder.append(separator);
      builder.append(minutesText);
    }
    else
    {
      totalMinutes = duration / 60;
      String minutesText = resources.getQuantityString(R.plurals.minutes, totalMinutes, Integer.valueOf(totalMinutes));
      
      byte b2 = this.encodedBytes[4];
      String separator = decode(b2, b2, b2);
      
      int seconds = duration - totalMinutes * 60;
      String secondsText = resources.getQuantityString(R.plurals.seconds, seconds, Integer.valueOf(seconds));
      
      builder.append(minutesText);
      builder.append(separator);
      builder.append(secondsText);
      
    }
    return builder.toString();
  }
  
  @Override
  protected void onDialogClosed(boolean result)
  {
    // Persisting only on the positive button leaves the stored value untouched on cancel;
    // notifyChanged makes the summary be read again.
    if ( (result) && (shouldPersist()) )
    {
      persistInt( duration );
      notifyChanged();
    }
  }
  
  protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
  {
    Context context = getContext();
    
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    this.duration = getPersistedInt(3600);
    
    LinearLayout layout = new LinearLayout(context);
    
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setLayoutParams(layoutParams);
    
    this.summaryView = new TextView(context);
    
    summaryView.setGravity(Gravity.RIGHT);
    
    summaryView.setPadding(20, 0, 20, 0);
    
    layout.addView(summaryView);
    
    SeekBar seekBar = new SeekBar(context);
    
    seekBar.setPadding(20, 0, 20, 20);
    
    seekBar.setLayoutParams( layoutParams );
    
    seekBar.setMax(1000);
    
    // the slider maps to the duration by a fourth power, from 60 s upwards
    double fraction = (float) (duration - 60.0D) / 21540.0F;
    // Inverse of onProgressChanged: the default 3600 gives 3540/21540 to the power 0.25, about
    // 0.637, so progress 636.
    int progress = (int) (Math.pow(fraction, 0.25F) * 1000.0D);
    
    seekBar.setProgress(progress);
    // The listener is attached after setProgress, so the initial position does not rewrite
    // duration.
    seekBar.setOnSeekBarChangeListener(this);
    
    layout.addView(seekBar);
    
    summaryView.setText(formatDuration(duration));
    
    builder.setView(layout);
  }
  
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    if (fromUser){
      float p = seekBar.getProgress() / 1000.0F;
      float squared = p * p;
      
      // The fourth power keeps short durations fine-grained. Progress 500 gives 21540 × 0.0625 =
      // 1346, plus 60 is 1406 s; progress 1000 gives 21600 s.
      duration = (int) (21540 * (squared * squared)) + 60;
      
      summaryView.setText(formatDuration(duration));
    }
  }
  
  public void onStartTrackingTouch(SeekBar seekBar) {}
  
  public void onStopTrackingTouch(SeekBar seekBar) {}
  
  public DurationPreference(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public CharSequence getSummary()
  {
    return formatDuration(getPersistedInt(3600));
  }
  
  // decodes a string from the byte table
  private static String decode(int paramInt1, int paramInt2, int paramInt3)
  {
	    // The output length comes from the first argument, the first byte from the second and the
	    // table start from the third. Each further byte is the previous one minus the next table
	    // entry, minus 12.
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
