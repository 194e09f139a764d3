package app.ui;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * The replay gain screen's preference for a gain level (declared in preference_replaygain).
 */
public class GainPreference extends Preference {
    /**
     * The (Context, AttributeSet) form is the one XML inflation calls.
     */
    public GainPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
