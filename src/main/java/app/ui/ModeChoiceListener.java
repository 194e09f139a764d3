package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Picks the backend group of dialog 12: the chosen item becomes selectedOption and the mode
 * button's label, and the current words are searched again in that group.
 */
final class ModeChoiceListener implements DialogInterface.OnClickListener {

    private SearchActivity activity;

    ModeChoiceListener(final SearchActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        activity.selectedOption = which;
        // The label is the dialog list's item at the chosen index, so that list must hold Strings.
        activity.modeButton.setText((String) ((AlertDialog) dialog).getListView().getItemAtPosition(which));
        dialog.dismiss();
        // The search runs last, so it uses the new selectedOption.
        activity.startSearch();
    }
}
