/*
 * Starts a search from a button click. It stores the trimmed text of searchInput unchanged as
 * searchText, calls startSearch, and then hides the soft keyboard for that field.
 */
package app.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardClickListener
  implements View.OnClickListener
{
  private final InputMethodManager inputMethodManager;
  private SearchActivity screen;

  HideKeyboardClickListener(SearchActivity activity, InputMethodManager manager)
  {
    screen = activity;
    inputMethodManager = manager;
  }

  public final void onClick(View view)
  {
    screen.searchText = screen.searchInput.getText().toString().trim();
    screen.startSearch();
    inputMethodManager.hideSoftInputFromWindow(screen.searchInput.getWindowToken(), 0);
  }
}
