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

	public TrackListAdapter(final FeedActivity context, final ArrayList items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Reuses convertView and its ViewHolder when given one. A new row has a title top-left, a
	 * subtitle below it, and a marker centred on the right.
	 */
	public View getView(final int position, View convertView, final ViewGroup parent) {
		View rowView = convertView;
		ViewHolder holder;

		if (rowView == null) {
			RelativeLayout l = new RelativeLayout(context);
			int y = FileUtils.dpToPx(context, 8);
			l.setPadding(y, y, y, y);
			l.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

			TextView tv1 = new TextView(context);
			// Fixed id, so the subtitle can be placed BELOW the title.
			tv1.setId(10001);
			tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
			RelativeLayout.LayoutParams q = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			q.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			q.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			tv1.setLayoutParams(q);

			l.addView(tv1);


			TextView tv2 = new TextView(context);
			tv2.setTextColor(0xFF357EC7);
			tv2.setTypeface(null, Typeface.ITALIC);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
			RelativeLayout.LayoutParams q2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			q2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			q2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			q2.addRule(RelativeLayout.BELOW, 10001);
			tv2.setLayoutParams(q2);

			l.addView(tv2);

			TextView tv = new TextView(context);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			RelativeLayout.LayoutParams q3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			q3.addRule(RelativeLayout.CENTER_VERTICAL);
			q3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			tv.setLayoutParams(q3);

			l.addView(tv);
			holder = new ViewHolder();
			holder.titleView = tv1;
			holder.subtitleView = tv2;
			holder.arrowView = tv;
			l.setTag(holder);


			rowView = l;
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		// Holds the position, so the list must not shrink while the adapter is showing it.
		FileInfo item = items.get(position);
		holder.titleView.setText(item.title);
		holder.subtitleView.setText(item.subtitle);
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
		// Ids are positions, so they are not stable across list changes.
		return position;
	}
}
