package app.ui;

import android.widget.ExpandableListView;

/**
 * Collapse callback for an ExpandableListView, holding the given UiContext as owner.
 */
final class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    private UiContext owner;

    GroupCollapseListener(UiContext context) {
        owner = context;
    }

    /** The list collapses the group itself; nothing more happens. */
    @Override
    public final void onGroupCollapse(int i) {
    }
}
