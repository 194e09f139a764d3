/*
 * Runs a search when Enter is pressed in SearchActivity's search field. It trims the typed text,
 * rewrites it with a pattern and a replacement built by decode from the static byte table, and
 * stores the result in searchText. It then calls startSearch and hides the soft keyboard.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class EnterKeyListener2 implements View.OnKeyListener
{
  private final InputMethodManager inputMethodManager;
  private SearchActivity owner;
  private static final byte[] encodedKeys;
  static { byte[] array = new byte[5]; array[0] = 117; array[1] = 35; array[2] = -61; array[3] = 4; array[4] = 0; encodedKeys = array; }

  EnterKeyListener2(SearchActivity activity, InputMethodManager manager)
  {
    owner = activity;
    inputMethodManager = manager;
  }

  /**
   * Only the key-down of Enter is handled, so the matching key-up does not start a
   * second search.
   */
  public final boolean onKey(View view, int keyCode, KeyEvent event)
  {
    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
    {
      SearchActivity activity = owner;
      String input = owner.searchInput.getText().toString().trim();
      byte bSeed = encodedKeys[4];
      String pattern = decode(bSeed, bSeed, bSeed);
      bSeed = encodedKeys[4];
      String replacement = decode(bSeed, bSeed + 1, encodedKeys[4]);
      activity.searchText = input.replaceAll(pattern, replacement);
      owner.startSearch();
      inputMethodManager.hideSoftInputFromWindow(owner.searchInput.getWindowToken(), 0);
      return true;
    }
    // Other keys and actions return false, so the field still receives them as normal typing.
    return false;
  }

  // Decodes an obfuscated string from the key table.
  private static String decode(int offset, int length, int bias)
  {
    // Builds 2 - length bytes. The first is 32 - bias * 4, and each later one is the previous
    // value minus the table byte at pos, plus 11; pos starts at offset * 3 + 4. A length of 2 or
    // more leaves no room for the first byte and throws.
    int index = 0;
    int value = 32 - bias * 4;
    byte[] data = encodedKeys;
    int pos = offset * 3 + 4;
    byte[] output = new byte[2 - length];
    do
    {
      int i = index;
      index++;
      output[i] = (byte)value;
      if (index == output.length) {
        break;
      }
      value = value - data[pos] + 11;
      pos++;
    }
    while (true);
    // With a high byte of 0, this String constructor turns each byte into exactly one char.
    return new String(output, 0);
  }
}
