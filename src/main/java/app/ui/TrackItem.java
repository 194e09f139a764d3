package app.ui;

/**
 * One line of a time-tagged text: the text and the time it starts at. Sorted by order, which is
 * the start time.
 */
final class TrackItem {
	final String name;
	final int timeMillis;
	final int order;

	TrackItem(String name, int timeMillis) {
		this.name = name;
		this.timeMillis = timeMillis;
		// Order copies the start time, so sorting by order sorts by time.
		this.order = timeMillis;
	}
}
