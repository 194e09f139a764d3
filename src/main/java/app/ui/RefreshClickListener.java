package app.ui;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Starts a fresh search task for the next page each time it is clicked.
 */
final class RefreshClickListener implements View.OnClickListener {

  /* Reference Data */

  private ResultsActivity owner;

  RefreshClickListener(final ResultsActivity owner) {
    super();
    this.owner = owner;
  }

  /* OnClickListener Implementation */

  public final void onClick(final View v) {
    // The page is advanced before the task is created, so the task sees the new page number.
    owner.pageNumber += 1;

    if (owner.loaderRef != null) {
      owner.loaderRef.clear();
      owner.loaderRef = null;
    }

    // Only a weak reference is kept, so the task is executed through the local that holds it.
    ResultsActivity.LoadTask task = owner.new LoadTask();
    owner.loaderRef = new WeakReference<>(task);
    task.execute();
  }

}
