/*
 * Feeds a list of ListEntry records to a list view and builds each row in code as a RelativeLayout
 * holding four text views. getView creates a row only when no recycled view is offered. It stores
 * the new text views in a RowViews holder, which it sets as the row's tag, and on reuse it takes
 * them back from that tag. In both cases the texts are then filled from the record at that
 * position, and each item id is simply its position.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public final class ItemAdapter extends BaseAdapter {
    private ArrayList<ListEntry> records = null;
    /**
     * Colour ints: colors[0] is used for extra, colors[1] for detail and colors[2] for subtitle.
     */
    private final int[] colors = {-752896, -13599362, -13271353};
    private Activity activity;

    /**
     * The list is kept as given, and getCount throws if it is null.
     */
    public ItemAdapter(Activity activity, ArrayList list) {
        this.activity = activity;
        records = list;
    }

    public final int getCount() {
        return records.size();
    }

    public final Object getItem(int position) {
        return records.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View row, ViewGroup parent) {
        RowViews holder = null;
        // A recycled row must have been built by this adapter, since its tag is cast to RowViews.
        if (row == null) {
            row = new RelativeLayout(activity);
            int padding = FileUtils.dpToPx(activity, 3);
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

            holder = new RowViews();

            holder.title = new TextView(activity);
            // The ids 10001 to 10003 exist so the RelativeLayout rules below can refer to these
            // views, so they must stay distinct within the row.
            holder.title.setId(10001);
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.title.setTextColor(Color.WHITE);
            holder.title.setSingleLine(true);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            holder.title.setLayoutParams(params);
            ((RelativeLayout) row).addView(holder.title);

            holder.subtitle = new TextView(activity);
            holder.subtitle.setId(10002);
            holder.subtitle.setTextColor(colors[2]);
            holder.subtitle.setSingleLine(true);
            holder.subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The BELOW rule places the subtitle below the view with id 10001; changing that id
            // breaks this placement.
            params.addRule(RelativeLayout.BELOW, 10001);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            holder.subtitle.setLayoutParams(params);
            ((RelativeLayout) row).addView(holder.subtitle);

            holder.detail = new TextView(activity);
            holder.detail.setId(10003);
            holder.detail.setTextColor(colors[1]);
            holder.detail.setSingleLine(true);
            holder.detail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            RelativeLayout.LayoutParams detailParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The 35 dp right margin keeps the detail text clear of the space used by extra, which
            // is pinned to the bottom right.
            detailParams.setMargins(0, 0, FileUtils.dpToPx(activity, 35), 0);
            detailParams.addRule(RelativeLayout.BELOW, 10002);
            detailParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            detailParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            holder.detail.setLayoutParams(detailParams);
            ((RelativeLayout) row).addView(holder.detail);

            // This view gets no id, and no rule in the row refers to it.
            holder.extra = new TextView(activity);
            holder.extra.setTextColor(colors[0]);
            holder.extra.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, 10002);
            detailParams.addRule(RelativeLayout.RIGHT_OF, 10003);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            holder.extra.setLayoutParams(params);
            ((RelativeLayout) row).addView(holder.extra);

            row.setTag(holder);
        } else {
            holder = (RowViews) row.getTag();
        }

        // The title view shows label, subtitle shows value and detail shows hint, each passed
        // through FileUtils.capitalizeWords. The extra view shows the record's title exactly as
        // stored.
        ListEntry entry = records.get(position);
        holder.title.setText(FileUtils.capitalizeWords(entry.label));
        holder.subtitle.setText(FileUtils.capitalizeWords(entry.value));
        holder.detail.setText(FileUtils.capitalizeWords(entry.hint));
        holder.extra.setText(entry.title);
        return row;
    }

    /**
     * Keeps one row's four text views so that a reused row needs no rebuilding and no id lookups.
     */
    static final class RowViews {
        TextView title;
        TextView subtitle;
        TextView detail;
        TextView extra;

        RowViews() {
        }
    }
}
