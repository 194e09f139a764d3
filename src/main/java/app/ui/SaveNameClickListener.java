package app.ui;

import android.content.DialogInterface;
import android.net.Uri;
import android.widget.EditText;

import java.lang.ref.WeakReference;

/**
 * Positive button of dialog 15: sends the typed name to the server through CountFetchTask, which
 * stores the count only when the server confirms one.
 */
final class SaveNameClickListener implements DialogInterface.OnClickListener {

    private SearchActivity activity;
    private final EditText nameInput;

    SaveNameClickListener(final SearchActivity activity, final EditText nameInput) {
        this.activity = activity;
        this.nameInput = nameInput;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        // CountFetchTask appends countQuery to its URL as it is, so it is encoded here.
        activity.countQuery = Uri.encode(nameInput.getText().toString().trim());
        // The task is an inner instance bound to this activity.
        SearchActivity.CountFetchTask task = activity.new CountFetchTask();
        // Stored weakly so the activity can reach the running task without keeping it alive after
        // it ends.
        activity.countTaskRef = new WeakReference<SearchActivity.CountFetchTask>(task);
        task.execute();
    }
}
