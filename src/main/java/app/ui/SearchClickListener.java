/*
 * Search button handler that stores the trimmed field text as the owner's query and, when it is
 * non-empty, switches to sort order 5 and reloads. The keyboard is hidden in every case. Unlike
 * the Enter-key path, the text is not rewritten by a pattern.
 */
package app.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class SearchClickListener implements View.OnClickListener {

  /* Reference Data */

  private final InputMethodManager imm;
  private final EditText input;
  private ResultsActivity owner;

  SearchClickListener(final ResultsActivity owner, final EditText input, final InputMethodManager imm) {
    super();
    this.owner = owner;
    this.input = input;
    this.imm = imm;
  }

  /* OnClickListener Implementation */

  public final void onClick(final View v) {
    owner.query = input.getText().toString().trim();
    if (!owner.query.equals("")) {
      owner.sortOrder = 5;
      owner.reload();
    }
    imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
  }

}
