/*
 * Applies a choice from a spinner to the GalleryActivity's sort order, mapping the chosen position
 * through a values array, then refreshes the gallery.
 */
package app.ui;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Spinner;

final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    private final int[] values;
    private final Spinner spinner;
    /**
     * Compared by identity with the parent's current adapter. It starts as null, so the first
     * event after construction only records the adapter.
     */
    private Adapter lastAdapter;
    private GalleryActivity owner;

    SpinnerSelectionListener(GalleryActivity owner, int[] values, Spinner spinner) {
        super();
        this.owner = owner;
        this.values = values;
        this.spinner = spinner;
        this.lastAdapter = null;
    }

    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The first selection after an adapter change is the initial one and is ignored
        if(this.lastAdapter != parent.getAdapter()) {
            this.lastAdapter = parent.getAdapter();
        }
        else {
            // The values array needs an entry for every spinner position; otherwise this lookup
            // throws ArrayIndexOutOfBoundsException.
            this.owner.sortOrder = this.values[position];
            this.spinner.setSelection(position, true);
            this.owner.refresh();
        }
    }

    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
