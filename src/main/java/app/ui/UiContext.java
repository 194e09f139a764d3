/*
 * Activity whose screen is an expandable list above a fixed-height banner ad, with every visible
 * text rebuilt at runtime from a static byte table. onCreate builds the view tree in code, starts
 * the ad load and sets the title, then calls buildGroups. buildGroups decodes each group title and
 * child label through decodeString and stores them in groups and childrenByGroup. Those
 * collections go to ExpandableTextAdapter, and the group click, expand, collapse and child click
 * listeners are each constructed with this activity. onDestroy releases the banner that onCreate
 * created.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.HashMap;

public class UiContext extends Activity {

	/**
	 * Mutable static base mixed into several decodeString offsets with | or <<, so changing it
	 * shifts every string that uses it; since 81 is 0x51, offsetBase | 0x184 gives 0x1D5 (469) and
	 * offsetBase << 1 gives 162.
	 */
	private static int offsetBase = 81;
	/**
	 * Group titles in display order, indices 0 to 22; null until buildGroups runs, and the
	 * position here is the index buildGroups uses with groups.get.
	 */
	ArrayList<String> groups;
	/**
	 * Children are keyed by title text, not by position, so if two titles decoded equal they would
	 * share one map entry and the later put would win.
	 */
	HashMap<String, ArrayList<String>> childrenByGroup;
	/**
	 * Assigned only in onCreate and released in onDestroy.
	 */
	private MoPubView adView;

	/**
	 * Releases the banner after the superclass call; adView is only assigned in onCreate, so this
	 * depends on onCreate having reached that step.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		adView.destroy();
	}

	/**
	 * Order matters: the views and banner are set up first, then the content view and title, and
	 * buildGroups must run before the adapter is built because groups and childrenByGroup stay
	 * null until it does.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// A weight sum of 1 matched by the list's weight of 1.0 hands the list all vertical space
		// that the fixed-height ad row does not take.
		root.setWeightSum(1f);
		
		ExpandableListView expandableList = new ExpandableListView(this);
		// The list's height comes from FileUtils.dpToPx(this, 0) plus weight 1.0, so the layout
		// stretches it over the leftover space; the FileUtils.dpToPx(this, 15) bottom margin keeps
		// a gap above the banner.
		LayoutParams listLayout = new LayoutParams(LayoutParams.MATCH_PARENT, FileUtils.dpToPx(this, 0), 1.0f);
		listLayout.setMargins(0, 0, 0, FileUtils.dpToPx(this, 15));
		expandableList.setLayoutParams(listLayout);
		root.addView(expandableList);
		
		// The banner is added after the list, so it sits below it in the vertical layout.
		adView = new MoPubView(this);
		// Fixed height from FileUtils.dpToPx(this, 50), centred by gravity inside the row.
		LayoutParams adViewLayout = new LayoutParams(LayoutParams.MATCH_PARENT, FileUtils.dpToPx(this, 50));
		adViewLayout.gravity = Gravity.CENTER;
		adView.setLayoutParams(adViewLayout);
		// The unit id is decoded and set before loadAd so the request carries it; the table byte
		// at index 126 is widened to int before the OR, and a negative byte stays negative because
		// sign extension keeps its high bits set.
		adView.setAdUnitId(decodeString(encodedStrings[99], encodedStrings[126], encodedStrings[126] | 0x1f0));
		adView.loadAd();
		root.addView(adView);
		
		setContentView(root);
		// The title is decoded the same way as every list label.
		setTitle(decodeString(encodedStrings[667], encodedStrings[69], 314));

		buildGroups();
		// The adapter receives the two collections buildGroups just filled.
		ExpandableTextAdapter adapter = new ExpandableTextAdapter(this, groups, childrenByGroup);
		expandableList.setAdapter(adapter);
		// Each listener takes this activity as its only constructor argument.
		expandableList.setOnGroupClickListener(new GroupClickListener(this));
		expandableList.setOnGroupExpandListener(new GroupExpandListener(this));
		expandableList.setOnGroupCollapseListener(new GroupCollapseListener(this));
		expandableList.setOnChildClickListener(new ChildClickListener(this));

	}
	/**
	 * Creates fresh collections on each call, so a second call discards earlier contents. It adds
	 * 23 titles, then maps them to children: group 0 has 8 labels, 1 has 3, 2 has 4, 3 to 17 share
	 * one 28-entry list, 18 has 6, 19 has 17, 20 and 21 have 15 each, and 22 has 14.
	 */
	private void buildGroups() {
		// Reused for every children block; each block assigns a new ArrayList before filling it,
		// so the map holds distinct lists except for the one shared by groups 3 to 17.
		ArrayList<String> list;
		
		groups = new ArrayList<>();
		childrenByGroup = new HashMap<>();
		
		
		// Arguments mix literals, signed table bytes and ORs of those bytes with small constants,
		// all evaluated as int before decodeString runs.
		groups.add(decodeString(encodedStrings[142], encodedStrings[38], 207));
		groups.add(decodeString(encodedStrings[87], encodedStrings[33], offsetBase | 0x184));
		groups.add(decodeString(encodedStrings[162], encodedStrings[33], 925));
		groups.add(decodeString(encodedStrings[87], encodedStrings[17], encodedStrings[17] | 0x246));
		groups.add(decodeString(encodedStrings[124], encodedStrings[17], 358));
		groups.add(decodeString(encodedStrings[62], encodedStrings[17], encodedStrings[5]));
		groups.add(decodeString(encodedStrings[87], encodedStrings[95], 898));
		groups.add(decodeString(encodedStrings[124], encodedStrings[95], 606));
		groups.add(decodeString(encodedStrings[62], encodedStrings[95], encodedStrings[287]));
		groups.add(decodeString(encodedStrings[162], encodedStrings[64], 384));
		groups.add(decodeString(encodedStrings[36], encodedStrings[64], 850));
		groups.add(decodeString(encodedStrings[667], encodedStrings[64], encodedStrings[99]));
		groups.add(decodeString(encodedStrings[23], encodedStrings[220], encodedStrings[220] | 0x102));
		groups.add(decodeString(encodedStrings[40], encodedStrings[220], encodedStrings[220] | 0x348));
		groups.add(decodeString(encodedStrings[430], encodedStrings[220], encodedStrings[220] | 0x2c9));
		groups.add(decodeString(encodedStrings[430], encodedStrings[12], 132));
		// Here offsetBase | 0x20 is 0x51 | 0x20 = 0x71, i.e. 113.
		groups.add(decodeString(encodedStrings[87], encodedStrings[12], offsetBase | 0x20));
		groups.add(decodeString(encodedStrings[181], encodedStrings[12], 331));
		groups.add(decodeString(encodedStrings[87], encodedStrings[129], 824));
		// These two titles share both keys but read deltas from different offsets, 651 and 584.
		groups.add(decodeString(encodedStrings[430], encodedStrings[129], 651));
		groups.add(decodeString(encodedStrings[430], encodedStrings[129], 584));
		groups.add(decodeString(encodedStrings[126], encodedStrings[129], offsetBase | 0xa0));
		groups.add(decodeString(encodedStrings[430], encodedStrings[129], encodedStrings[129] | 0x214));
		

		// Children of group 0; the first offset is the table byte at index 2, widened to int and
		// then negated.
		list = new ArrayList<>();
		list.add(decodeString(encodedStrings[87], encodedStrings[83], -encodedStrings[2]));
		list.add(decodeString(encodedStrings[7], encodedStrings[38], 776));
		list.add(decodeString(encodedStrings[126], encodedStrings[153], encodedStrings[153] | 0x41));
		// offsetBase << 1 is 162.
		list.add(decodeString(encodedStrings[9], encodedStrings[153], offsetBase << 1));
		list.add(decodeString(encodedStrings[0], encodedStrings[124], encodedStrings[124] | 0x1e5));
		list.add(decodeString(encodedStrings[9], encodedStrings[17], encodedStrings[68]));
		list.add(decodeString(encodedStrings[155], encodedStrings[64], 801));
		list.add(decodeString(encodedStrings[155], encodedStrings[220], 705));
		childrenByGroup.put(groups.get(0), list);

		// The first two calls for group 1 are repeated verbatim for groups 2 and 18, so all three
		// lists start with the same two labels.
		list = new ArrayList<>();
		list.add(decodeString(encodedStrings[4], encodedStrings[17], 919));
		list.add(decodeString(encodedStrings[4], encodedStrings[95], 404));
		list.add(decodeString(encodedStrings[36], encodedStrings[64], encodedStrings[64] | 0x196));
		childrenByGroup.put(groups.get(1), list);

		// These four calls are identical to the first four for group 18.
		list = new ArrayList<>();
		list.add(decodeString(encodedStrings[4], encodedStrings[17], 919));
		list.add(decodeString(encodedStrings[4], encodedStrings[95], 404));
		list.add(decodeString(encodedStrings[169], encodedStrings[64], 762));
		list.add(decodeString(encodedStrings[0], encodedStrings[220], encodedStrings[220] | 0x194));
		childrenByGroup.put(groups.get(2), list);

		// A header entry, the letters A to Z, then a trailing entry
		list = new ArrayList<>();
		// 28 passes: i 0 adds a decoded header, i 27 a decoded trailer, and i 1 to 26 become
		// (char)(i + 64), so 1 gives 'A' (65) and 26 gives 'Z' (90).
		for (int i = 0; i <= 27; i++) {
			if (i == 0) {
				list.add(decodeString(encodedStrings[211], encodedStrings[83], 917));
			} else if (i == 27) {
				list.add(decodeString(encodedStrings[435], encodedStrings[12], 675));
			} else {
				char ch = (char) (i + 64);
				list.add(String.valueOf(ch));
			}
		}
		// One ArrayList instance is stored for groups 3 through 17, so a change made to it through
		// any one group shows in all fifteen.
		childrenByGroup.put(groups.get(3), list);
		childrenByGroup.put(groups.get(4), list);
		childrenByGroup.put(groups.get(5), list);
		childrenByGroup.put(groups.get(6), list);
		childrenByGroup.put(groups.get(7), list);
		childrenByGroup.put(groups.get(8), list);
		childrenByGroup.put(groups.get(9), list);
		childrenByGroup.put(groups.get(10), list);
		childrenByGroup.put(groups.get(11), list);
		childrenByGroup.put(groups.get(12), list);
		childrenByGroup.put(groups.get(13), list);
		childrenByGroup.put(groups.get(14), list);
		childrenByGroup.put(groups.get(15), list);
		childrenByGroup.put(groups.get(16), list);
		childrenByGroup.put(groups.get(17), list);

		// Group 18: the same four labels as group 2, followed by two more.
		list = new ArrayList<>();
		list.add(decodeString(encodedStrings[4], encodedStrings[17], 919));
		list.add(decodeString(encodedStrings[4], encodedStrings[95], 404));
		list.add(decodeString(encodedStrings[169], encodedStrings[64], 762));
		list.add(decodeString(encodedStrings[0], encodedStrings[220], encodedStrings[220] | 0x194));
		list.add(decodeString(encodedStrings[222], encodedStrings[17], 685));
		list.add(decodeString(encodedStrings[667], encodedStrings[12], 964));
		childrenByGroup.put(groups.get(18), list);

		// Group 19's seventeen labels.
		list = new ArrayList<>();
		list.add(decodeString(encodedStrings[87], encodedStrings[95], 271));
		list.add(decodeString(encodedStrings[676], encodedStrings[141], 843));
		list.add(decodeString(encodedStrings[435], encodedStrings[33], 846));
		list.add(decodeString(encodedStrings[169], encodedStrings[21], 769));
		// Both key arguments here come from the same table byte at index 676.
		list.add(decodeString(encodedStrings[676], encodedStrings[676], encodedStrings[69]));
		list.add(decodeString(encodedStrings[42], encodedStrings[99], encodedStrings[99] | 0x2b5));
		list.add(decodeString(encodedStrings[62], encodedStrings[519], 195));
		list.add(decodeString(encodedStrings[42], encodedStrings[220], encodedStrings[220] | 0x20b));
		list.add(decodeString(encodedStrings[435], encodedStrings[141], encodedStrings[126]));
		// The offset is the table byte at index 220 plus 2, computed in int.
		list.add(decodeString(encodedStrings[435], encodedStrings[220], encodedStrings[220] + 2));
		list.add(decodeString(encodedStrings[222], encodedStrings[21], 233));
		list.add(decodeString(encodedStrings[435], encodedStrings[129], 797));
		list.add(decodeString(encodedStrings[4], encodedStrings[83], 227));
		list.add(decodeString(encodedStrings[42], encodedStrings[38], 216));
		list.add(decodeString(encodedStrings[676], encodedStrings[676], offsetBase | 0x222));
		list.add(decodeString(encodedStrings[42], encodedStrings[17], 425));
		list.add(decodeString(encodedStrings[211], encodedStrings[528], 269));
		childrenByGroup.put(groups.get(19), list);

		// Group 20's fifteen labels.
		list = new ArrayList<>();
		list.add(decodeString(encodedStrings[211], encodedStrings[129], 540));
		list.add(decodeString(encodedStrings[676], encodedStrings[13], encodedStrings[13] | 0x190));
		list.add(decodeString(encodedStrings[42], encodedStrings[528], encodedStrings[528] | 0x14a));
		list.add(decodeString(encodedStrings[142], encodedStrings[95], 186));
		list.add(decodeString(encodedStrings[211], encodedStrings[13], offsetBase | 0x28a));
		list.add(decodeString(encodedStrings[667], encodedStrings[95], 149));
		list.add(decodeString(encodedStrings[676], encodedStrings[64], 430));
		list.add(decodeString(encodedStrings[4], encodedStrings[17], 544));
		list.add(decodeString(encodedStrings[169], encodedStrings[13], offsetBase | 0x10e));
		list.add(decodeString(encodedStrings[222], encodedStrings[17], 737));
		list.add(decodeString(encodedStrings[42], encodedStrings[95], offsetBase | 0x208));
		list.add(decodeString(encodedStrings[4], encodedStrings[95], offsetBase | 0x8c));
		list.add(decodeString(encodedStrings[435], encodedStrings[69], 327));
		list.add(decodeString(encodedStrings[676], encodedStrings[129], 728));
		list.add(decodeString(encodedStrings[435], encodedStrings[528], offsetBase | 0x10a));
		childrenByGroup.put(groups.get(20), list);

		// Group 21's fifteen labels; the calls for its fifth and eighth entries are identical, so
		// that label appears twice, at positions 4 and 7 counting from 0.
		list = new ArrayList<>();
		list.add(decodeString(encodedStrings[0], encodedStrings[13], 410));
		list.add(decodeString(encodedStrings[435], encodedStrings[68], 698));
		list.add(decodeString(encodedStrings[169], encodedStrings[13], 560));
		list.add(decodeString(encodedStrings[676], encodedStrings[220], encodedStrings[220] | 0x208));
		list.add(decodeString(encodedStrings[211], encodedStrings[220], 649));
		list.add(decodeString(encodedStrings[676], encodedStrings[17], 492));
		list.add(decodeString(encodedStrings[142], encodedStrings[13], encodedStrings[13] | 0x90));
		list.add(decodeString(encodedStrings[211], encodedStrings[220], 649));
		list.add(decodeString(encodedStrings[676], encodedStrings[676], encodedStrings[676] | 0x2a2));
		list.add(decodeString(encodedStrings[42], encodedStrings[21], encodedStrings[211]));
		list.add(decodeString(encodedStrings[42], encodedStrings[69], 792));
		list.add(decodeString(encodedStrings[4], encodedStrings[95], 679));
		list.add(decodeString(encodedStrings[435], encodedStrings[83], offsetBase | 0x28c));
		// The start key is a table byte minus 1, computed after widening to int.
		list.add(decodeString(encodedStrings[435], encodedStrings[129] - 1, 488));
		list.add(decodeString(encodedStrings[676], encodedStrings[69], 506));
		childrenByGroup.put(groups.get(21), list);

		// Group 22's fourteen labels; several start keys below are negated or shifted bytes, which
		// decodeString accepts because its first byte is truncated to 8 bits.
		list = new ArrayList<>();
		list.add(decodeString(encodedStrings[435], encodedStrings[519], 259));
		list.add(decodeString(encodedStrings[676], encodedStrings[68], 956));
		list.add(decodeString(encodedStrings[676], encodedStrings[351], 672));
		list.add(decodeString(encodedStrings[211], -encodedStrings[2], encodedStrings[83]));
		list.add(decodeString(encodedStrings[211], -encodedStrings[58], 550));
		list.add(decodeString(encodedStrings[211], encodedStrings[211] << 1, encodedStrings[64]));
		list.add(decodeString(encodedStrings[4], encodedStrings[33], 263));
		list.add(decodeString(encodedStrings[211], encodedStrings[122], 542));
		list.add(decodeString(encodedStrings[4], encodedStrings[17], offsetBase | 0x104));
		list.add(decodeString(encodedStrings[435], encodedStrings[17], offsetBase | 0xa));
		list.add(decodeString(encodedStrings[42], encodedStrings[351], encodedStrings[351] | 0x393));
		list.add(decodeString(encodedStrings[0], encodedStrings[257], 945));
		list.add(decodeString(encodedStrings[435], encodedStrings[17], 421));
		list.add(decodeString(encodedStrings[435], encodedStrings[17], 668));
		childrenByGroup.put(groups.get(22), list);
	}
	// Rebuilds a string from the encoded table: each byte is the previous one plus a table delta minus 2.
	private static String decodeString(int lengthKey, int startKey, int offset) {
		// The first output byte is 115 - startKey, cut to its low 8 bits by the byte cast at the
		// store, so any int start key works, negative ones included.
		int current = 115 - startKey;
		int count = 0;
		byte[] data = encodedStrings;
		// Deltas are read from offset + 4 onward; the first character uses no table byte, so a
		// string of length n reads n - 1 entries, indices offset + 4 to offset + n + 2, and these
		// must lie inside the table or an ArrayIndexOutOfBoundsException is thrown.
		int position = offset + 4;
		// The length is 32 - lengthKey, so lengthKey must be below 32: 32 makes a zero-length
		// array whose first store throws, and anything above makes the size negative and
		// allocation throws; for example lengthKey 29 gives 3 characters and -10 gives 42.
		int length = 32 - lengthKey;
		byte[] chars = new byte[length];
		while (true) {
			// Storing before the count check means the loop fills exactly length bytes and a
			// length of 1 reads no delta.
			chars[count++] = (byte) current;
			if (count == length) {
				// The (bytes, 0) constructor uses 0 as the high byte of every char, so each char
				// is the byte's unsigned value, 0 to 255, with no charset lookup.
				return new String(chars, 0);
			}
			// Running sum: the next byte is the table delta plus the previous value minus 2,
			// computed in int and truncated at the next store; a previous value of 100 and a delta
			// of 5 give 103.
			current = data[position] + current - 2;
			position++;
		}
	}
	/**
	 * Every decodeString call reads its deltas from this table, and some entries also serve
	 * directly as key or offset arguments, so changing one byte can alter strings that read it as
	 * data and strings that use it as a key.
	 */
	private static final byte[] encodedStrings = {20, 72, -60, -10, 25, 17, -13, 15, -7, 16, -12, -67, 36, 33, 15, -8, 17, 48,
			-7, 15, -15, 39, 3, 7, -7, 16, -12, -67, 36, 33, 15, -8, 17, 37, 1, -7, 9, 15, 31, 1, 5, 4, 26, 5, -5, -7, 69, -5, 69,
			39, -5, 15, 2, -7, 9, -15, -3, 9, -59, 37, 39, -5, 19, 4, 41, 1, -5, -69, 45, 38, 1, -5, -69, 52, 4, -10, 5, -41, 37, 39,
			-5, 19, 4, 43, -5, 7, -1, 12, -9, -70, 36, 33, 15, -8, 17, 46, 9, -15, 15, 0, -16, -31, 36, 41, 5, 2, -8, 15, -12, 19, -12,
			-66, 37, 39, -5, 19, 4, 39, -10, -1, 15, -80, 40, 33, 10, -10, 13, -5, -67, 35, 51, 4, -9, 12, 3, 1, 39, -10, -1, 15, -80,
			47, 22, 13, -5, -67, 35, 51, 4, -9, 12, 3, 1, 30, 20, 8, -87, 46, 31, 12, 3, -13, 11, -3, 7, -5, -8, -41, 53, 24, 7, -5, 7,
			-5, 16, -81, 37, 39, -5, 19, 4, 21, 9, -9, 25, -21, 21, -9, 8, 1, 41, -5, 0, 19, 0, -1, 1, -3, -4, 39, 16, -13, 15, -2, 3,
			2, 1, -76, 54, 19, -2, 29, 3, -78, 37, 39, -5, 19, 4, 1, 32, -15, 23, -15, 9, 43, -5, 7, -9, 15, -8, 41, -1, -1, -3, -1, 26,
			31, 7, -5, 0, 15, -7, 7, -5, 30, -9, 26, -11, -1, 12, 3, 1, -81, 15, -11, 39, 42, 4, 7, -9, 8, 1, 47, -3, 6, -6, 25, 17, 5,
			-6, 5, -5, 33, 19, 30, 19, -4, 15, -87, 75, 7, -76, 86, -10, -1, -67, 79, 4, 5, -2, -3, 7, -5, 30, 8, 1, -10, -70, 45, 38, 5,
			-11, -2, 15, -76, 47, 22, 13, -5, -67, 35, 51, 4, -9, 12, 3, 1, 42, 0, -8, -4, -65, 15, -11, 37, 39, -5, 19, 4, 1, 26, 17, -17,
			13, 39, -10, -1, 15, -80, 36, 33, 15, -8, 17, 43, -9, 20, 2, -8, -4, 44, 11, -14, 16, -42, 30, -17, 38, 30, 8, -7, 39, 3, 7, -7,
			16, -12, -67, 40, 33, 10, -10, 13, -5, -67, 35, 51, 4, -9, 12, 3, 1, 33, 13, 2, -9, 5, 25, 17, -13, 15, -7, 16, -12, -67, 47,
			22, 13, -5, -67, 35, 51, 4, -9, 12, 3, 1, 43, -5, 7, -1, 12, -9, 21, 10, -2, 7, -3, 12, -14, 4, 11, -9, 4, 39, 3, 5, -6, 32, 14,
			5, 7, 0, 25, 27, 2, 31, -10, 10, 30, 8, 1, -10, -70, 45, 38, 5, -11, -2, 15, 25, 17, -13, 15, -7, 16, -12, -67, 8, -4, 53, 30,
			8, 1, -10, -70, 45, 38, 5, -11, -2, 15, 25, 20, -9, 15, -87, 52, 21, 9, -5, -2, 20, -12, 1, -66, 47, 42, 0, -8, -4, 38, -10,
			-2, 17, 52, -1, -11, -19, 35, -5, -7, 16, -81, 37, 39, -5, 19, 4, 30, 12, 2, -45, -5, 56, -44, -3, 2, 50, -45, 52, -49, 51,
			-49, 2, 54, -49, 49, -44, -1, 9, -4, 3, 3, 0, 4, 49, -47, 3, 54, -46, 3, 48, 33, 3, 11, 4, 46, 8, -5, 8, 0, 9, -6, 69, 20, 21,
			3, 36, -17, 23, -20, 26, 31, 0, -10, 15, 8, -9, -4, 30, -9, 26, -11, -1, 12, 3, 1, -81, 15, -11, 54, 22, -1, 10, -6, 16, 30,
			-9, 26, -11, -1, 12, 3, 1, -81, 15, -11, 41, 32, 11, 6, -11, 16, 49, -10, 8, -3, -4, 43, -5, 7, -1, 12, -9, -70, 40, 33, 10,
			-10, 13, -5, -67, 35, 51, 4, -9, 12, 3, 1, 12, 13, 1, 39, 3, 7, -7, 16, -12, -67, 47, 22, 13, -5, -67, 35, 51, 4, -9, 12, 3,
			1, 16, 5, 30, -9, 26, -11, -1, 12, 3, 1, -81, 15, -11, 53, 18, 4, 11, -7, 16, 39, -5, 19, 4, 28, 14, -6, 39, -10, -1, 15, 53,
			-19, 8, 13, -13, 1, 32, 15, 8, -3, 1, -7, 16, -12, -8, -2, 16, 3, -17, 46, -11, 16, -9, 12, 19, -3, 30, 8, 1, -10, -70, 45,
			38, 5, -11, -2, 15, -76, 47, -30, 67, -7, 17, -82, 37, 39, -5, 19, 4, 39, -5, -1, 17, 17, 27, 17, 2, 11, 43, -9, 20, 2, -8,
			-4, 0, 13, 30, 8, 1, -10, -70, 45, 38, 5, -11, -2, 15, -76, 36, 33, 15, -8, 17, 25, 17, -13, 15, -7, 16, -12, 27, -2, 19, -2,
			-3, 7, -5, 15, 10, 16, -20, 15, -76, 42, 35, 13, -3, -77, 37, 39, -5, 19, 4, 36, 9, -11, 7, -5, 19, 19, 4, 7, 25, 17, -13,
			15, -76, 50, 39, -17, 12, -1, -4, -65, 54, 32, 5, 0, 3, -82, 37, 39, -5, 19, 4, 30, -9, 26, -11, -1, 12, 3, 1, -81, 15, -11,
			46, 23, 15, -5, 16, -18, 8, 0, 51, 0, -6, 29, 0, 3, 14, 25, 17, -13, 15, -7, 16, -12, -67, 40, 33, 10, -10, 13, -5, -67, 35,
			51, 4, -9, 12, 3, 1, 30, 8, 1, -10, -70, 45, 38, 5, -11, -2, 15, -76, 40, 33, 10, -10, 13, -5, -67, 35, 51, 4, -9, 12, 3, 1,
			43, -5, 7, -1, 12, -9, -70, 47, 22, 13, -5, -67, 35, 51, 4, -9, 12, 3, 1, 41, 7, 39, 3, 7, -7, 16, -12, 25, 20, -9, 15, -87,
			52, 21, 9, -5, -2, 20, -12, 1, -66, 35, 45, -8, 21, -6, 8, 39, 7, 3, 0, 5, -6, -6, 11, 8, -17, 13, 37, 5, 3, 48, -10, 13,
			-17, 19, 39, -10, -1, 15, -80, 46, 23, 15, -5, 16, -18, 8, 0};
	
}
