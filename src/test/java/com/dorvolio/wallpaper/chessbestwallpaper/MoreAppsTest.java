/*
 * Opens the more-apps screen afresh for each test through openMoreApps, then checks three things.
 * Each app icon must start a view intent whose link is the "frontpage" setting joined to that
 * app's own setting, and whose ending matches the label beside the icon. The back and exit buttons
 * must finish the screen. The share menu item must send this app's own store link. Expected values
 * are read through prefs(), so the checks follow the settings rather than fixed text.
 */
package com.dorvolio.wallpaper.chessbestwallpaper;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dorvolio.wallpaper.chessbestwallpaper.AppScreens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10 and 11: the more-apps screen and sharing the app. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    /** Reached as a user reaches it: set a wallpaper, then the after-action screen's first button twice. */
    private static maybe openMoreApps() {
        // The first click's started intent is drained here, so the queue holds only what the
        // second click starts when follow reads it.
        empty after = AppScreens.afterSettingAWallpaper().get();
        after.findViewById(R.id.news).performClick();
        shadowOf(after).getNextStartedActivity();
        after.findViewById(R.id.news).performClick();
        return AppScreens.follow(after, maybe.class).get();
    }

    @Test
    public void eachEntryOpensTheStorePageOfItsOwnApp() {
        maybe screen = openMoreApps();
        // icons and keys are parallel: index i pairs an icon with its link key, so both arrays
        // must stay the same length (eight each) or the loop runs past the end of keys.
        int[] icons = {R.id.destiny, R.id.live, R.id.alpha, R.id.emerge, R.id.meadows, R.id.attachment, R.id.fawaz, R.id.naajy};
        String[] keys = {"keeping", "aggression", "evacuation", "nato", "heather", "preset", "dayashankar", "listen"};

        for (int i = 0; i < icons.length; i++) {
            View icon = screen.findViewById(icons[i]);
            icon.performClick();
            // Taking the next started intent also removes it, so each pass sees only its own
            // click; a click that starts nothing gives null and fails on getAction.
            Intent page = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(prefs().getString("frontpage", "") + prefs().getString(keys[i], ""), page.getDataString());

            // The label beside the icon, such as "Rooks Wallpapers", names the app that the page is for.
            String label = ((TextView) ((ViewGroup) icon.getParent()).getChildAt(1)).getText().toString();
            // Takes the text before the first space and lowercases it, so "Rooks Wallpapers"
            // becomes "rooks" and the link must end in ".rooks", which catches an icon wired to
            // another app's key.
            String app = label.split(" ")[0].toLowerCase();
            assertTrue(label + " beside " + page.getDataString(), page.getDataString().endsWith("." + app));
        }
    }

    @Test
    public void backAndExitClose() {
        // Each button gets its own freshly opened screen, since a screen that is finishing cannot
        // test the second button.
        maybe back = openMoreApps();
        back.findViewById(R.id.iptables).performClick();
        assertTrue(back.isFinishing());

        maybe exit = openMoreApps();
        exit.findViewById(R.id.exits).performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void shareSendsTheAppsWebStoreLink() {
        maybe screen = openMoreApps();

        // clickMenuItem returns true only if the screen's menu handled the item, so this also
        // proves action_share is present.
        assertTrue(shadowOf(screen).clickMenuItem(R.id.action_share));

        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(prefs().getString("existed", null), share.getType());
        // The shared text is the same "frontpage" prefix as the entries but ends in this app's own
        // package name.
        assertEquals(prefs().getString("frontpage", "") + screen.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
