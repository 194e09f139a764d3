package app.ui;

import android.view.View;

import java.lang.ref.WeakReference;

final class StartTaskClickListener implements View.OnClickListener {

    private SearchActivity activity;

    StartTaskClickListener(final SearchActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final View v) {
        // The page advances before the new task starts, so that task loads the next page.
        activity.pageNumber++;
        if (activity.resultsTaskRef != null) {
            activity.resultsTaskRef.clear();
            activity.resultsTaskRef = null;
        }
        // Any earlier reference is cleared first; the task itself is held only weakly.
        activity.resultsTaskRef = new WeakReference<>(activity.new ResultsLoadTask());
        activity.resultsTaskRef.get().execute();
    }
}
