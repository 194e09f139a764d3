/*
 * On a dialog button press, builds an Intent whose action, MIME type and two extras are all
 * decoded from MainActivity2's string table, then shows a system chooser for it with a decoded
 * title.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

final class OkListener implements DialogInterface.OnClickListener {
    private MainActivity2 owner;

    OkListener(MainActivity2 owner) {
        super();
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {
        MainActivity2 activity = this.owner;
        try {
            Intent intent = new Intent(MainActivity2.decodeText(243, MainActivity2.encodedStrings[10], MainActivity2.keyOffset - 1));
            intent.setType(MainActivity2.decodeText(MainActivity2.encodedStrings[18], MainActivity2.encodedStrings[814], 220));
            String extraKey = MainActivity2.decodeText(1018, MainActivity2.encodedStrings[10], MainActivity2.keyOffset - 3);
            // The same table byte serves as the second decodeText argument and, ORed with 197, as
            // the third.
            byte seed = MainActivity2.encodedStrings[60];
            intent.putExtra(extraKey, MainActivity2.decodeText(1320, seed, seed | 197));
            intent.putExtra(MainActivity2.decodeText(487, MainActivity2.encodedStrings[10], MainActivity2.keyOffset), MainActivity2.decodeText(890, MainActivity2.encodedStrings[45], MainActivity2.encodedStrings[60]));
            // createChooser lets the user pick the receiving app. Any exception thrown while
            // building or starting the intent is caught and ignored, so the button then has no
            // visible effect.
            activity.startActivity(Intent.createChooser(intent, MainActivity2.decodeText(990, MainActivity2.encodedStrings[45], MainActivity2.encodedStrings[45] | 204)));
        }
        catch(Exception e) {
        }
    }
}
