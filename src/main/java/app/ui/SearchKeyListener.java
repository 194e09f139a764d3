/*
 * Runs a search in the GalleryActivity when Enter is pressed in the search box. The trimmed text,
 * with a decoded pattern replaced, becomes the owner's query. A non-empty query sets the category
 * to 0 and the sort order to 5, then refreshes the gallery. The soft keyboard is hidden whether or
 * not a search ran.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class SearchKeyListener implements View.OnKeyListener {
    private GalleryActivity owner;
    private final EditText searchBox;
    private final InputMethodManager inputManager;

    private static final byte[] encodedData = { 102, 39, 57, 45, 0 };
    private static int keyValue = 97;

    SearchKeyListener(GalleryActivity owner, EditText searchBox, InputMethodManager inputManager) {
        this.owner = owner;
        this.searchBox = searchBox;
        this.inputManager = inputManager;
    }

    /**
     * Acts only on the Enter key going down, so the key-up event does not trigger a second
     * search.
     */
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean consumed;
        if((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
            // replaceAll treats the first decoded string as a regular expression and the second as
            // its replacement text.
            this.owner.searchQuery =  searchBox.getText().toString().trim().replaceAll(decodeString(SearchKeyListener.keyValue & 7, SearchKeyListener.encodedData[4], SearchKeyListener.encodedData[4]), decodeString(SearchKeyListener.encodedData[4], SearchKeyListener.encodedData[4], SearchKeyListener.encodedData[4]));
            // If the cleaned query is empty, the empty string is still stored but no refresh
            // happens.
            if(!this.owner.searchQuery.equals("")) {
                this.owner.categoryId = 0;
                this.owner.sortOrder = 5;
                this.owner.refresh();
            }

            inputManager.hideSoftInputFromWindow(this.searchBox.getWindowToken(), 0);
            // Returning true marks the Enter press as handled; all other keys return false and
            // reach the EditText as usual.
            consumed = true;
        }
        else {
            consumed = false;
        }

        return consumed;
    }

    // Builds a string from the byte table
    private static String decodeString(int lastIndex, int seed, int offset) {
        // The first byte is 32 - seed*3. Each later byte subtracts the next table entry, starting
        // at index 4 + offset*4, and adds 11.
        int value = 32 - seed * 3;
        // Length is lastIndex + 1, and the loop stops right after writing position lastIndex.
        byte[] out = new byte[lastIndex + 1];
        int pos = -1;
        int index = 4 + offset * 4;
        while (true) {
            ++pos;
            out[pos] = ((byte) value);
            if (pos == lastIndex) {
                break;
            }

            int next = value - encodedData[index];
            ++index;
            value = next + 11;
        }

        return new String(out, 0);
    }
}
