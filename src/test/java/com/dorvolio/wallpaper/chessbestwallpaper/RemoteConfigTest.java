/*
 * Runs start-up online with Play services reported present, against the in-memory database node
 * "apps/chessbestwallpaper". Each test starts from an empty node and may seed a cached config at
 * some version through cache. It may also publish a VersionedConfig, whose deduction is the
 * version and whose condom is the config. It then starts the main screen and reads the outcome
 * from the node and the settings: "past" holds the kept version and "royalties" the cached config
 * JSON. Configs marked with decide "debug" let "excellence" show whether a marked config was
 * applied.
 */
package com.dorvolio.wallpaper.chessbestwallpaper;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static com.dorvolio.wallpaper.chessbestwallpaper.AppScreens.cache;
import static com.dorvolio.wallpaper.chessbestwallpaper.AppScreens.config;
import static com.dorvolio.wallpaper.chessbestwallpaper.AppScreens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 1 online, with Play services on the device: the remote node decides the config. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RemoteConfigTest.PlayServicesPresent.class)
public class RemoteConfigTest {

    /** The device's part: Play services is installed. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesPresent {
        @Implementation
        public int isGooglePlayServicesAvailable(Context context) {
            // Reporting SUCCESS makes the app see Play services as installed, which is what sends
            // start-up to the remote node here.
            return ConnectionResult.SUCCESS;
        }
    }

    private final DatabaseReference node = FirebaseDatabase.getInstance().getReference("apps/chessbestwallpaper");

    @Before
    public void clearRemoteNode() {
        // Null removes the node, so a node published by an earlier test cannot decide the next
        // one.
        node.setValue(null);
    }

    private void publish(long deduction, AppConfig config) {
        VersionedConfig remote = new VersionedConfig();
        remote.deduction = deduction;
        remote.condom = config;
        node.setValue(remote);
    }

    private VersionedConfig remote() {
        // The answer arrives through a callback posted to the main looper, so read[0] is set only
        // once AppScreens.idle() has run; the one-element array lets the anonymous listener hand
        // the value back. The result is null when no node is stored.
        final VersionedConfig[] read = new VersionedConfig[1];
        node.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                read[0] = dataSnapshot.getValue(VersionedConfig.class);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        AppScreens.idle();
        return read[0];
    }

    private static AppConfig debugConfig() {
        // Marks a copy of config() with decide "debug", the marker whose effect the tests read
        // from "excellence".
        AppConfig config = config();
        config.decide = "debug";
        return config;
    }

    @Test
    public void withNoNodeTheDefaultNodeIsWrittenAndTheCacheApplied() {
        cache(debugConfig(), 100);

        AppScreens.startMain();

        VersionedConfig written = remote();
        // The written default node carries the version from "speeches" and the decide value from
        // "holy". The "excellence" check then shows it was the cached debug config, not this
        // written default, that was applied.
        assertEquals(Long.parseLong(prefs().getString("speeches", "")), written.deduction);
        assertEquals(prefs().getString("holy", ""), written.condom.decide);
        assertTrue(prefs().getBoolean("excellence", false));
    }

    @Test
    public void anEqualVersionAppliesTheCacheWithoutFetching() {
        // The JSON is captured before start-up. The remote node holds the unmarked config() at the
        // same version 100, so an unchanged cache proves nothing was fetched over it.
        String cached = new Gson().toJson(debugConfig());
        cache(debugConfig(), 100);
        publish(100, config());

        AppScreens.startMain();

        assertEquals(cached, prefs().getString("royalties", ""));
        assertTrue(prefs().getBoolean("excellence", false));
    }

    @Test
    public void aNewVersionIsFetchedCachedAndApplied() {
        AppConfig published = debugConfig();
        // A value that differs from the default, so finding it in the cached JSON proves the
        // fetched config was stored.
        published.analyzed21 = "1, 0, 1, 0, 1, 0, admob, unit";
        publish(7, published);

        AppScreens.startMain();

        assertEquals(7, prefs().getLong("past", 0));
        assertEquals(published.analyzed21, new Gson().fromJson(prefs().getString("royalties", ""), AppConfig.class).analyzed21);
        assertTrue(prefs().getBoolean("excellence", false));
    }

    @Test
    public void version999KeepsOnlyACacheAtTheThreshold() {
        cache(debugConfig(), 100);
        publish(999, config());
        AppScreens.startMain();
        assertEquals(100, prefs().getLong("past", 0));
        assertTrue(prefs().getBoolean("excellence", false));

        // The second start reuses the node published with version 999, because the node is cleared
        // only before each test. With the cache at 100, "past" stays 100 and the cache is applied.
        // With the cache at 50, version 999 takes over and no marked config is applied.
        cache(debugConfig(), 50);
        AppScreens.startMain();
        assertEquals(999, prefs().getLong("past", 0));
        assertFalse(prefs().getBoolean("excellence", true));
    }
}
