/*
 * Sort spinner handler that maps the selected position through sortOrders, stores it as the
 * owner's sort order and reloads. The first callback for a given adapter only records that
 * adapter, so the initial selection does not trigger a reload. The position indexes sortOrders
 * directly, so the array needs one entry per spinner item.
 */
package app.ui;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Spinner;

final class ItemSelectListener implements AdapterView.OnItemSelectedListener {

  /* Reference Data */

  private final int[] sortOrders;
  private final Spinner sortSpinner;
  private Adapter adapterHandle;
  private ResultsActivity owner;

  ItemSelectListener(final ResultsActivity owner, final int[] sortOrders, final Spinner sortSpinner) {
    super();
    this.owner = owner;
    this.sortOrders = sortOrders;
    this.sortSpinner = sortSpinner;
    this.adapterHandle = null;
  }

  /* OnItemSelectedListener Implementation */

  public final void onItemSelected(final AdapterView<?> parent, final View v, final int position, final long id) {
    if (adapterHandle != parent.getAdapter()) {
      adapterHandle = parent.getAdapter();
    } else {
      owner.sortOrder = sortOrders[position];
      sortSpinner.setSelection(position, true);
      owner.reload();
    }
  }

  public final void onNothingSelected(final AdapterView<?> parent) {
    // Required trivial override
  }

}
