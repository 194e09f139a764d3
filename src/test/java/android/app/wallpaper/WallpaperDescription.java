// Test-only placeholder: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 type in
// its method signatures, and android-all 35 lacks it, so WallpaperManager cannot load under sdk 35
// without it. It is never instantiated.
package android.app.wallpaper;

/**
 * The package and simple name must match exactly for the shadow's signatures to resolve.
 */
public final class WallpaperDescription {
}
