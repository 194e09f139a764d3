/*
 * Orders TrackItem objects ascending by their order field, returning the difference of the two
 * values; other argument types throw ClassCastException.
 */
package app.ui;

import java.util.Comparator;

final class TrackComparator implements Comparator {
    private HostActivity2 owner;

    TrackComparator(HostActivity2 activity) {
        owner = activity;
    }

    @Override
    public final int compare(Object item1, Object item2) {
        var a = (TrackItem) item1;
        var b = (TrackItem) item2;
        return a.order - b.order;
    }

}
