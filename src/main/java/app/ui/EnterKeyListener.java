/*
 * Handles the Enter key in a search field. On key-down it trims the typed text and rewrites it
 * with a regular-expression replacement whose pattern and replacement are built from a byte table.
 * It stores the result as the owner's query and, if that is non-empty, sets sort order 5 and
 * reloads the owner.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class EnterKeyListener implements View.OnKeyListener {

  /* Reference Data */

  private final InputMethodManager imm;
  private final EditText input;
  /**
   * The owner's query and sortOrder fields are written directly, and then reload is called.
   */
  private ResultsActivity owner;

  /* Constant Data */

  private static final byte[] encodedStrings = {
    107, 126, -108, -34, 0
  };

  EnterKeyListener(final ResultsActivity owner, final EditText input, final InputMethodManager imm) {
    super();
    this.owner = owner;
    this.input = input;
    this.imm = imm;
  }

  public final boolean onKey(final View v, final int keyCode, final KeyEvent event) {
    // Only the key-down half of Enter is handled, so one press runs a single search; other keys
    // and actions return false and get default handling.
    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
      final String text = input.getText().toString().trim();
      // replaceAll treats the first string as a regex. Pattern and replacement come from
      // decodeString with the same table entry and differ only in the third argument, which sets
      // the output length.
      owner.query = text.replaceAll(decodeString(encodedStrings[4], encodedStrings[4], encodedStrings[4]), decodeString(encodedStrings[4], encodedStrings[4], encodedStrings[4] + 1));
      if (!owner.query.equals("")) {
        owner.sortOrder = 5;
        owner.reload();
      }
      // This runs even when the query is empty, so Enter always dismisses the keyboard.
      imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
      return true;
    }
    return false;
  }

  /**
   * Auxiliary function for decoding static string contents.
   * @param a  first decoding parameter
   * @param b  second decoding parameter
   * @param c  third decoding parameter
   * @return  decoded textual contents
   */
  private static String decodeString(final int a, final int b, final int c) {
    // Writes 2 - c bytes, so c must be below 2. The first byte is 32 + 4b, and each later byte
    // adds 11 minus the table entry, starting at index 4 - 2a.
    int j = 32 + (b << 2), k = 0, l = 4 - a * 2, length = 2 - c;
    final byte[] textBuffer = new byte[length];
    while (true) {
      textBuffer[k] = (byte)j;
      if (k == length - 1) {
        return new String(textBuffer, 0);
      }
      k++;
      j += 11 - encodedStrings[l];
      l++;
    }
  }

}
