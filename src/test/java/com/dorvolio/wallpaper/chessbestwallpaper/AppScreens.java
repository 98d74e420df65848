package com.dorvolio.wallpaper.chessbestwallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers that drive the app's screens as a user reaches them. */
final class AppScreens {

    private AppScreens() {
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("beavers", 0);
    }

    /** A config like the app's own defaults, to be changed by a test before it is cached. */
    static AppConfig config() {
        AppConfig config = new AppConfig();
        config.zimbabwe = 100;
        config.fund = 3;
        config.trina = 4;
        config.vilok = 4;
        config.nancy = "show";
        config.wasan = "market";
        config.decide = "release";
        return config;
    }

    /** Caches a config as an earlier start would have, under "royalties" and "past". */
    static void cache(AppConfig config, long past) {
        prefs().edit().putString("royalties", new Gson().toJson(config)).putLong("past", past).commit();
    }

    static WallpaperActivity startMain() {
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Opens the screen that the given one started last, as Android would. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> next = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return next;
    }

    /** The after-action screen, as it opens once a wallpaper is set. */
    static ActivityController<empty> afterSettingAWallpaper() {
        WallpaperActivity main = startMain();
        main.findViewById(R.id.kosher).performClick();
        return follow(main, empty.class);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds, for work done on background threads. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
