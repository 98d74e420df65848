/*
 * Robolectric tests of the interstitial flow. Each test caches a config whose automatic rule sits
 * in analyzed21 and whose manual rule sits in analyzed22, both in AdRule's comma format. It then
 * starts WallpaperActivity through AppScreens and checks AdManager's daily counts and the
 * "seymour" preference. Ads that go through the delay screen are driven by hand: the activity
 * started for result is built as a skinny, the main looper is advanced by its "revelation" delay,
 * and RESULT_OK is handed back to the host. Show counts carry over between starts inside one test,
 * and the cap and Unity tests depend on that.
 */
package com.dorvolio.wallpaper.chessbestwallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static com.dorvolio.wallpaper.chessbestwallpaper.AppScreens.cache;
import static com.dorvolio.wallpaper.chessbestwallpaper.AppScreens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6 and 7: automatic and manual interstitials, by the config's rules. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** A rule in AdRule's format that passes every check, up to maxShows shows a day. */
    static String rule(long maxShows, long delay, String network, String adUnit) {
        // For rule(5, 1500, "admob", "admob-unit") this gives "5, 1500, 5, 0, 1, 101, admob,
        // admob-unit". AdRule reads that as maxShows 5, delay 1500, maxClicks 5, skipFirst 0,
        // interval 1, limit 101, kind "admob" and value "admob-unit".
        return maxShows + ", " + delay + ", 5, 0, 1, 101, " + network + ", " + adUnit;
    }

    static WallpaperActivity startWithRules(String automatic, String manual) {
        AppConfig config = AppScreens.config();
        // fund goes from AppScreens.config's default of 3 to 0 for every test that starts through
        // here. Automatic shows are then counted under "surendra" and manual ones under
        // "imported".
        config.fund = 0;
        config.analyzed21 = automatic;
        config.analyzed22 = manual;
        cache(config, 100);
        return AppScreens.startMain();
    }

    /** Browses the gallery until a screen is started for result, or gives up. */
    static ShadowActivity.IntentForResult browse(WallpaperActivity activity) {
        Gallery gallery = activity.findViewById(R.id.clearing);
        // Selections run over i modulo the gallery size, so with four items they visit 1, 2, 3, 0,
        // 1 and so on. Each change of selection gives the app a chance to start the delay screen,
        // and twelve misses in a row return null.
        for (int i = 1; i <= 12; i++) {
            gallery.setSelection(i % gallery.getCount());
            AppScreens.idle();
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null) {
                return started;
            }
        }
        return null;
    }

    /** Runs the delay screen as Android would and hands its result back. */
    static void waitOutDelay(Activity host, ShadowActivity.IntentForResult started) {
        assertEquals(skinny.class.getName(), started.intent.getComponent().getClassName());
        // The delay screen must be started with the request code that is stored as text under
        // "jaimini".
        assertEquals(Integer.parseInt(prefs().getString("jaimini", "")), started.requestCode);
        long delay = started.intent.getLongExtra("revelation", 0);
        ActivityController<skinny> delayScreen = Robolectric.buildActivity(skinny.class, started.intent).setup();
        ViewGroup content = delayScreen.get().findViewById(android.R.id.content);
        // skinny shows its "battle" extra, so this checks that the host put the "attend" text
        // there.
        assertEquals(prefs().getString("attend", null), ((TextView) content.getChildAt(0)).getText().toString());
        // Advancing the clock by exactly the delay fires skinny's posted runnable, which sets
        // RESULT_OK and finishes. receiveResult then plays that result back into the host.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay));
        assertTrue(delayScreen.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(delayScreen.get()).getResultCode());
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, null);
        AppScreens.idle();
    }

    private static void assertShownOnce(Activity activity, String placementKey) {
        assertEquals(1, AdManager.showsToday(activity, prefs().getString(placementKey, "")));
        // After a show, "seymour" holds the same text as "courage". Before the show, in the AdMob
        // test, it matches "wells".
        assertEquals(prefs().getString("courage", null), prefs().getString("seymour", null));
    }

    @Test
    public void automaticAdMobAdIsShownThroughTheDelayScreen() {
        WallpaperActivity activity = startWithRules(rule(5, 1500, "admob", "admob-unit"), "");

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The delay screen is already started during start-up, with the rule's 1500 ms passed on
        // as "revelation".
        assertEquals(1500, started.intent.getLongExtra("revelation", 0));
        assertEquals(prefs().getString("wells", null), prefs().getString("seymour", null));
        waitOutDelay(activity, started);

        assertShownOnce(activity, "surendra");
    }

    @Test
    public void automaticAudienceNetworkAdIsShownAtOnce() {
        // AdRule lowercases "Facebook". This network is shown with no delay screen, even though
        // the rule asks for 1500 ms.
        WallpaperActivity activity = startWithRules(rule(5, 1500, "Facebook", "placement"), "");

        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertShownOnce(activity, "surendra");
    }

    @Test
    public void automaticUnityAdIsShownWhenItsPlacementIsReady() {
        WallpaperActivity activity = startWithRules("", "");
        // Browsing checks the manual ad's readiness while Unity is still starting for the automatic one.
        AdManager.setNetwork("unity");
        // With both rules empty nothing loads on start, so the automatic ad is loaded by hand with
        // delay 0 under the "surendra" key.
        AdManager.loadAuto("game#video", activity, 0L, prefs().getString("surendra", ""));
        AdManager.isManualReady(activity);
        AppScreens.idle();

        assertShownOnce(activity, "surendra");
        // Unity reports a completed show, which counts like a click.
        assertEquals(1, AdManager.clicksToday(activity, prefs().getString("surendra", "")));

        // A later start finds the placement ready already and shows it at once.
        WallpaperActivity again = startWithRules(rule(5, 0, "unity", "game#video"), "");
        // The counts carry over within the test, so the second start's show makes two.
        assertEquals(2, AdManager.showsToday(again, prefs().getString("surendra", "")));
    }

    @Test
    public void aRuleWithANonNumericCountShowsNoAd() {
        // "x" in the skipFirst field and the empty limit field each fail isNumeric. AdRule then
        // falls back to all zeroes, and no show is counted.
        for (String automatic : new String[] {"5, 0, 5, x, 1, 101, admob, unit", "5, 0, 5, 0, 1, , admob, unit"}) {
            WallpaperActivity activity = startWithRules(automatic, "");
            assertEquals(0, AdManager.showsToday(activity, prefs().getString("surendra", "")));
        }
    }

    @Test
    public void manualAdIsPreloadedAndShownWhileBrowsingUntilTheDailyCap() {
        WallpaperActivity activity = startWithRules("", rule(1, 2000, "admob", "admob-unit"));
        // The manual ad is loaded during start-up, before any browsing.
        assertTrue(AdManager.isManualReady(activity));

        waitOutDelay(activity, browse(activity));
        assertShownOnce(activity, "imported");

        // A later start the same day: the cap of one show stops the preload, so nothing shows.
        WallpaperActivity again = startWithRules("", rule(1, 2000, "admob", "admob-unit"));
        assertNull(browse(again));
        assertEquals(1, AdManager.showsToday(again, prefs().getString("imported", "")));
    }

    @Test
    public void aFailedRollOfTheRuleKeepsTheLoadedManualAdUnshown() {
        // This equals rule(5, 0, "admob", "admob-unit") except that limit is 0 instead of 101. The
        // ad still loads, yet twelve gallery changes never start the delay screen.
        WallpaperActivity activity = startWithRules("", "5, 0, 5, 0, 1, 0, admob, admob-unit");
        assertTrue(AdManager.isManualReady(activity));

        assertNull(browse(activity));
        assertEquals(0, AdManager.showsToday(activity, prefs().getString("imported", "")));
    }

    @Test
    public void leavingTheScreenReleasesTheManualAd() {
        ActivityController<WallpaperActivity> controller = Robolectric.buildActivity(WallpaperActivity.class);
        AppConfig config = AppScreens.config();
        // The rule is set on the default config, so fund stays 3 here, unlike in startWithRules.
        config.analyzed22 = rule(5, 0, "facebook", "placement");
        cache(config, 100);
        WallpaperActivity activity = controller.setup().get();
        AppScreens.idle();
        assertTrue(AdManager.isManualReady(activity));

        // Destroying the activity is what releases the preloaded manual ad.
        controller.pause().stop().destroy();

        assertFalse(AdManager.isManualReady(activity));
    }

    @Test
    public void leavingTheDelayScreenEarlyReturnsNoOk() {
        Intent intent = new Intent().putExtra("revelation", 5000L).putExtra("battle", "wait");
        ActivityController<skinny> delayScreen = Robolectric.buildActivity(skinny.class, intent).setup();

        // Pausing removes skinny's posted runnable and finishes it. Running the clock to 5000 ms
        // therefore never sets RESULT_OK, and the result stays RESULT_CANCELED.
        delayScreen.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));

        assertTrue(delayScreen.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(delayScreen.get()).getResultCode());
    }
}
