package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

/**
 * Shows the rate prompt; its positive button opens the rate page (RateDialogClickListener).
 */
public class RatePromptActivity extends Activity {
    // The string table is not in the source: only its shape is kept, and decode gives "".
    static final byte[] encoded = new byte[274];

    static String decode(int n, int n2, int n3) {
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancel has no listener, so it only closes the dialog. The activity itself is not
        // finished here.
        new AlertDialog.Builder(this)
            .setPositiveButton(android.R.string.ok, new RateDialogClickListener(this))
            .setNegativeButton(android.R.string.cancel, null)
            .create().show();
    }
}
