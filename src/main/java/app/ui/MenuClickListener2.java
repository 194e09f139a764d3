/*
 * Handles a choice in a dialog with up to four options. The dialog is dismissed first, then
 * indexes 0 to 3 each go to the matching static handler on the owning HostActivity, and any other
 * index only dismisses.
 */
package app.ui;

import android.content.DialogInterface;

final class MenuClickListener2 implements DialogInterface.OnClickListener {
    private HostActivity owner;

    MenuClickListener2(HostActivity hostActivity) {
        this.owner = hostActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        if (which == 0) {
            HostActivity.handleOption0(this.owner);
        }
        if (which == 1) {
            HostActivity.handleOption1(this.owner);
        }
        if (which == 2) {
            HostActivity.handleOption2(this.owner);
        }
        if (which == 3) {
            HostActivity.handleOption3(this.owner);
        }
    }
}
