package app.ui;

import android.view.View;

import java.lang.ref.WeakReference;

final class FirstButtonListener implements View.OnClickListener {
    private AppContext owner;

    FirstButtonListener(AppContext appContext) {
        owner = appContext;
    }

    @Override
    public final void onClick(View view) {
        // Each click starts a new StreamTask, and the owner keeps only a weak reference that does
        // not keep it alive; the local holds it until execute.
        AppContext.StreamTask task = owner.new StreamTask();
        owner.streamTaskRef = new WeakReference<>(task);
        task.execute(new Void[0]);
    }
}
