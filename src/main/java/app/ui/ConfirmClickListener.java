package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Positive button of dialog 71: opens the link that VersionCheckTask stored, read from the same
 * preference file and key that the task writes.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {

    private SearchActivity activity;

    ConfirmClickListener(final SearchActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        try {
            byte[] t = SearchActivity.VersionCheckTask.stringTable;
            SharedPreferences prefs = activity.getSharedPreferences(SearchActivity.VersionCheckTask.decodeString(t[35], t[6], -t[17]), Context.MODE_PRIVATE);
            String url = prefs.getString(SearchActivity.VersionCheckTask.decodeString(t[35], t[20], t[47]), "");
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
        }
    }
}
