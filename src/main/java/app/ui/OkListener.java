package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

final class OkListener implements DialogInterface.OnClickListener {
    private BaseActivity owner;

    OkListener(BaseActivity owner) {
        super();
        this.owner = owner;
    }

    /**
     * Builds a send intent with type and extras and shows a chooser; any failure, such as no app
     * able to handle it, is dropped silently.
     */
    public final void onClick(DialogInterface dialog, int which) {
        BaseActivity activity = this.owner;
        try {
            Intent intent = new Intent(BaseActivity.decodeText(243, BaseActivity.encodedStrings[10], BaseActivity.keyOffset - 1));
            intent.setType(BaseActivity.decodeText(BaseActivity.encodedStrings[18], BaseActivity.encodedStrings[814], 220));
            String extraKey = BaseActivity.decodeText(1018, BaseActivity.encodedStrings[10], BaseActivity.keyOffset - 3);
            byte seed = BaseActivity.encodedStrings[60];
            intent.putExtra(extraKey, BaseActivity.decodeText(1320, seed, seed | 197));
            intent.putExtra(BaseActivity.decodeText(487, BaseActivity.encodedStrings[10], BaseActivity.keyOffset), BaseActivity.decodeText(890, BaseActivity.encodedStrings[45], BaseActivity.encodedStrings[60]));
            activity.startActivity(Intent.createChooser(intent, BaseActivity.decodeText(990, BaseActivity.encodedStrings[45], BaseActivity.encodedStrings[45] | 204)));
        }
        catch(Exception e) {
        }
    }
}
