/*
 * Handles group clicks in an expandable list by always returning false, so the list still performs
 * its default expand or collapse.
 */
package app.ui;

import android.view.View;
import android.widget.ExpandableListView;

final class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    private UiContext owner;

    GroupClickListener(UiContext context) {
        owner = context;
    }

    @Override
    public final boolean onGroupClick(ExpandableListView expandableListView, View
                                      view, int i, long l) {
        return false;
    }
}
