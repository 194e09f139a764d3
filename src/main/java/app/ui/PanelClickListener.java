/*
 * On click, posts a NextTrackRunnable built with this listener to the panel's handler, so the work
 * runs later on that handler's thread.
 */
package app.ui;

import android.view.View;

final class PanelClickListener implements View.OnClickListener {
    HostActivity2 panel;

    PanelClickListener(final HostActivity2 panel) {
        super();
        this.panel = panel;
    }

    @Override
    public final void onClick(final View view) {
        this.panel.handler.post(new NextTrackRunnable(this));
    }
}
