/*
 * Robolectric tests of the after-action screen, the class empty, which is reached by setting a
 * wallpaper through AppScreens.afterSettingAWallpaper. Each test changes the cached config's
 * wasan, nancy, vilok or analyzed32, or the "anjuman" count, before the main screen starts. It
 * then checks the screen's texts and visibility, which screens its three buttons start, and the
 * "anjuman" and "poornachandra" counters. Expected texts are read back from the preferences
 * instead of being written out in the tests.
 */
package com.dorvolio.wallpaper.chessbestwallpaper;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.dorvolio.wallpaper.chessbestwallpaper.AppScreens.afterSettingAWallpaper;
import static com.dorvolio.wallpaper.chessbestwallpaper.AppScreens.cache;
import static com.dorvolio.wallpaper.chessbestwallpaper.AppScreens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8 and 9: the after-action screen and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class AfterActionTest {

    private static String text(empty screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Only these four fields differ from AppScreens.config's defaults, which are wasan "market",
     * nancy "show", vilok 4 and no manual rule; past is 100, as in AdsTest.
     */
    private static void cacheConfig(String wasan, String nancy, long vilok, String manualRule) {
        AppConfig config = AppScreens.config();
        config.wasan = wasan;
        config.nancy = nancy;
        config.vilok = vilok;
        config.analyzed32 = manualRule;
        cache(config, 100);
    }

    /** Makes the store app answer market links, as on a device that has it. */
    private static void installStoreApp() {
        // The resolve entry belongs to the package named under "paved". It answers a view intent
        // for the "marley" text followed by this app's package, the same link the first button's
        // store intent is checked against.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.name = "StoreActivity";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = prefs().getString("paved", "");
        info.activityInfo.packageName = info.activityInfo.applicationInfo.packageName;
        String page = prefs().getString("marley", "") + RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), info);
    }

    @Test
    public void theScreenShowsItsTextsAndTheRatingPromptWhileItIsDue() {
        // With the default config and "anjuman" unset, the rating prompt is visible and both
        // buttons show.
        empty screen = afterSettingAWallpaper().get();

        assertEquals(prefs().getString("donation", null), text(screen, R.id.kaarikaa));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.retreats).getVisibility());
        assertEquals(prefs().getString("skies", null), text(screen, R.id.news));
        assertEquals(prefs().getString("incidence", null), text(screen, R.id.carrie));
        assertEquals(prefs().getString("identifies", null), text(screen, R.id.birthday));
        assertEquals(prefs().getString("houses", null), text(screen, R.id.troops));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.carrie).getVisibility());
    }

    @Test
    public void onceTheStorePageWasOpenedTheScreenThanksInstead() {
        // An "anjuman" count of 1 is what the first button leaves after opening the store page, as
        // the store-page test checks.
        prefs().edit().putLong("anjuman", 1).commit();

        empty screen = afterSettingAWallpaper().get();

        assertEquals(prefs().getString("subhan", null), text(screen, R.id.kaarikaa));
        assertEquals(View.GONE, screen.findViewById(R.id.retreats).getVisibility());
    }

    @Test
    public void theSecondButtonIsHiddenByItsCountRules() {
        // nancy takes the text stored under "anon" and vilok is 0. The second button is then gone,
        // the first is centred instead of aligned right, and "poornachandra" counts one.
        cacheConfig("market", prefs().getString("anon", "hide"), 0, null);

        empty screen = afterSettingAWallpaper().get();

        assertEquals(View.GONE, screen.findViewById(R.id.carrie).getVisibility());
        RelativeLayout.LayoutParams first = (RelativeLayout.LayoutParams) screen.findViewById(R.id.news).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, first.getRules()[RelativeLayout.CENTER_IN_PARENT]);
        assertEquals(0, first.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(1, prefs().getLong("poornachandra", 0));
    }

    @Test
    public void theFirstButtonOpensTheStorePageOnceThenTheMoreAppsScreen() {
        empty screen = afterSettingAWallpaper().get();
        // The store app is registered before the click, so the first click resolves the market
        // link to StoreActivity in the "paved" package.
        installStoreApp();
        String app = screen.getPackageName();

        screen.findViewById(R.id.news).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(prefs().getString("marley", "") + app, store.getDataString());
        assertEquals(new ComponentName(prefs().getString("paved", ""), "StoreActivity"), store.getComponent());
        assertEquals(1, prefs().getLong("anjuman", 0));

        // One wallpaper set: an odd count, and the config's wasan names no store link.
        screen.findViewById(R.id.news).performClick();
        assertEquals(maybe.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutTheStoreAppTheWebPageOpensThenTheMarketLinkByTheConfig() {
        // wasan takes the text under "legion". With no store app, the first click opens the
        // "frontpage" web address followed by this package.
        cacheConfig(prefs().getString("legion", "store"), "show", 4, null);
        ActivityController<empty> controller = afterSettingAWallpaper();
        empty screen = controller.get();

        screen.findViewById(R.id.news).performClick();
        assertEquals(prefs().getString("frontpage", "") + screen.getPackageName(),
                shadowOf(screen).getNextStartedActivity().getDataString());

        screen.findViewById(R.id.news).performClick();
        Intent market = shadowOf(screen).getNextStartedActivity();
        // The second click opens the link made of the "clit" and "taksheel" texts. Its intent
        // flags must equal, as a whole, the number stored as text under "twink".
        assertEquals(prefs().getString("clit", "") + prefs().getString("taksheel", ""), market.getDataString());
        assertEquals(Integer.parseInt(prefs().getString("twink", "")), market.getFlags());

        // Back from the store, the screen closes: "seymour" now names neither this screen nor an ad.
        controller.pause().resume();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theSecondButtonShowsTheManualAdOrCloses() {
        cacheConfig("market", "show", 4, AdsTest.rule(5, 0, "admob", "admob-unit"));
        empty withAd = afterSettingAWallpaper().get();

        // With the manual rule in analyzed32, the click shows the ad, counted under "montana", and
        // the screen stays open.
        withAd.findViewById(R.id.carrie).performClick();
        AppScreens.idle();

        assertFalse(withAd.isFinishing());
        assertEquals(1, AdManager.showsToday(withAd, prefs().getString("montana", "")));
        assertEquals(prefs().getString("courage", null), prefs().getString("seymour", null));

        // After re-caching without a rule and opening a new screen, the same click closes the
        // screen instead.
        cacheConfig("market", "show", 4, null);
        empty withoutAd = afterSettingAWallpaper().get();
        withoutAd.findViewById(R.id.carrie).performClick();
        assertTrue(withoutAd.isFinishing());
    }

    @Test
    public void theThirdButtonCloses() {
        empty screen = afterSettingAWallpaper().get();

        screen.findViewById(R.id.capable).performClick();

        assertTrue(screen.isFinishing());
    }

    @Test
    public void comingBackTheScreenStaysOnlyWhenNothingElseRewroteItsMarker() {
        ActivityController<empty> controller = afterSettingAWallpaper();
        // A pause and resume with nothing else opened leaves the screen up.
        controller.pause().resume();
        assertFalse(controller.get().isFinishing());

        // After the second click, follow opens the maybe screen that was started, and the next
        // resume then finishes this screen.
        controller.get().findViewById(R.id.news).performClick();
        controller.get().findViewById(R.id.news).performClick();
        AppScreens.follow(controller.get(), maybe.class);
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
    }
}
