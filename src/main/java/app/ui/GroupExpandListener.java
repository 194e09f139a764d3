package app.ui;

import android.widget.ExpandableListView;

/**
 * Expand callback for an ExpandableListView, holding the given UiContext as owner.
 */
final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    private UiContext owner;

    GroupExpandListener(UiContext context) {
        owner = context;
    }

    /** The list expands the group itself; nothing more happens. */
    @Override
    public final void onGroupExpand(int i) {
    }
}
