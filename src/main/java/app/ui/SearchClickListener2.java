/*
 * On a click, stores the trimmed search text on the gallery activity, refreshes the activity when
 * the text is not empty, and hides the soft keyboard.
 */
package app.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class SearchClickListener2 implements View.OnClickListener {      
    private GalleryActivity activity;
    private final EditText searchText;
    private final InputMethodManager inputManager;

    SearchClickListener2(GalleryActivity activity, EditText searchText, InputMethodManager inputManager) {
        this.activity = activity;
        this.searchText = searchText;
        this.inputManager = inputManager;
    }

    @Override
    public final void onClick(View v) {
        activity.searchQuery = searchText.getText().toString().trim();
        // A blank or whitespace-only entry still sets searchQuery to an empty string, but it keeps
        // the category and sort and skips the refresh.
        if (!activity.searchQuery.equals("")) {
            activity.categoryId = 0;
            activity.sortOrder = 5;
            activity.refresh();
        }
        inputManager.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
    }
}
