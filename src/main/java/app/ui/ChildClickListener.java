package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * Opens the page of a tapped child. Groups 0 and 1 are ListActivity modes with the child as the
 * category. The other groups are FeedActivity types with the child as the sort, and the child's
 * text as the query that types 18 and up look up.
 */
final class ChildClickListener implements ExpandableListView.OnChildClickListener {
    private UiContext owner;

    ChildClickListener(UiContext context) {
        owner = context;
    }

    @Override
    public final boolean onChildClick(ExpandableListView expandableListView, View view, int group, int child, long l) {
        Intent intent;
        if (group <= 1) {
            intent = new Intent(owner, ListActivity.class);
            intent.putExtra(ListActivity.decodeString(ListActivity.encodedData[67] - 1, ListActivity.encodedData[59], 21), group);
            intent.putExtra(ListActivity.decodeString(ListActivity.encodedData[67] - 1, ListActivity.encodedData[5], ListActivity.encodedData[5] & 21), child);
        } else {
            intent = new Intent(owner, FeedActivity.class);
            intent.putExtra(FeedActivity.decodeString(21, FeedActivity.encoded[34], FeedActivity.encoded[7]), group);
            intent.putExtra(FeedActivity.decodeString(21, FeedActivity.encoded[9], FeedActivity.encoded[7]), child);
            intent.putExtra(FeedActivity.decodeString(21, FeedActivity.encoded[38] + 1, FeedActivity.encoded[13] - 1),
                    owner.childrenByGroup.get(owner.groups.get(group)).get(child));
        }
        owner.startActivity(intent);
        return true;
    }
}
