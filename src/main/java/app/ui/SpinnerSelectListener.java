/*
 * Switches GalleryActivity to the category chosen in a spinner. It clears the search query and the
 * input field, sets categoryId from values at the chosen position, sets sortOrder to 5 and calls
 * refresh. values must hold an entry for every spinner position.
 */
package app.ui;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

final class SpinnerSelectListener implements AdapterView.OnItemSelectedListener
{
  private final EditText input;
  private final Spinner spinner;
  private final int[] values;
  private GalleryActivity owner;
  private Adapter lastAdapter;

  SpinnerSelectListener(GalleryActivity activity, EditText input, int[] values, Spinner spinner)
  {
    owner = activity;
    this.input = input;
    this.values = values;
    this.spinner = spinner;
    lastAdapter = null;
  }

  public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
  {
    // The first selection after an adapter change only records the adapter.
    if (lastAdapter != adapterView.getAdapter())
    {
      // lastAdapter starts as null, so the first callback after construction is skipped whenever
      // the spinner has an adapter.
      lastAdapter = adapterView.getAdapter();
      return;
    }
    owner.searchQuery = "";
    input.setText("");
    owner.categoryId = values[position];
    spinner.setSelection(position, true);
    owner.sortOrder = 5;
    owner.refresh();
  }

  public final void onNothingSelected(AdapterView<?> adapterView) {}
}
