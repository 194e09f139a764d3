/*
 * Opens the settings screen in Robolectric and clicks each of its eight headers in turn, checking
 * where each click leads. A header that names a fragment must put that fragment into the
 * activity's own pane, with a preference screen loaded if it is a PreferenceFragment. A header
 * without one must start ReplayGainPrefsActivity, which is then built from that very intent and
 * must show four preferences.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void headersListOpensAndEachHeaderOpensItsScreen() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
        ListView headers = settings.getListView();
        assertEquals(8, headers.getCount());
        // The pane's id is the framework's internal "prefs", which is not public in android.R, so
        // it is found by name in the android package.
        int prefsId = Resources.getSystem().getIdentifier("prefs", "id", "android");
        for (int i = 0; i < headers.getCount(); i++) {
            PreferenceActivity.Header header = (PreferenceActivity.Header) headers.getItemAtPosition(i);
            headers.performItemClick(null, i, i);
            // The click only queues the fragment transaction or the activity start, and idling the
            // main looper runs it before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            if (header.fragment != null) {
                // One pane: the header's fragment replaces the list in this activity.
                Fragment fragment = settings.getFragmentManager().findFragmentById(prefsId);
                assertEquals(header.fragment, fragment.getClass().getName());
                if (fragment instanceof PreferenceFragment) {
                    assertNotNull(((PreferenceFragment) fragment).getPreferenceScreen());
                }
            } else {
                Intent next = shadowOf(settings).getNextStartedActivity();
                assertEquals(SettingsActivity.ReplayGainPrefsActivity.class.getName(), next.getComponent().getClassName());
                PreferenceActivity screen = Robolectric.buildActivity(SettingsActivity.ReplayGainPrefsActivity.class, next).setup().visible().get();
                assertEquals(4, screen.getPreferenceScreen().getPreferenceCount());
            }
        }
    }
}
