/*
 * On a click, starts an intent whose action and URI RatePromptActivity.decode builds from
 * RatePromptActivity.encoded. It then writes true under a key produced by decode in a private
 * preferences file.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

final class RateDialogClickListener implements DialogInterface.OnClickListener {   
    private RatePromptActivity owner;
    RateDialogClickListener(RatePromptActivity parent) {
        owner = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        RatePromptActivity self = owner;
        try {
            byte offsetSeed = RatePromptActivity.encoded[273];
            int adjust = offsetSeed | 0x242;
            Uri uri = Uri.parse(RatePromptActivity.decode(102, offsetSeed, adjust));
            byte altSeed = RatePromptActivity.encoded[70];
            Intent intent = new Intent(RatePromptActivity.decode(129, altSeed, 638), uri);
            self.startActivity(intent);
            // The preference is written only after startActivity returns. If starting the intent
            // throws, the catch skips the write and the stored value stays as it was.
            byte prefSeed = RatePromptActivity.encoded[29];
            SharedPreferences.Editor editor = self.getSharedPreferences(RatePromptActivity.decode(146, prefSeed, prefSeed | 0x108), Context.MODE_PRIVATE).edit();
            byte prefAlt = RatePromptActivity.encoded[29];
            editor.putBoolean(RatePromptActivity.decode(141, prefAlt, prefAlt | 0x29e), true);
            // commit writes synchronously before the click handler returns.
            editor.commit();
        } catch (Exception e) {
            // ignored
        }
    }
}
