/*
 * List adapter that draws each FileItem as a row with a title, a subtitle and a right-aligned
 * badge, all built in code without a layout resource. New rows are created once and cached through
 * a ViewHolder kept in the view's tag; recycled rows only get new text. The badge text depends on
 * the item's type field, and one badge string is decoded from a small private byte table.
 */
package app.ui;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public final class ItemListAdapter extends BaseAdapter {

    private static final byte[] encodedBytes = new byte[]{115, 51, -121, 43, 0};

    private BrowseActivity context = null;
    /**
     * Shared with the caller's list rather than copied, so the caller's changes show after
     * notifyDataSetChanged. Positions index straight into it.
     */
    private ArrayList<FileItem> items = null;

    public ItemListAdapter(BrowseActivity context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder holder = null;

        // Builds a fresh row only when there is no recycled view; the holder saves repeated view
        // lookups on later binds.
        if (convertView == null) {

            RelativeLayout view = new RelativeLayout(context);
            int padding = FileUtils.dpToPx(context, 3);
            view.setPadding(padding, padding, padding, padding);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);

            // add title
            TextView titleLabel = new TextView(context);
            // The fixed id lets the subtitle's RelativeLayout rules refer to the title.
            titleLabel.setId(10002);
            titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            titleLabel.setTextColor(Color.WHITE);
            titleLabel.setSingleLine(true);

            RelativeLayout.LayoutParams titleLabelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleLabelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            titleLabel.setLayoutParams(titleLabelParams);

            view.addView(titleLabel);

            // add subtitle
            TextView subtitleLabel = new TextView(context);
            subtitleLabel.setId(10003);
            subtitleLabel.setSingleLine(true);
            subtitleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            RelativeLayout.LayoutParams subtitleLabelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            subtitleLabelParams.setMargins(0, FileUtils.dpToPx(context, 2), 0, 0);
            // BELOW and ALIGN_LEFT anchor the subtitle under the title's left edge, and
            // ALIGN_PARENT_BOTTOM pins it to the row's bottom padding.
            subtitleLabelParams.addRule(RelativeLayout.BELOW, 10002);
            subtitleLabelParams.addRule(RelativeLayout.ALIGN_LEFT, 10002);
            subtitleLabelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            subtitleLabel.setLayoutParams(subtitleLabelParams);

            view.addView(subtitleLabel);

            // add badge
            TextView badgeLabel = new TextView(context);
            badgeLabel.setTextColor(Color.WHITE);
            badgeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

            RelativeLayout.LayoutParams badgeLabelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            badgeLabelParams.setMargins(0, FileUtils.dpToPx(context, 2), 0, 0);
            badgeLabelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            badgeLabel.setLayoutParams(badgeLabelParams);

            view.addView(badgeLabel);

            holder = new ViewHolder();
            holder.titleView = titleLabel;
            holder.subtitleView = subtitleLabel;
            holder.badgeView = badgeLabel;
            // Storing the holder in the tag is what lets the else branch recover the three
            // TextViews from a recycled row.
            view.setTag(holder);
            convertView = view;

        } else {

            // A recycled row must have been built by this method, or the cast and the field access
            // that follows fail.
            holder = (ViewHolder) convertView.getTag();

        }

        // Binding runs for new and recycled rows alike, so every displayed field is set here. Item
        // types other than 0, 1 and 2 leave the badge as they find it, so a recycled row keeps its
        // previous badge.
        FileItem item = items.get(position);

        // set up badges (per item type)
        if (item.type == 0) {
            holder.badgeView.setText("");
        }
        if (item.type == 1) {
            // Only type 1 shows a badge: the two-byte string from decodeString(0, 0, 0).
            holder.badgeView.setText(ItemListAdapter.decodeString(0, 0, 0));
        }
        if (item.type == 2) {
            holder.badgeView.setText("");
        }

        // set up title and subtitle
        holder.titleView.setText(item.title);
        holder.subtitleView.setText(item.subtitle);

        // return
        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    /**
     * With (0, 0, 0), the length is 2 - 0 = 2, the start value is 45 and reading begins at index
     * 4. The loop runs once, adding entry 4 plus 17 to give the second byte. Other arguments shift
     * the start index by 4 and shrink the length by 2 per unit.
     */
    private static String decodeString(int off, int len, int key) {
        byte[] data = encodedBytes;
        int off2 = 4 - (off * 4);
        int len2 = 2 - (len * 2);
        int key2 = (key * 3) + 45;
        byte[] b = new byte[len2];
        for (int i = 0; i != len2 - 1; i++) {
            b[i] = (byte) key2;
            key2 = data[off2] + key2 + 17;
            off2++;
        }
        b[len2 - 1] = (byte) key2;
        return new String(b, 0);
    }

    /**
     * Cache of the three labels built for a row, attached to that row's tag.
     */
    static final class ViewHolder {
        TextView titleView;
        TextView subtitleView;
        TextView badgeView;
    }

}
