/*
 * Shows a list of group titles, each with its own child strings, in an ExpandableListView,
 * building every row in code rather than from a layout resource. A group position indexes the
 * groups list, and that group's string is the key into the children map for both the child count
 * and the child at a position. Each row is a RelativeLayout holding one vertically centered
 * TextView found by a fixed id, so a recycled row only gets its text, and for children its style,
 * set again.
 */
package app.ui;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public final class ExpandableTextAdapter extends BaseExpandableListAdapter {
	private final ArrayList<String> groups;
	/**
	 * Keys are the exact group strings from groups. The constructor takes raw types, so the
	 * element types are not checked here.
	 */
	private final HashMap<String, ArrayList<String>> children;
	private final UiContext context;

	/**
	 * Keeps the caller's list and map themselves, with no copy. context must be a Context, since
	 * it is passed to RelativeLayout and TextView.
	 */
	public ExpandableTextAdapter(final UiContext context, final ArrayList groups, final HashMap children) {
		this.context = context;
		this.groups = groups;
		this.children = children;
	}

	@Override
	public final Object getChild(final int groupPosition, final int childPosition) {
		// Two lookups: position to group title, then title to its child list. For example, group 1
		// is "B", "B" maps to [x, y], and child 1 gives y.
		return children.get(groups.get(groupPosition)).get(childPosition);
	}

	@Override
	public final long getChildId(final int groupPosition, final int childPosition) {
		return childPosition;
	}

	@Override
	public final View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, final ViewGroup parent) {
		final String txt = (String) getChild(groupPosition, childPosition);

		// The row is built only once. A recycled convertView already holds the TextView with id
		// 10002, so only text and typeface are applied below.
		if (convertView == null) {
			convertView = new RelativeLayout(context);

			final int padding = FileUtils.dpToPx(context, 8);
			// Child rows are indented 40dp on the left, against 36dp for group rows, with 8dp on
			// the other sides.
			convertView.setPadding(FileUtils.dpToPx(context, 40), padding, padding, padding);
			convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			final TextView tv = new TextView(context);
			tv.setId(10002);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			final RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			textParams.addRule(RelativeLayout.CENTER_VERTICAL);
			tv.setLayoutParams(textParams);
			((ViewGroup) convertView).addView(tv);
		}

		final TextView tv = (TextView) convertView.findViewById(10002);
		tv.setText(txt);
		tv.setTypeface(null, Typeface.ITALIC);
		return convertView;
	}

	@Override
	public final int getChildrenCount(final int groupPosition) {
		return children.get(groups.get(groupPosition)).size();
	}

	@Override
	public final Object getGroup(final int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public final int getGroupCount() {
		return groups.size();
	}

	@Override
	public final long getGroupId(final int groupPosition) {
		return groupPosition;
	}

	@Override
	public final View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
		final String txt = (String) getGroup(groupPosition);

		if (convertView == null) {
			convertView = new RelativeLayout(context);

			final int padding = FileUtils.dpToPx(context, 10);
			convertView.setPadding(FileUtils.dpToPx(context, 36), padding, padding, padding);
			convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			final TextView tv = new TextView(context);
			tv.setId(10003);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			final RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			textParams.addRule(RelativeLayout.CENTER_VERTICAL);
			tv.setLayoutParams(textParams);
			((ViewGroup) convertView).addView(tv);
		}

		final TextView tv = (TextView) convertView.findViewById(10003);
		tv.setText(txt);
		return convertView;
	}

	@Override
	public final boolean hasStableIds() {
		// Ids are positions, so they shift when items are inserted or removed. false tells the
		// list not to rely on them across data changes.
		return false;
	}

	@Override
	public final boolean isChildSelectable(final int groupPosition, final int childPosition) {
		return true;
	}
}
