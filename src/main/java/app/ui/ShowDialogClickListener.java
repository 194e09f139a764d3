/*
 * Click listener that removes and then reshows dialog 12 on SearchActivity, so the dialog is built
 * fresh through onCreateDialog each time instead of being reused.
 */
package app.ui;

import android.view.View;

final class ShowDialogClickListener implements View.OnClickListener {

    private SearchActivity activity;

    ShowDialogClickListener(final SearchActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final View v) {
        activity.removeDialog(12);
        activity.showDialog(12);
    }
}
