/*
 * Start button handler that opens BrowseActivity only when external storage is ready; otherwise
 * the tap has no effect.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

final class StartClickListener implements View.OnClickListener {

    private MainActivity activity = null;

    StartClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (FileUtils.isExternalStorageReady(activity)) {
            Intent intent = new Intent(activity, BrowseActivity.class);
            activity.startActivity(intent);
        }
    }
}
