/*
 * List adapter showing FileInfo entries for FeedActivity in rows built in code. Each row has a
 * title at the top left, an italic blue subtitle below it, and a one-character label centred
 * vertically at the right. getView builds a row only when no recycled view is passed, caching the
 * three TextViews in a ViewHolder tag so recycled rows are just refilled. The list position serves
 * as the item id.
 */
package app.ui;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public final class TrackListAdapter extends BaseAdapter {

	private FeedActivity context;
	private ArrayList<FileInfo> items = null;

	/**
	 * Keeps the same raw list reference as ArrayList<FileInfo>, unchecked; an element that is not
	 * a FileInfo fails only when getView reads it.
	 */
	public TrackListAdapter(final FeedActivity context, final ArrayList items) {
		this.context = context;
		this.items = items;
	}

	public View getView(final int position, View convertView, final ViewGroup parent) {
		View rowView = convertView;
		ViewHolder holder;

		if (rowView == null) {
			RelativeLayout row = new RelativeLayout(context);
			int padding = FileUtils.dpToPx(context, 8);
			row.setPadding(padding, padding, padding, padding);
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

			TextView titleView = new TextView(context);
			// This fixed id lets the subtitle's BELOW rule refer to the title, so it must stay
			// unique within the row.
			titleView.setId(10001);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			titleView.setLayoutParams(titleParams);

			row.addView(titleView);


			TextView subtitleView = new TextView(context);
			subtitleView.setTextColor(0xFF357EC7);
			subtitleView.setTypeface(null, Typeface.ITALIC);
			subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
			RelativeLayout.LayoutParams subtitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			subtitleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			subtitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			subtitleParams.addRule(RelativeLayout.BELOW, 10001);
			subtitleView.setLayoutParams(subtitleParams);

			row.addView(subtitleView);

			TextView arrowView = new TextView(context);
			arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
			arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			arrowView.setLayoutParams(arrowParams);

			row.addView(arrowView);
			holder = new ViewHolder();
			holder.titleView = titleView;
			holder.subtitleView = subtitleView;
			holder.arrowView = arrowView;
			row.setTag(holder);


			rowView = row;
		} else {
			// A recycled row came from this method, so its tag holds a ViewHolder.
			holder = (ViewHolder) rowView.getTag();
		}
		FileInfo item = items.get(position);
		holder.titleView.setText(item.title);
		holder.subtitleView.setText(item.subtitle);
		// The label is rebuilt from a single byte on every bind, using the deprecated
		// String(byte[], int) constructor.
		holder.arrowView.setText(new String(new byte[]{62}, 0));

		return rowView;
	}

	static final class ViewHolder {
		TextView titleView;
		TextView subtitleView;
		TextView arrowView;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(final int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// Because the position is the id, ids shift whenever items are inserted or removed.
		return position;
	}
}
