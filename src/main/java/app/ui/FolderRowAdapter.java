package app.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import uk.hebe3.R;

/**
 * Shows each string as a folder row; the layout argument n is ignored in favour of showqueue_row.
 */
public final class FolderRowAdapter extends ArrayAdapter<String> {
    private FileBrowserActivity browser;
    private int rowLayout;
    private final Drawable folderIcon;

    public FolderRowAdapter(final FileBrowserActivity browser, final int n) {
        super(browser, R.layout.showqueue_row);
        this.browser = browser;
        this.rowLayout = R.layout.showqueue_row;
        this.folderIcon = this.browser.getResources().getDrawable(R.drawable.folder);
    }

    @Override
    public final View getView(final int n, final View view, final ViewGroup viewGroup) {
        // A new row is inflated on every call; convertView is never reused.
        final View inflate = ((Activity)this.browser).getLayoutInflater().inflate(this.rowLayout, viewGroup, false);
        final String s = this.getItem(n);
        final TextView textView = (TextView)inflate.findViewById(R.id.text);
        textView.setText((CharSequence)s);
        textView.setCompoundDrawablesWithIntrinsicBounds(this.folderIcon, (Drawable)null, (Drawable)null, (Drawable)null);
        // Visibility 4 is View.INVISIBLE, so the play marker keeps its space but is hidden.
        inflate.findViewById(R.id.playmark).setVisibility(4);
        return inflate;
    }
}
