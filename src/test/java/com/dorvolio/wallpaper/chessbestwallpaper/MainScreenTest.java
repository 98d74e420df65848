/*
 * Robolectric tests of the main screen's gallery and its set, save and share buttons. Each test
 * starts WallpaperActivity and selects a gallery position. It then compares what the app produced,
 * whether the preview, the WallpaperManager bitmap, the file in Downloads or the shared content
 * URI, with the drawable resource named at that position in R.array.artists. Setting and saving
 * also raise preference counters and open the after-action screen, which AppScreens.follow opens
 * here. Storage permission is granted through the shadow application, except in the one test that
 * answers the permission request itself through onRequestPermissionsResult.
 */
package com.dorvolio.wallpaper.chessbestwallpaper;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static com.dorvolio.wallpaper.chessbestwallpaper.AppScreens.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 to 5: browse, set, save and share from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * FileProvider caches each authority's roots in a static map, and Robolectric keeps classes
     * loaded from test to test while giving each test its own cache folder.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // sCache is private to the support FileProvider, so it is reached by reflection and
        // emptied. Otherwise a root cached by an earlier test would still point at that test's
        // cache folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static WallpaperActivity startWithWallpaperSelected(int position) {
        WallpaperActivity activity = AppScreens.startMain();
        Gallery gallery = activity.findViewById(R.id.clearing);
        // The idle runs any work the selection queued on the main looper before the activity is
        // returned.
        gallery.setSelection(position);
        AppScreens.idle();
        return activity;
    }

    private static byte[] wallpaperBytes(int position) throws Exception {
        // The position indexes R.array.artists, whose entry names a drawable. Its raw bytes are
        // the file as packaged, before any decoding.
        String name = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.artists)[position];
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "drawable", RuntimeEnvironment.getApplication().getPackageName());
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(id)) {
            return in.readAllBytes();
        }
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void selectingAThumbnailShowsItsFullImage() throws Exception {
        WallpaperActivity activity = startWithWallpaperSelected(2);
        ImageView preview = activity.findViewById(R.id.dated);
        byte[] full = wallpaperBytes(2);
        Bitmap expected = BitmapFactory.decodeByteArray(full, 0, full.length);

        // AppScreens.await polls in 10 ms steps, up to 500 times, until the preview's first pixel
        // matches the decoded resource. Equal width and height then show that the full image, not
        // a scaled one, is displayed.
        AppScreens.await(() -> preview.getDrawable() != null
                && ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(0, 0) == expected.getPixel(0, 0));

        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        assertEquals(expected.getWidth(), shown.getWidth());
        assertEquals(expected.getHeight(), shown.getHeight());
    }

    @Test
    public void settingAWallpaperAnswersOkCountsAndOpensTheAfterActionScreen() throws Exception {
        WallpaperActivity activity = startWithWallpaperSelected(1);

        activity.findViewById(R.id.kosher).performClick();

        // The shadow WallpaperManager keeps the bitmap set for FLAG_SYSTEM, which is compared here
        // by its first pixel.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(wallpaper);
        byte[] full = wallpaperBytes(1);
        assertEquals(BitmapFactory.decodeByteArray(full, 0, full.length).getPixel(0, 0), wallpaper.getPixel(0, 0));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // One set raises both "meanings" and "played" from 0 to 1.
        assertEquals(1, prefs().getLong("meanings", 0));
        assertEquals(1, prefs().getLong("played", 0));
        empty after = AppScreens.follow(activity, empty.class).get();
        assertEquals(prefs().getString("houses", null), ((TextView) after.findViewById(R.id.troops)).getText().toString());
    }

    @Test
    public void savingCopiesTheImageToDownloadsAndIndexesIt() throws Exception {
        grantStorage();
        WallpaperActivity activity = startWithWallpaperSelected(1);

        activity.findViewById(R.id.customize).performClick();

        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Position 1 is saved under this name, and the file must equal the resource byte for byte.
        File saved = new File(downloads, "chess_wallpaper_green.png");
        assertArrayEquals(wallpaperBytes(1), Files.readAllBytes(saved.toPath()));
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        // Exactly one MediaStore insert is expected, pointing at the saved path, with DATE_ADDED
        // filled in.
        assertEquals(1, inserts.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        ContentValues row = inserts.get(0).getContentValues();
        assertEquals(saved.getAbsolutePath(), row.getAsString(MediaStore.Images.Media.DATA));
        assertEquals("image/*", row.getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertNotNull(row.getAsLong(MediaStore.Images.Media.DATE_ADDED));
        assertEquals(1, prefs().getLong("damages", 0));
        assertEquals(1, prefs().getLong("fountains", 0));
        empty after = AppScreens.follow(activity, empty.class).get();
        // After a save, the after-action screen's "troops" text ends with the saved file's name,
        // whereas after a set it shows the "houses" text.
        assertTrue(((TextView) after.findViewById(R.id.troops)).getText().toString().endsWith("chess_wallpaper_green.png"));

        // Saving the same wallpaper again replaces the file instead of appending to it.
        activity.findViewById(R.id.customize).performClick();
        assertArrayEquals(wallpaperBytes(1), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void withoutStoragePermissionSaveAndShareAskAndResumeOnlyWhenGranted() throws Exception {
        WallpaperActivity activity = startWithWallpaperSelected(0);
        int[] denied = {PackageManager.PERMISSION_DENIED};
        int[] granted = {PackageManager.PERMISSION_GRANTED};

        activity.findViewById(R.id.customize).performClick();
        // The save click runs without the permission, so it asks for WRITE_EXTERNAL_STORAGE.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        // This takes any activity that was already started off the queue, so the later null check
        // only sees what the denied answer starts.
        shadowOf(activity).getNextStartedActivity();
        // A denied answer saves nothing and starts nothing. The granted answer below then runs the
        // pending save, as "damages" and the after-action screen show.
        activity.onRequestPermissionsResult(0, asked, denied);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, prefs().getLong("damages", 0));

        activity.onRequestPermissionsResult(0, asked, granted);
        assertEquals(1, prefs().getLong("damages", 0));
        assertEquals(empty.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.cleansing).performClick();
        // The shadow still holds no grant, so share asks again, and the granted answer resumes the
        // share into a chooser.
        assertEquals(asked[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity).getNextStartedActivity();
        activity.onRequestPermissionsResult(0, asked, granted);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void sharingSendsThePngThroughTheFileProvider() throws Exception {
        grantStorage();
        WallpaperActivity activity = startWithWallpaperSelected(2);

        activity.findViewById(R.id.cleansing).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(prefs().getString("stain", null), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The send intent must carry the read grant for its URI, and the URI's authority must be
        // the package name.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(activity.getPackageName(), uri.getAuthority());
        Bitmap shared;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            shared = BitmapFactory.decodeStream(in);
        }
        byte[] full = wallpaperBytes(2);
        Bitmap expected = BitmapFactory.decodeByteArray(full, 0, full.length);
        // The shared stream is decoded and compared by size and one pixel, not by its bytes.
        assertEquals(expected.getWidth(), shared.getWidth());
        assertEquals(expected.getPixel(5, 5), shared.getPixel(5, 5));
    }
}
