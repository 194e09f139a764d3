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
        // Any earlier reference is cleared first; the field holds the task only weakly, so the
        // local keeps it until execute, after which AsyncTask holds it.
        SearchActivity.ResultsLoadTask task = activity.new ResultsLoadTask();
        activity.resultsTaskRef = new WeakReference<>(task);
        task.execute();
    }
}
