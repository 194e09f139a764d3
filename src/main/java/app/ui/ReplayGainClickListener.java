/*
 * On a preference click, asks the replay gain settings screen to refresh its enabled states, then
 * returns false so normal click handling goes on.
 */
package app.ui;

import android.preference.Preference;

final class ReplayGainClickListener implements Preference.OnPreferenceClickListener {
    private SettingsActivity.ReplayGainPrefsActivity action;

    ReplayGainClickListener(final SettingsActivity.ReplayGainPrefsActivity action) {
        super();
        this.action = action;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        this.action.updateEnabled();
        return false;
    }
}
