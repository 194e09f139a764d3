package app.ui;

import android.view.View;

import java.lang.ref.WeakReference;

final class RetryTaskClickListener implements View.OnClickListener {

    private FeedActivity activity;

    RetryTaskClickListener(final FeedActivity activity) {
        this.activity = activity;
    }
    public final void onClick(final View v) {
        // The page counter rises before the task is built, so each retry requests the next page.
        activity.page++;
        if (activity.taskRef != null) {
            activity.taskRef.clear();
            activity.taskRef = null;
        }
        // The task is held only by a weak reference, with the previous reference cleared first,
        // so it is executed through the local.
        FeedActivity.LoadTask task = activity.new LoadTask();
        activity.taskRef = new WeakReference<>(task);
        task.execute();
    }
}
