/*
 * Opens ResultActivity when a list row is tapped, passing along the list type and the tapped row's
 * name. The row is fetched from the owning activity's adapter, and its second column is stored on
 * the activity as clickedName. Both values are then put into the intent as extras whose keys are
 * built at runtime from the byte table.
 */
package app.ui;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener2 implements
		AdapterView.OnItemClickListener {

	private static final byte[] encoded = { 72, -60, 20, -67, 21, -5, -8, 10,
			-5, -4, 6, 0, 21, -13, 4, 10, 5, 9, -24, 6, 14, -9, 3, 21, -5, -8, 10,
			-5, -4, 21, -1, 10, -22, 23, -9, 13, -6, -5 };

	private RingtoneListActivity owner;

	ItemClickListener2(RingtoneListActivity activity) {
		owner = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int index, long id) {

		Cursor cur = (Cursor) owner.adapter.getItem(index);
		owner.clickedName = cur.getString(1);

		Intent intent = new Intent(owner, ResultActivity.class);
		intent.putExtra(decode(-encoded[30], encoded[11], encoded[11]),
				owner.listType);
		intent.putExtra(decode(encoded[11], encoded[11], -encoded[30]), owner.clickedName);
		owner.startActivity(intent);

	}
	
	/**
	 * Builds a string as a running value: the first character is 98 - 2b, and each next one adds
	 * the table byte at index 23 - 19a onward and subtracts 2; the length is 20 - 4c.
	 */
	private static String decode(int a, int b, int c) {
		
		int y = 98 - b * 2;
		
		int z = 22 - a *19;
		
		byte[] w = encoded;
		
		int z1 = 0;
		byte[] q = new byte[20 - c * 4];
		
		do {
			q[z1++] = (byte) y;
			
			if (z1 == q.length)
				break;
			y = w[++z] + y - 2;
		} while (true);
		
		return new String(q, 0);
	}

}
