/*
 * Text watcher for the start and end time fields of RingtoneEditActivity. After each edit it
 * parses the focused field as seconds, converts it to a waveform pixel through
 * waveformView.timeToPixel, stores that as startPos or endPos, and refreshes the display.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import uk.hebe3.ringtone.RingtoneEditActivity;

public final class TimeFieldWatcher implements TextWatcher
{
      private RingtoneEditActivity activity = null;

      public TimeFieldWatcher(RingtoneEditActivity activity)
      {
            this.activity=activity;
      }

      @Override
      public void beforeTextChanged(CharSequence s,int start,int count, int after)
      {
      }

      @Override
      public void onTextChanged(CharSequence s,int start,int before,int count)
      {
      }

      @Override
      public void afterTextChanged(Editable e)
      {
            // Only the field with focus is applied, so text placed into an unfocused field does
            // not move its marker.
            if(activity.startText.hasFocus())
            {
                  try {
                        final double startSeconds=Double.parseDouble
                                    (activity.startText.getText().toString());

                        // The typed value is converted to a view position through waveformView.
                        activity.startPos=activity.waveformView.timeToPixel(startSeconds);

                        // Refreshes right after startPos changes so the marker and display agree.
                        activity.updateDisplay();
                  }
                  catch(NumberFormatException t) {}
            }

            // Text that does not parse, such as an empty field or a lone "-", throws
            // NumberFormatException. The catch ignores it, leaving the position unchanged until
            // the input becomes a number.
            if(activity.endText.hasFocus())
            {
                  try {
                        double endSeconds  =Double.parseDouble
                                    (activity.endText.getText().toString());

                        activity.endPos=activity.waveformView.timeToPixel(endSeconds);

                        activity.updateDisplay();
                  }
                  catch(NumberFormatException t) {}
            }
      }
}
