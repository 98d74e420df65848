/*
 * Drives the app's start-up through Robolectric with no shadow for Play services. It first
 * launches the real launcher activity and checks the gallery size and the settings decoded at
 * first run. It then varies the cached config seeded through cache before AppScreens.startMain. It
 * reads the outcome from the settings: "excellence" for whether the marked config was applied, and
 * "displaying" for ads.
 */
package com.dorvolio.wallpaper.chessbestwallpaper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.Gallery;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dorvolio.wallpaper.chessbestwallpaper.AppScreens.cache;
import static com.dorvolio.wallpaper.chessbestwallpaper.AppScreens.config;
import static com.dorvolio.wallpaper.chessbestwallpaper.AppScreens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1 without the remote database: start-up, settings and the cached config. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void launcherOpensTheGalleryWithTheDecodedSettingsAndDefaultConfig() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher entry must resolve to WallpaperActivity, or the build below would test a
        // screen users never open first.
        assertEquals(WallpaperActivity.class.getName(), launch.getComponent().getClassName());

        // setup() runs the activity through create, start and resume, so the gallery is filled and
        // first-run settings are written before the checks.
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class, launch).setup().get();

        Gallery gallery = activity.findViewById(R.id.clearing);
        assertEquals(app.getResources().getStringArray(R.array.cathedral).length, gallery.getCount());
        SharedPreferences prefs = prefs();
        // The settings file decodes into every key that the code reads, such as these.
        assertEquals("drawable", prefs.getString("clay", null));
        // The numeric settings are stored as strings and parsed here, so a missing key gives ""
        // and fails with NumberFormatException rather than a quiet mismatch.
        long speeches = Long.parseLong(prefs.getString("speeches", ""));
        AppConfig cached = new Gson().fromJson(prefs.getString("royalties", ""), AppConfig.class);
        // On a first run the kept version "past" equals "speeches", and the cached config takes
        // "fund" from "incomes" and "decide" from "holy", with "analyzed21" left empty.
        assertEquals(speeches, prefs.getLong("past", 0));
        assertEquals(Long.parseLong(prefs.getString("incomes", "")), cached.fund);
        assertEquals(prefs.getString("holy", ""), cached.decide);
        assertEquals("", cached.analyzed21);
        // "meth" is 1 after this single launch.
        assertEquals(1, prefs.getLong("meth", 0));
    }

    @Test
    public void offlineStartAppliesTheCachedConfig() {
        AppConfig cached = config();
        cached.decide = "debug";
        cache(cached, 100);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device report no connection, so only the cached debug
        // config at version 100 can set "excellence".
        shadowOf(connectivity).setActiveNetworkInfo(null);

        AppScreens.startMain();

        assertTrue(prefs().getBoolean("excellence", false));
    }

    @Test
    public void aCachedConfigBelowTheThresholdIsNotApplied() {
        AppConfig cached = config();
        cached.decide = "debug";
        // The same marked config as the offline test, but at version 5, so the version alone keeps
        // it from being applied.
        cache(cached, 5);

        AppScreens.startMain();

        assertFalse(prefs().getBoolean("excellence", true));
    }

    @Test
    public void rollsAboveTheConfigShareTurnAdsOff() {
        AppConfig cached = config();
        // The share is set to 0. The default of true passed to getBoolean means the check fails
        // unless "displaying" was actually written as false.
        cached.zimbabwe = 0;
        cache(cached, 100);

        AppScreens.startMain();

        assertFalse(prefs().getBoolean("displaying", true));
    }
}
