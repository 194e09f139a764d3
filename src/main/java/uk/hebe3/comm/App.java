package uk.hebe3.comm;

import android.app.Application;
import android.database.Cursor;
import android.os.Environment;

import java.io.File;
import java.net.ProxySelector;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;

import app.ui.AppDatabaseHelper;
import app.ui.BackgroundService;
import app.ui.PlaybackManager;
import app.ui.RetryHandler;

/**
 * The application: holds the objects that every screen and service shares. onCreate sets them up
 * before any component runs.
 */
public class App extends Application {
    public static HttpClient httpClient;
    public static ThreadSafeClientConnManager connectionManager;
    public static AppDatabaseHelper dbHelper;
    public static PlaybackManager playbackManager;
    public static BackgroundService downloadService;
    /** The downloads table's rows, shared by the download service and its screen. */
    public static Cursor downloadCursor;
    /** The track table's rows that the player steps through. */
    public static Cursor trackCursor;
    public static String dataDir;
    public static String downloadDir;
    /** The folder the media scan lists. */
    public static String scanTarget;
    /** 0: banner only, 1: interstitial only, other: both. */
    public static int adMode;
    public static int memoryLevel;
    /** 0: stop at the end of the list, 2: wrap around. */
    public static int repeatMode;
    public static boolean shuffle;
    /** Whether the now-playing screen is showing. */
    public static boolean inForeground;
    /** Start of the file path that SendReportListener hands to the download service. */
    public static String downloadPathPrefix;

    @Override
    public void onCreate() {
        super.onCreate();
        // A folder named after the package on external storage holds the data and the downloads.
        File root = new File(Environment.getExternalStorageDirectory(), getPackageName());
        // This creates any missing parents and does nothing if the folder exists.
        root.mkdirs();
        dataDir = root.getAbsolutePath();
        // Only the path is set. This folder is not created here.
        downloadDir = new File(root, "downloads").getAbsolutePath();
        // The connection manager can open only the schemes registered here, each on its default
        // port.
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        BasicHttpParams params = new BasicHttpParams();
        // As many connections per host as BackgroundService runs downloads at once.
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(3));
        // A thread-safe pool, so the download threads can share the one client.
        connectionManager = new ThreadSafeClientConnManager(params, registry);
        DefaultHttpClient client = new DefaultHttpClient(connectionManager, params);
        client.setHttpRequestRetryHandler(new RetryHandler());
        // Routes go through the default ProxySelector, so the device's proxy settings apply.
        client.setRoutePlanner(new ProxySelectorRoutePlanner(registry, ProxySelector.getDefault()));
        httpClient = client;
        dbHelper = AppDatabaseHelper.getInstance(this);
        // The media scan starts on the download folder.
        scanTarget = downloadDir;
        adMode = 0;
        // It ends in a separator, so a file name can be appended directly.
        downloadPathPrefix = downloadDir + File.separator;
        shuffle = false;
        repeatMode = 0;
    }
}
