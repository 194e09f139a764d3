/*
 * Forwards each list item click to FileBrowserActivity.openItem with the clicked position; the
 * view and row id are ignored.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

final class BrowserItemClickListener implements AdapterView.OnItemClickListener {
    private FileBrowserActivity browser;

    BrowserItemClickListener(final FileBrowserActivity browser) {
        super();
        this.browser = browser;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        this.browser.openItem(position);
    }
}
