/*
 * Shows MenuItem2 entries as vertical rows, with a large white name line above a smaller path
 * line. getView builds a row in code only when none is recycled. Otherwise it just resets the two
 * texts, which it finds by child index 0 and 1.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter for the menus: each row shows an item's name with its path below it.
 */
public final class MenuAdapter extends BaseAdapter {
    private final Activity context;
    private final ArrayList<MenuItem2> items;

    /**
     * The raw list is stored without a check, so every element must be a MenuItem2, or the cast in
     * getView throws.
     */
    public MenuAdapter(Activity context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            // The padding is given in dp and converted by FileUtils.dpToPx, then applied to all
            // four sides.
            int padding = FileUtils.dpToPx(context, 8);
            row.setPadding(padding, padding, padding, padding);
            // Rows inside a list need AbsListView layout params; the row fills the width and is as
            // tall as its two lines.
            row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            TextView nameView = new TextView(context);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            nameView.setTextColor(Color.WHITE);
            row.addView(nameView);
            TextView pathView = new TextView(context);
            pathView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // The path line keeps the default text color; only the name line is set to white.
            row.addView(pathView);
        }
        // Child 0 is the name and child 1 the path, matching the order in which they were added
        // above.
        MenuItem2 item = items.get(position);
        ((TextView) row.getChildAt(0)).setText(item.name);
        ((TextView) row.getChildAt(1)).setText(item.path);
        return row;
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
        return position;
    }
}
