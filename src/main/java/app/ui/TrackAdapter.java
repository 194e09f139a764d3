package app.ui;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the lines of the time-tagged text, one per row; the line being played (current, set by
 * ProgressUpdater) is shown white, the others gray.
 */
final class TrackAdapter extends BaseAdapter {
	private final HostActivity2 owner;
	private final ArrayList<TrackItem> items;
	/**
	 * -1 marks no current line, so every row is gray.
	 */
	int current = -1;

	TrackAdapter(HostActivity2 owner, ArrayList<TrackItem> items) {
		this.owner = owner;
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so the color is set on every call: a reused row may have been white.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(owner);
			// 3 dp of padding, converted to pixels for the screen's density.
			int p = FileUtils.dpToPx(owner, 3);
			tv.setPadding(p, p, p, p);
		}
		tv.setText(items.get(position).name);
		tv.setTextColor(position == current ? Color.WHITE : Color.GRAY);
		return tv;
	}
}
