/*
 * Has the system media scanner index one file. The constructor connects at once, the connected
 * callback asks for a scan of the file's absolute path, and the completion callback disconnects.
 */
package app.ui;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
    public MediaScanClient(final Context context, final File file) {
        this.file = file;
        scanner = new MediaScannerConnection(context, this);
        scanner.connect();
    }
    public final void onMediaScannerConnected() {
        // A null MIME type lets the scanner work out the type from the file extension.
        scanner.scanFile(file.getAbsolutePath(), null);
    }
    public final void onScanCompleted(final String path, final Uri uri) {
        // Disconnecting after the one scan releases the service connection opened in the
        // constructor.
        scanner.disconnect();
    }

    private final File file;
    private final MediaScannerConnection scanner;
}
