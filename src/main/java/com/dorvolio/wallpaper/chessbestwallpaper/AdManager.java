/*
 * Loads and shows full-screen interstitial ads from the Google Mobile Ads (AdMob), Facebook or
 * Unity Ads SDK, picked by comparing the name given to setNetwork with three names that
 * loadSettings reads from the "beavers" SharedPreferences. There are two separate slots: loadAuto
 * requests an ad and shows it through showAuto once it loads, while loadManual only preloads,
 * isManualReady polls and showManual shows on demand. Both show methods bump per-day "mukunda"
 * counters, then either call showNow directly or start skinny for a result, after which
 * onActivityResult calls showNow. Clicks and some Unity finishes bump per-day "jaigupta" counters,
 * and showsToday, clicksToday and isDue read stored counters back. All state is static and shared,
 * so setNetwork and loadSettings must run before any load, and later callbacks and shows reuse the
 * activity of the latest load.
 */
package com.dorvolio.wallpaper.chessbestwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

/**
 * Every member is static, so callers use the class name and all loads and shows share one set of
 * fields.
 */
public class AdManager {

    /**
     * Compared by equals against admobNetwork, facebookNetwork and unityNetwork in that order, so
     * the first match wins; a null value makes equals throw, and the surrounding catch reports it.
     */
    private static String network;

    /**
     * Read from the "yudhisthir" preference in loadSettings; network must equal it for the AdMob
     * branch.
     */
    private static String admobNetwork;

    /**
     * Read from "supplying"; it also guards loadSettings, which runs its body only while this is
     * still null.
     */
    private static String facebookNetwork;

    /**
     * Set to "" by loadSettings and used both as the preference default and as the replacement
     * when stripping dateSeparator from dates.
     */
    private static String empty;

    /**
     * Appended to logged AdMob error codes and exception messages; read from "arthur".
     */
    private static String errorSuffix;

    /**
     * Set only by showManual, from its caller's application context; the toasts in isManualReady
     * and showNow use it.
     */
    private static Context appContext;

    /**
     * Read from "calls"; network must equal it for the Unity branch.
     */
    private static String unityNetwork;

    /**
     * Placement name of the most recent showAuto or showManual call that got past its checks.
     */
    public static String shownPlacement;

    /**
     * AdMob ad of the auto slot, replaced on each AdMob loadAuto; showNow shows it while autoShow
     * is true.
     */
    private static com.google.android.gms.ads.InterstitialAd autoAdmobAd;

    /**
     * AdMob ad of the manual slot, replaced on each AdMob loadManual; isManualReady asks it
     * whether it has loaded.
     */
    public static com.google.android.gms.ads.InterstitialAd manualAdmobAd;

    /**
     * Activity of the latest loadAuto or loadManual; load-path toasts use it, and showAuto builds
     * its Intent with it.
     */
    private static Context context;

    /**
     * Rebuilt on each AdMob load; both slots share this field.
     */
    private static AdRequest adRequest;

    private static String tag;

    /**
     * Facebook ad of the manual slot; release destroys it but keeps the reference.
     */
    private static InterstitialAd facebookAd;

    /**
     * Fallback text for requestCode when "jaimini" is missing, read from "chandrakirthi".
     */
    private static String defaultRequestCode;

    /**
     * Facebook ad of the auto slot, replaced on each Facebook loadAuto.
     */
    private static InterstitialAd autoFacebookAd;

    /**
     * The dash in the yyyy-mm-dd text of java.sql.Date; removing it leaves yyyymmdd in counter
     * keys.
     */
    private static String dateSeparator;

    /**
     * Set true by showAuto and false by showManual. showNow reads it to pick the slot, so the show
     * method called last decides, even when an earlier delay screen returns afterwards.
     */
    private static boolean autoShow;

    /**
     * Activity that called showManual; it starts skinny on the manual delay path.
     */
    private static Activity hostActivity;

    /**
     * The "beavers" preferences. Most methods re-fetch them from their own activity, and the SDK
     * callbacks re-fetch them from adActivity after writing, so this reference follows the latest
     * caller.
     */
    private static SharedPreferences prefs;

    /**
     * Request code used to start skinny; onActivityResult ignores results carrying any other code.
     */
    private static int requestCode;

    /**
     * Activity of the latest load. isManualReady and showManual require the caller's
     * getLocalClassName to match it, Unity shows run on it and the delayed auto show starts from
     * it.
     */
    private static Activity adActivity;

    /**
     * Counts loadAuto and loadManual calls together; isManualReady needs only that it is non-zero.
     */
    private static int loadCount;

    /**
     * Placement of the latest load of either slot.
     */
    public static String loadedPlacement;

    /**
     * Placement credited by manual-slot click and Unity finish counters, read when the event fires
     * rather than when the ad was requested.
     */
    public static String manualPlacement;

    /**
     * Placement credited by auto-slot click and Unity finish counters, read when the event fires.
     */
    public static String autoPlacement;

    /**
     * First "#"-separated part of a Unity auto unit; cleared to "" at the start of each Unity
     * loadAuto.
     */
    public static String autoGameId = "";

    /**
     * Second part of a Unity auto unit; showNow shows this placement on the Unity auto path.
     */
    public static String autoPlacementId = "";

    /**
     * First part of a Unity manual unit; cleared at the start of each Unity loadManual.
     */
    public static String manualGameId = "";

    /**
     * Second part of a Unity manual unit; isManualReady and the manual showNow path use it.
     */
    public static String manualPlacementId = "";

    /**
     * Lower-cases the name, so callers may pass any case. The names from loadSettings are not
     * lower-cased, so they match only if they were stored in lower case.
     */
    public static void setNetwork(String networkName) {
        network = networkName.toLowerCase();
    }

    /**
     * Reads the network names and the request code once. After the first run, facebookNetwork
     * holds a String because getString with a non-null default never returns null, so later calls
     * do nothing. It must run before any counter, load or show method, which all use dateSeparator
     * and empty.
     */
    public static void loadSettings(Activity activity) {
        if (facebookNetwork == null) {
            prefs = activity.getSharedPreferences("beavers", 0);
            loadCount = 0;
            empty = "";
            errorSuffix = prefs.getString("arthur", empty);
            defaultRequestCode = prefs.getString("chandrakirthi", empty);
            facebookNetwork = prefs.getString("supplying", empty);
            admobNetwork = prefs.getString("yudhisthir", empty);
            unityNetwork = prefs.getString("calls", empty);
            // The "jaimini" text, or defaultRequestCode when "jaimini" is missing, must parse as
            // an int; otherwise parseInt throws NumberFormatException out of this method.
            requestCode = Integer.parseInt(prefs.getString("jaimini", defaultRequestCode));
            dateSeparator = "-";
        }
    }

    // Daily counters are keyed by prefix + date without separators + placement name
    public static long showsToday(Activity activity, String placementName) {
        String key = "mukunda";
        // java.sql.Date.toString gives the local date as yyyy-mm-dd. Stripping the dashes and
        // adding the placement makes keys such as "mukunda" + yyyymmdd + "menu", so each day
        // starts from 0 without old keys being cleared.
        String date = new Date(System.currentTimeMillis()).toString();
        key += date.replace(dateSeparator, empty) + placementName;
        prefs = activity.getSharedPreferences("beavers", 0);
        // A missing key reads as 0. The Long is unboxed again into the long return value.
        return Long.valueOf(prefs.getLong(key, 0L));
    }

    /**
     * Reads the per-day counter under the "jaigupta" prefix. It is incremented on an AdMob
     * leave-application, a Facebook click, or a Unity finish with COMPLETED or ERROR. showsToday reads
     * the "mukunda" counter, which is incremented when a show is started.
     */
    public static long clicksToday(Activity activity, String placementName) {
        String key = "jaigupta";
        String date = new Date(System.currentTimeMillis()).toString();
        // Built like the showsToday key, so both counters change day at the same local midnight.
        key += date.replace(dateSeparator, empty) + placementName;
        prefs = activity.getSharedPreferences("beavers", 0);
        return Long.valueOf(prefs.getLong(key, 0L));
    }

    // Counts a call and tells whether an ad is due: after skipFirst calls, every interval-th call, below the limit
    public static Boolean isDue(Activity activity, String placementName, Long skipFirst,
                                Long interval, Long limit) {
        prefs = activity.getSharedPreferences("beavers", 0);
        SharedPreferences.Editor editor = prefs.edit();
        String key = "percussion";
        key += placementName;
        // The "percussion" counter grows on every call, whether or not an ad is due. apply updates
        // the in-memory preferences at once and writes to disk later.
        Long calls = (prefs.getLong(key, 0) + 1);
        editor.putLong(key, calls);
        editor.apply();
        prefs = activity.getSharedPreferences("beavers", 0);
        Long shown = prefs.getLong("united" + placementName, 0);
        // Example with skipFirst 2, interval 3 and limit 5: calls 1 and 2 fail calls > skipFirst.
        // Call 3 gives sinceFirst 0 and is due, calls 4 and 5 give 1 and 2, and call 6 gives 3 and
        // is due again. Once the "united" count reaches 5, nothing is due. An interval of 0 throws
        // ArithmeticException, and null arguments throw when unboxed.
        Long sinceFirst = (calls - skipFirst - 1);
        if ((calls > skipFirst) && ((sinceFirst % interval) == 0) && (shown < limit))
            return true;
        else
            return false;
    }

    /**
     * Requests an auto-slot ad that is shown through showAuto as soon as it loads; the delay
     * reaches showAuto only on the AdMob path. Setup failures, including an unset network, are
     * caught at the end and reported on standard output and, when the "excellence" flag is true,
     * in a toast.
     */
    public static void loadAuto(String adUnit, Activity activity, Long delay,
                                String placementName) {
        prefs = activity.getSharedPreferences("beavers", 0);
        try {
            // These shared fields are overwritten before any SDK call, so a later load from
            // another activity changes where pending callbacks toast, show and re-fetch
            // preferences.
            adActivity = activity;
            context = activity;
            autoPlacement = placementName;
            loadedPlacement = placementName;
            tag = tag;
            loadCount++;
            if (network.equals(admobNetwork)) {
                autoAdmobAd = new
                        com.google.android.gms.ads.InterstitialAd(activity);
                autoAdmobAd.setAdUnitId(adUnit);
                adRequest = new AdRequest.Builder().build();

                autoAdmobAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // The show goes through showAuto, which counts it, honours delay and may
                        // open skinny first.
                        if (autoAdmobAd != null) {
                            showAuto(adActivity, delay, placementName);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // The code plus errorSuffix goes to standard output; the load is not
                        // retried.
                        System.out.println(errorCode + errorSuffix);
                        if (prefs.getBoolean("excellence", false)) {
                            Toast.makeText(context, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Counts a click-through twice for today: once under autoPlacement and
                        // once under the name stored in "beach", a key that every click and finish
                        // path in this class also bumps.
                        SharedPreferences.Editor editor = prefs.edit();
                        String date = new Date(System.currentTimeMillis()).toString();
                        String key = "jaigupta";
                        key += date.replace(dateSeparator, empty) + autoPlacement;
                        editor.putLong(key, prefs.getLong(key, 0) + 1);
                        String totalKey = "jaigupta";
                        // If "beach" is unset, the total key is just "jaigupta" plus the date.
                        totalKey += date.replace(dateSeparator, empty) + prefs.getString("beach", empty);
                        editor.putLong(totalKey, prefs.getLong(totalKey, 0) + 1);
                        editor.apply();
                        prefs = adActivity.getSharedPreferences("beavers", 0);
                    }

                    @Override
                    public void onAdClosed() {
                    }
                });
                autoAdmobAd.loadAd(adRequest);
            } else if (network.equals(facebookNetwork)) {
                autoFacebookAd = new
                        InterstitialAd(activity, adUnit);
                autoFacebookAd.setAdListener(new
                                                InterstitialAdListener() {
                                                    @Override
                                                    public void onInterstitialDisplayed(Ad ad) {
                                                    }

                                                    @Override
                                                    public void onInterstitialDismissed(Ad ad) {
                                                    }

                                                    @Override
                                                    public void onError(Ad ad, AdError adError) {
                                                        System.out.println(adError.getErrorMessage());
                                                        if (prefs.getBoolean("excellence", false)) {
                                                            Toast.makeText(context, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                                                        }
                                                    }

                                                    @Override
                                                    public void onAdLoaded(Ad ad) {
                                                        // Unlike the AdMob path, this shows at once: delay
                                                        // is not applied, but showAuto still counts the show.
                                                        if (autoFacebookAd != null) {
                                                            showAuto(adActivity, 0L, placementName);
                                                        }
                                                    }

                                                    @Override
                                                    public void onAdClicked(Ad ad) {
                                                        SharedPreferences.Editor editor = prefs.edit();
                                                        String date = new Date(System.currentTimeMillis()).toString();

                                                        String key = "jaigupta";
                                                        // autoPlacement is read when the click happens, not when
                                                        // the ad was requested. A loadAuto call in between
                                                        // moves the credit to the newer placement.
                                                        key += date.replace(dateSeparator, empty) + autoPlacement;
                                                        editor.putLong(key, prefs.getLong(key, 0) + 1);

                                                        String totalKey = "jaigupta";
                                                        totalKey += date.replace(dateSeparator, empty) + prefs.getString("beach", empty);
                                                        editor.putLong(totalKey, prefs.getLong(totalKey, 0) + 1);
                                                        editor.apply();
                                                        prefs = adActivity.getSharedPreferences("beavers", 0);
                                                    }

                                                    @Override
                                                    public void onLoggingImpression(Ad ad) {
                                                    }
                                                });
                autoFacebookAd.loadAd();
            } else if (network.equals(unityNetwork)) {
                // Unity ad unit is given as "gameId#placementId"
                String[] parts = adUnit.split("#");
                // Cleared first, so a malformed unit leaves both ids empty rather than keeping
                // those of an earlier load.
                autoGameId = "";
                autoPlacementId = "";

                if (parts.length == 2) {
                    autoGameId = parts[0];
                    autoPlacementId = parts[1];
                    // When the placement is already ready, it is shown at once through showAuto.
                    if (!UnityAds.isReady(autoPlacementId)) {
                        // The last argument is the same "excellence" flag that turns on error
                        // toasts.
                        UnityAds.initialize(adActivity, autoGameId,
                                new IUnityAdsListener() {
                                    @Override
                                    public void onUnityAdsReady(String placementId) {
                                        // Ready events for other placements are ignored. Only the
                                        // placement parsed into autoPlacementId is shown automatically,
                                        // at once and counted through showAuto.
                                        if (placementId.equals(autoPlacementId)) {
                                            showAuto(adActivity, 0L, placementName);
                                        }
                                    }

                                    @Override
                                    public void onUnityAdsStart(String placementId) {
                                    }

                                    @Override
                                    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {

                                        // The finishing placementId is not checked, so a COMPLETED
                                        // or ERROR finish for any placement under this listener
                                        // credits autoPlacement.
                                        if (finishState == UnityAds.FinishState.COMPLETED) {

                                            SharedPreferences.Editor editor = prefs.edit();
                                            String date = new Date(System.currentTimeMillis()).toString();
                                            String key = "jaigupta";
                                            key += date.replace(dateSeparator, empty) + autoPlacement;
                                            editor.putLong(key, prefs.getLong(key, 0) + 1);
                                            String totalKey = "jaigupta";
                                            totalKey += date.replace(dateSeparator, empty) + prefs.getString("beach", empty);
                                            editor.putLong(totalKey, prefs.getLong(totalKey, 0) + 1);
                                            editor.apply();
                                            prefs = adActivity.getSharedPreferences("beavers", 0);

                                        } else if (finishState == UnityAds.FinishState.SKIPPED) {
                                        } else if (finishState == UnityAds.FinishState.ERROR) {
                                            SharedPreferences.Editor editor = prefs.edit();
                                            String date = new Date(System.currentTimeMillis()).toString();
                                            String key = "jaigupta";
                                            key += date.replace(dateSeparator, empty) + autoPlacement;
                                            editor.putLong(key, prefs.getLong(key, 0) + 1);
                                            String totalKey = "jaigupta";
                                            totalKey += date.replace(dateSeparator, empty) + prefs.getString("beach", empty);
                                            editor.putLong(totalKey, prefs.getLong(totalKey, 0) + 1);
                                            editor.apply();
                                            prefs = adActivity.getSharedPreferences("beavers", 0);

                                        }
                                    }

                                    @Override
                                    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                                        System.out.println(message);
                                        if (prefs.getBoolean("excellence", false)) {
                                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }, prefs.getBoolean("excellence", false));
                    } else {
                        showAuto(adActivity, 0L, placementName);
                    }
                } else {
                    // A unit without exactly one "#" loads nothing and, when the "excellence" flag
                    // is true, shows the text stored under "formatted".
                    if (prefs.getBoolean("excellence", false)) {
                        Toast.makeText(context, prefs.getString("formatted", empty), Toast.LENGTH_LONG).show();
                    }
                }

            }
        } catch (Exception e) {
            // Any exception during setup ends here, and the ad is not requested.
            System.out.println(e.getMessage());
            if (prefs.getBoolean("excellence", false)) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Preloads a "manual" interstitial without showing it. The ad is shown later through showManual
     * and showNow. It uses its own fields (manualAdmobAd, facebookAd, manualGameId/manualPlacementId), so it does not
     * replace the auto ad.
     */
    public static void loadManual(String adUnit, Activity activity, String placementName) {
        prefs = activity.getSharedPreferences("beavers", 0);
        try {
            adActivity = activity;
            context = activity;
            tag = tag;
            // Same shared updates as loadAuto, except that the placement goes to manualPlacement,
            // which the manual click and finish counters read.
            manualPlacement = placementName;
            loadedPlacement = placementName;
            loadCount++;
            if (network.equals(admobNetwork)) {
                manualAdmobAd = new
                        com.google.android.gms.ads.InterstitialAd(activity);
                manualAdmobAd.setAdUnitId(adUnit);
                adRequest = new AdRequest.Builder().build();

                manualAdmobAd.setAdListener(new AdListener() {
                    // Nothing is shown on load. isManualReady reports readiness, and showNow shows the ad.
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Failures are logged under the "collision" tag with errorSuffix; the slot
                        // stays unloaded until loadManual runs again.
                        Log.e("collision", errorCode + errorSuffix);
                        if (prefs.getBoolean("excellence", false)) {
                            Toast.makeText(context, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Same double count as the auto slot, credited to manualPlacement as it
                        // stands when the click happens.
                        SharedPreferences.Editor editor = prefs.edit();
                        String date = new Date(System.currentTimeMillis()).toString();
                        String key = "jaigupta";
                        key += date.replace(dateSeparator, empty) + manualPlacement;
                        editor.putLong(key, prefs.getLong(key, 0) + 1);
                        String totalKey = "jaigupta";
                        totalKey += date.replace(dateSeparator, empty) + prefs.getString("beach", empty);
                        editor.putLong(totalKey, prefs.getLong(totalKey, 0) + 1);
                        editor.apply();
                        prefs = adActivity.getSharedPreferences("beavers", 0);
                    }

                    @Override
                    public void onAdClosed() {
                    }
                });
                manualAdmobAd.loadAd(adRequest);
            } else if (network.equals(facebookNetwork)) {
                // A new object on each load; isManualReady asks this latest one whether it has
                // loaded.
                facebookAd = new
                        InterstitialAd(activity, adUnit);

                facebookAd.setAdListener(new
                                               InterstitialAdListener() {
                                                   @Override
                                                   public void onInterstitialDisplayed(Ad ad) {
                                                   }

                                                   @Override
                                                   public void onInterstitialDismissed(Ad ad) {
                                                   }

                                                   @Override
                                                   public void onError(Ad ad, AdError adError) {
                                                       Log.e("collision", adError.getErrorMessage() + errorSuffix);
                                                       if (prefs.getBoolean("excellence", false)) {
                                                           Toast.makeText(context, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                                                       }
                                                   }

                                                   @Override
                                                   public void onAdLoaded(Ad ad) {
                                                   }

                                                   @Override
                                                   public void onAdClicked(Ad ad) {
                                                       SharedPreferences.Editor editor = prefs.edit();
                                                       String date = new Date(System.currentTimeMillis()).toString();
                                                       String key = "jaigupta";
                                                       key += date.replace(dateSeparator, empty) + manualPlacement;
                                                       editor.putLong(key, prefs.getLong(key, 0) + 1);
                                                       String totalKey = "jaigupta";
                                                       totalKey += date.replace(dateSeparator, empty) + prefs.getString("beach", empty);
                                                       editor.putLong(totalKey, prefs.getLong(totalKey, 0) + 1);
                                                       editor.apply();

                                                       prefs = adActivity.getSharedPreferences("beavers", 0);
                                                   }

                                                   @Override
                                                   public void onLoggingImpression(Ad ad) {
                                                   }
                                               });
                facebookAd.loadAd();
            } else if (network.equals(unityNetwork)) {
                // Unity ad unit is given as "gameId#placementId"
                String[] parts = adUnit.split("#");
                // Cleared first, so when the unit does not split into exactly two parts, both ids
                // stay empty and no Unity call is made.
                manualGameId = "";
                manualPlacementId = "";
                if (parts.length == 2) {
                    manualGameId = parts[0];
                    manualPlacementId = parts[1];
                    // A placement that is already ready needs no initialize; isManualReady reports
                    // it as ready and showNow can show it.
                    if (!UnityAds.isReady(manualPlacementId)) {

                        // onUnityAdsReady is left empty, so the placement in manualPlacementId is shown only
                        // through showNow.
                        UnityAds.initialize(adActivity, manualGameId,
                                new IUnityAdsListener() {
                                    @Override
                                    public void onUnityAdsReady(String placementId) {
                                    }

                                    @Override
                                    public void onUnityAdsStart(String placementId) {
                                    }

                                    @Override
                                    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {

                                        // As in loadAuto, the finishing placementId is not
                                        // compared, so COMPLETED or ERROR for any placement
                                        // credits manualPlacement.
                                        if (finishState == UnityAds.FinishState.COMPLETED) {

                                            SharedPreferences.Editor editor = prefs.edit();
                                            String date = new Date(System.currentTimeMillis()).toString();
                                            String key = "jaigupta";
                                            key += date.replace(dateSeparator, empty) + manualPlacement;
                                            editor.putLong(key, prefs.getLong(key, 0) + 1);
                                            String totalKey = "jaigupta";
                                            totalKey += date.replace(dateSeparator, empty) + prefs.getString("beach", empty);
                                            editor.putLong(totalKey, prefs.getLong(totalKey, 0) + 1);
                                            editor.apply();
                                            prefs = adActivity.getSharedPreferences("beavers", 0);
                                        } else if (finishState == UnityAds.FinishState.SKIPPED) {
                                        } else if (finishState == UnityAds.FinishState.ERROR) {
                                            SharedPreferences.Editor editor = prefs.edit();
                                            String date = new Date(System.currentTimeMillis()).toString();
                                            String key = "jaigupta";
                                            key += date.replace(dateSeparator, empty) + manualPlacement;
                                            editor.putLong(key, prefs.getLong(key, 0) + 1);
                                            String totalKey = "jaigupta";
                                            totalKey += date.replace(dateSeparator, empty) + prefs.getString("beach", empty);
                                            editor.putLong(totalKey, prefs.getLong(totalKey, 0) + 1);
                                            editor.apply();
                                            prefs = adActivity.getSharedPreferences("beavers", 0);
                                        }
                                    }

                                    @Override
                                    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                                        System.out.println(message);
                                        if (prefs.getBoolean("excellence", false)) {
                                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }, prefs.getBoolean("excellence", false));
                    }
                }
            } else // Unrecognized ad network
            {
                // An unknown network name shows the "formatted" text, read through context, when
                // the "excellence" flag is true.
                if (prefs.getBoolean("excellence", false)) {
                    Toast.makeText(context, context.getSharedPreferences("beavers", 0).getString("formatted", empty), Toast.LENGTH_LONG).show();
                }
            }

        } catch (Exception e) {
            System.out.println(e.getMessage());
            // Exceptions are both printed and logged under "collision" with errorSuffix.
            Log.e("collision", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("excellence", false)) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reports whether the manual slot can be shown from this activity. It returns false without
     * asking any SDK when nothing has been loaded yet, when the activity is null or when its
     * getLocalClassName differs from that of the loader.
     */
    public static boolean isManualReady(Activity activity) {
        if (adActivity == null) return false;
        if (activity == null) return false;
        prefs = activity.getSharedPreferences("beavers", 0);
        if (!adActivity.getLocalClassName().equals(activity.getLocalClassName()))
            return false;

        try {
            // loadCount includes auto loads, so it can be non-zero before any manual load; the
            // null checks below then return false for AdMob and Facebook.
            if (loadCount == 0) return false;
            if (network.equals(admobNetwork)) {
                if (manualAdmobAd == null) return false;
                return manualAdmobAd.isLoaded();
            } else if (network.equals(facebookNetwork)) {
                if (facebookAd == null) return false;
                return facebookAd.isAdLoaded();
            } else if (network.equals(unityNetwork)) {
                // For Unity, readiness is that of the manual placement in manualPlacementId.
                return UnityAds.isReady(manualPlacementId);
            } else // Unrecognized ad network
            {
                if (prefs.getBoolean("excellence", false)) {
                    Toast.makeText(appContext, prefs.getString("formatted", empty), Toast.LENGTH_LONG).show();
                }
                return false;
            }
        } catch (Exception e) {
            Log.e("collision", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("excellence", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
            return false;
        }
    }

    /**
     * Shows the manual ad. autoShow is cleared before anything else, so showNow picks manualAdmobAd,
     * facebookAd or manualPlacementId. The activity must be of the same class as the last loader. If no load
     * happened yet, adActivity is null and the resulting NullPointerException is caught.
     */
    public static void showManual(Activity activity, long delay, String placementName) {
        prefs = activity.getSharedPreferences("beavers", 0);
        autoShow = false;
        try {
            hostActivity = activity;
            appContext = activity.getApplicationContext();
            // On a mismatch, the "niagara" text is shown when the "excellence" flag is true, and
            // the method returns before counting, so refused shows never reach showsToday.
            if (!adActivity.getLocalClassName().equals(hostActivity.getLocalClassName())) {
                if (prefs.getBoolean("excellence", false)) {
                    Toast.makeText(appContext, prefs.getString("niagara", empty), Toast.LENGTH_LONG).show();
                }
                return;
            }

            shownPlacement = placementName;

            // The show is counted before any SDK call, so it counts even when showNow later finds
            // no loaded ad; the "beach" name gets the same total bump that clicks get.
            SharedPreferences.Editor editor = prefs.edit();
            String date = new Date(System.currentTimeMillis()).toString();
            String key = "mukunda";
            key += date.replace(dateSeparator, empty) + placementName;
            editor.putLong(key, prefs.getLong(key, 0) + 1);
            String totalKey = "mukunda";
            totalKey += date.replace(dateSeparator, empty) + prefs.getString("beach", empty);
            editor.putLong(totalKey, prefs.getLong(totalKey, 0) + 1);
            editor.apply();
            prefs = activity.getSharedPreferences("beavers", 0);
            // A non-zero delay routes the show through skinny, started for result with
            // requestCode. onActivityResult runs showNow only when that result comes back as RESULT_OK. With
            // delay 0, showNow runs at once.
            if (delay != 0) {
                Intent intent = new
                        Intent(appContext, skinny.class);
                intent.putExtra("revelation", delay);
                intent.putExtra("battle", prefs.getString("battle", empty));
                // The result goes to hostActivity; showNow runs only if that activity passes the
                // result to AdManager.onActivityResult.
                hostActivity.startActivityForResult(intent, requestCode);
            } else {
                showNow();
            }
        } catch (Exception e) {
            Log.e("collision", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("excellence", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Show path for the auto ad, called from its load callback. Setting autoShow to true makes
     * showNow pick autoAdmobAd, autoFacebookAd or autoPlacementId.
     */
    public static void showAuto(Activity activity, long delay, String placementName) {
        prefs = activity.getSharedPreferences("beavers", 0);
        autoShow = true;
        try {
            // Unlike showManual there is no class check. The activity argument is used only for
            // preferences, and the show runs on adActivity and context from the latest load.
            shownPlacement = placementName;

            // Counted exactly as in showManual, under placementName and the "beach" total.
            SharedPreferences.Editor editor = prefs.edit();
            String date = new Date(System.currentTimeMillis()).toString();
            String key = "mukunda";
            key += date.replace(dateSeparator, empty) + placementName;
            editor.putLong(key, prefs.getLong(key, 0) + 1);
            String totalKey = "mukunda";
            totalKey += date.replace(dateSeparator, empty) + prefs.getString("beach", empty);
            editor.putLong(totalKey, prefs.getLong(totalKey, 0) + 1);
            editor.apply();
            prefs = activity.getSharedPreferences("beavers", 0);
            if (delay != 0) {
                // "seymour" takes the "wells" value while the delay screen runs. showNow overwrites
                // it with "courage" just before the ad is shown.
                prefs.edit().putString("seymour", prefs.getString("wells", empty)).apply();
                Intent intent = new
                        Intent(context, skinny.class);
                intent.putExtra("revelation", delay);
                intent.putExtra("battle", prefs.getString("battle", empty));
                // Started from adActivity rather than from the activity argument, so the loader
                // activity is the one that has to forward the result to onActivityResult.
                adActivity.startActivityForResult(intent, requestCode);
            } else {
                showNow();
            }
        } catch (Exception e) {
            // Exceptions are only toasted, with no log line.
            if (prefs.getBoolean("excellence", false)) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Drops or destroys both slots of the current network: AdMob ads are only dereferenced,
     * Facebook ads are destroyed but keep their references, and Unity has nothing to release. With
     * network null it does nothing.
     */
    public static void release(Activity activity) {
        try {
            if (network != null) {
                if (network.equals(admobNetwork)) {
                    if (manualAdmobAd != null) {
                        manualAdmobAd = null;
                    }
                    if (autoAdmobAd != null) {
                        autoAdmobAd = null;
                    }
                } else if (network.equals(facebookNetwork)) {
                    if (facebookAd != null) {
                        facebookAd.destroy();
                    }
                    if (autoFacebookAd != null) {
                        autoFacebookAd.destroy();
                    }
                } else if (network.equals(unityNetwork)) {
                    // Nothing to release for Unity ads
                } else // Unrecognized ad network
                {
                    // An unknown network name only produces the "formatted" toast.
                    if (prefs.getBoolean("excellence", false)) {
                        Toast.makeText(activity, prefs.getString("formatted", empty), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("collision", e.getMessage());
            if (prefs.getBoolean("excellence", false)) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Completes a delayed show. The activity that started skinny forwards its result here, and
     * only a matching requestCode with RESULT_OK leads to showNow. Any other result drops the ad
     * unseen, although showAuto or showManual has already counted it.
     */
    static void onActivityResult(int resultRequestCode, int resultCode,
                                 Intent data) {
        if (resultRequestCode == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                showNow();
            }
        }
    }

    /**
     * Shows the slot that autoShow picks on the current network, using the prefs and adActivity
     * left by earlier calls. Just before each show, "seymour" gets the value stored under
     * "courage". For AdMob and Facebook, a null ad skips both the write and the show, while the
     * Unity branch always writes and then calls UnityAds.show.
     */
    static void showNow() {
        try {
            // Read once before the branch, so every branch writes the same value.
            String shownValue = prefs.getString("courage", empty);
            if (network.equals(admobNetwork)) {
                if (autoShow) {
                    if (autoAdmobAd != null) {
                        prefs.edit().putString("seymour", shownValue).apply();
                        autoAdmobAd.show();
                    }
                } else {
                    if (manualAdmobAd != null) {
                        prefs.edit().putString("seymour", shownValue).apply();
                        manualAdmobAd.show();
                    }
                }
            } else if (network.equals(facebookNetwork)) {
                if (autoShow) {
                    if (autoFacebookAd != null) {
                        prefs.edit().putString("seymour", shownValue).apply();
                        autoFacebookAd.show();
                    }
                } else {
                    if (facebookAd != null) {
                        prefs.edit().putString("seymour", shownValue).apply();
                        facebookAd.show();
                    }
                }
            } else if (network.equals(unityNetwork)) {
                // The auto path shows the placement parsed into autoPlacementId, and the manual path shows
                // the one in manualPlacementId.
                if (autoShow) {
                    prefs.edit().putString("seymour", shownValue).apply();
                    UnityAds.show(adActivity, autoPlacementId);
                } else {
                    prefs.edit().putString("seymour", shownValue).apply();
                    UnityAds.show(adActivity, manualPlacementId);
                }
            } else // Unrecognized ad network
            {
                if (prefs.getBoolean("excellence", false)) {
                    // Uses appContext, which only showManual sets.
                    Toast.makeText(appContext, prefs.getString("formatted", empty), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Log.e("collision", e.getMessage());
            if (prefs.getBoolean("excellence", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
