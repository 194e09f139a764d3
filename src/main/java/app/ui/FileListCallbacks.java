package app.ui;

import android.content.Intent;
import android.view.View;

import uk.hebe3.Limiter;

/**
 * What the browser's loader and screen need from a list of files: loadFiles runs on the loader's
 * thread, onLoadFinished and onReset on the main thread.
 */
public interface FileListCallbacks {
    /**
     * Returns Object, so loadFiles and onLoadFinished must agree on the real type.
     */
    Object loadFiles();

    void onLoadFinished(Object data);

    void onReset();

    void setFilter(String filter);

    Limiter getLimiter();

    Limiter limiterAt(long position);

    int getType();

    Intent createIntent(View row);
}
