package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the detail screen for the tapped result, passing its fields under the keys AppContext
 * reads, and waits for the result under request code 10.
 */
final class ResultClickListener implements AdapterView.OnItemClickListener {
    private ResultsActivity owner;

    ResultClickListener(ResultsActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer row lies past the end of items and is ignored here.
        if (position < owner.items.size()) {
            // selectedIndex records the row the detail screen was opened for.
            owner.selectedIndex = position;
            ListEntry entry = owner.items.get(position);
            byte[] t = AppContext.encodedStrings;
            Intent intent = new Intent();
            intent.setClass(owner.getApplicationContext(), AppContext.class);
            // Each key comes from AppContext.decodeString, so sender and reader agree only while
            // both pass the same arguments. The t[401] and t[49] pairs differ only in their second
            // argument.
            intent.putExtra(AppContext.decodeString(t[318], 215, t[165]), entry.label);
            intent.putExtra(AppContext.decodeString(t[401], 198, t[165]), entry.value);
            intent.putExtra(AppContext.decodeString(t[105], t[105] | 0x49, t[165]), entry.hint);
            intent.putExtra(AppContext.decodeString(t[401], 578, t[165]), entry.selected);
            intent.putExtra(AppContext.decodeString(t[49], 134, t[165]), entry.subtitle);
            intent.putExtra(AppContext.decodeString(t[49], t[58], t[165]), entry.index);
            // Request code 10 is the code the result comes back under, so onActivityResult must
            // check for it.
            owner.startActivityForResult(intent, 10);
        }
    }
}
