/*
 * Category spinner handler that maps the selected position through categoryIds, stores it as the
 * owner's category and reloads. The first callback for a given adapter only records that adapter,
 * so the initial selection does not trigger a reload. The position indexes categoryIds directly,
 * so the array needs one entry per spinner item.
 */
package app.ui;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Spinner;

final class SpinnerItemListener implements AdapterView.OnItemSelectedListener {

  /* Reference Data */

  private final int[] categoryIds;
  private final Spinner categorySpinner;
  private Adapter adapterHandle;
  private ResultsActivity owner;

  SpinnerItemListener(final ResultsActivity owner, final int[] categoryIds, final Spinner categorySpinner) {
    super();
    this.owner = owner;
    this.categoryIds = categoryIds;
    this.categorySpinner = categorySpinner;
    this.adapterHandle = null;
  }

  /* OnItemSelectedListener Implementation */

  public final void onItemSelected(final AdapterView<?> parent, final View v, final int position, final long id) {
    if (adapterHandle != parent.getAdapter()) {
      adapterHandle = parent.getAdapter();
    } else {
      owner.categoryId = categoryIds[position];
      categorySpinner.setSelection(position, true);
      owner.reload();
    }
  }

  public final void onNothingSelected(final AdapterView<?> parent) {
    // Required trivial override
  }

}
