/*
 * Draws queue rows from the adapter's own QueueItem list. rowLayout is inflated only when no
 * recycled row comes in. Each row shows title and artist on two lines, and the play mark appears
 * only on the row whose position equals currentPosition.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import uk.hebe3.R;

/**
 * Rows of the queue screen: title and artist, with the play mark shown on the current row.
 */
final class QueueAdapter extends ArrayAdapter<QueueItem> {
    private final QueueActivity activity;
    private final int rowLayout;
    /**
     * Setting this does not redraw anything by itself; the play mark moves only when the rows are
     * drawn again, for example after notifyDataSetChanged.
     */
    int currentPosition;

    QueueAdapter(final QueueActivity activity, final int rowLayout) {
        super(activity, rowLayout);
        this.activity = activity;
        this.rowLayout = rowLayout;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // Inflating with the parent but without attaching gives the row the parent's layout
        // params.
        final View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(rowLayout, parent, false);
        final QueueItem item = getItem(position);
        final TextView text = (TextView) row.findViewById(R.id.text);
        text.setText(item.title + "\n" + item.artist);
        // INVISIBLE rather than GONE keeps the mark's space, so the text lines up the same on
        // every row.
        row.findViewById(R.id.playmark).setVisibility(position == currentPosition ? View.VISIBLE : View.INVISIBLE);
        return row;
    }
}
