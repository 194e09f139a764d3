package uk.hebe3.comm;

import android.content.pm.ProviderInfo;
import android.os.Environment;

import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import app.ui.AppDatabaseHelper;
import mediastore.MediaStoreStandIn;

/**
 * The application Robolectric creates for each test and for the start (it picks Test + the
 * manifest's class): App itself, on a device whose external storage is mounted, with the media
 * store stand-in registered, and with the database
 * helper that App caches across tests dropped first, so each test opens its own database.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        try {
            // The cached helper is cleared by reflection, so renaming "instance" turns this into
            // an AssertionError.
            Field field = AppDatabaseHelper.class.getDeclaredField("instance");
            field.setAccessible(true);
            // A null target is used because the field is static.
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Storage is mounted and the provider registered before super.onCreate, so App sees both
        // while it starts up.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        MediaStoreStandIn provider = new MediaStoreStandIn();
        provider.attachInfo(this, info);
        ShadowContentResolver.registerProviderInternal("media", provider);
        super.onCreate();
    }
}
