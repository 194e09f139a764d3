/*
 * Shows each string of the adapter as a freshly inflated showqueue_row with the folder icon drawn
 * to the left of its text.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import uk.hebe3.R;

/**
 * Shows each string as a folder row; the layout argument is ignored in favour of showqueue_row.
 */
public final class FolderRowAdapter extends ArrayAdapter<String> {
    private FileBrowserActivity browser;
    private int rowLayout;
    private final Drawable folderIcon;

    public FolderRowAdapter(final FileBrowserActivity browser, final int layout) {
        super(browser, R.layout.showqueue_row);
        this.browser = browser;
        this.rowLayout = R.layout.showqueue_row;
        // Loaded once per adapter and shared by every row.
        this.folderIcon = this.browser.getResources().getDrawable(R.drawable.folder);
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        // A new row is inflated on every call, and convertView is not reused.
        final View row = this.browser.getLayoutInflater().inflate(this.rowLayout, parent, false);
        final String name = this.getItem(position);
        final TextView textView = (TextView)row.findViewById(R.id.text);
        textView.setText(name);
        // The icon is drawn at its intrinsic size on the left side of the text.
        textView.setCompoundDrawablesWithIntrinsicBounds(this.folderIcon, null, null, null);
        // The play marker keeps its space but is hidden.
        row.findViewById(R.id.playmark).setVisibility(View.INVISIBLE);
        return row;
    }
}
