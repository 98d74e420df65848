/*
 * Screen that reads labels, prefixes and counters from the "beavers" preferences, shows them on
 * three buttons and several texts, and uses AdRule strings from the "royalties" JSON to decide
 * whether AdManager loads an automatic ad (analyzed31) or a manual ad (analyzed32). The first
 * button opens a store page once through magazine, and after that opens another store link or the
 * maybe screen; the second shows a ready manual ad or finishes; the third finishes. The "seymour"
 * preference is set to homeValue on create, resume and destroy, and onResume compares it to decide
 * whether a return to this screen is accepted. The inner listeners read the outer prefs and value
 * fields, so onCreate must fill those before any click.
 */
package com.dorvolio.wallpaper.chessbestwallpaper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.List;

public class empty extends Activity {
    String directvValue;
    String wellsValue;
    String legionValue;
    String homeValue;
    /**
     * Prefix put before a package name to build the store URI that magazine resolves.
     */
    String marketPrefix;
    SharedPreferences prefs;
    String celebValue;
    /**
     * Prefix for the web URI that magazine opens when no resolved activity belongs to
     * targetPackage, and for the share text in maybe.
     */
    String webPrefix;
    String moistValue;
    SharedPreferences.Editor editor;
    /**
     * Intent flags added to the store link in PrimaryClickListener, parsed from "twink".
     */
    int flags;
    String montanaValue;
    /**
     * Package a resolved activity must belong to before magazine starts it directly.
     */
    String targetPackage;
    String arthurValue;
    String grantedValue;
    String kleinValue;
    String faultsValue;
    Button firstButton;
    String courageValue;
    String emptyString;
    String sonsValue;
    String beesValue;
    String marketUrlPrefix;
    /**
     * Copy of the stored "anjuman" counter; it rises with the stored value each time the store
     * path in PrimaryClickListener is taken.
     */
    long anjumanCount;
    private InterstitialAd interstitialAd;
    AppConfig settings;
    /**
     * Copy of the stored "poornachandra" counter; it rises with the stored value each time
     * onCreate hides the second button.
     */
    long taps;
    String socioValue;
    Button secondButton;
    String internValue;
    long fountainsCount;
    String amulyaValue;
    long methCount;
    long playedCount;
    long damagesCount;
    String hulkValue;
    long meaningsCount;
    String adrianValue;
    /**
     * Counts onResume calls for this instance; the first call follows onCreate directly, so only
     * values above 1 count as a return.
     */
    long internCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        internCount = 0;
        settings = new AppConfig();

        // Mode 0 is MODE_PRIVATE, the same file and mode used by every later write in this screen.
        prefs = getSharedPreferences("beavers",0);
        homeValue = prefs.getString("backbone","");
        moistValue = prefs.getString("moist", "");
        montanaValue = prefs.getString("montana", "");
        wellsValue = prefs.getString("wells", "");
        courageValue = prefs.getString("courage", "");
        beesValue = prefs.getString("bees", "");
        grantedValue = prefs.getString("beach", "");
        directvValue = prefs.getString("directv", "");
        legionValue = prefs.getString("legion", "");
        targetPackage = prefs.getString("paved", "");
        emptyString = "";
        arthurValue = prefs.getString("arthur", "");
        amulyaValue = prefs.getString("amulya", "");
        hulkValue = prefs.getString("hulk", "");
        adrianValue = prefs.getString("adrian", "");
        kleinValue = prefs.getString("klein", "");
        socioValue = prefs.getString("socio", "");
        faultsValue = prefs.getString("faults", "");
        marketPrefix = prefs.getString("marley","");
        webPrefix = prefs.getString("frontpage","");
        marketUrlPrefix = prefs.getString("clit","");

        internValue = prefs.getString("intern", "");
        sonsValue = prefs.getString("sons", "");
        celebValue = prefs.getString("anon", "");
        // A missing "twink" falls back to the "sons" string. Whichever string is used must parse
        // as an int, or Integer.parseInt throws NumberFormatException and onCreate stops here.
        flags = Integer.parseInt(prefs.getString("twink", sonsValue));

        // Marks the screen as current; onResume later checks whether "seymour" still holds this
        // value or one of the accepted others.
        SharedPreferences.Editor editor_ = getSharedPreferences("beavers", MODE_PRIVATE).edit();
        editor_.putString("seymour", homeValue);
        editor_.apply();

        String string = prefs.getString("royalties", "");
        Gson gson = new Gson();
        // Replaces the new AppConfig built above, so every later read of settings uses the stored
        // JSON.
        settings = gson.fromJson(string, AppConfig.class);
        // Counters are read once here. Later checks use these snapshots, apart from "anjuman" and
        // "displaying", which are read again from prefs.
        meaningsCount = prefs.getLong("meanings", 0);
        damagesCount = prefs.getLong("damages", 0);
        playedCount = prefs.getLong("played", 0);
        fountainsCount = prefs.getLong("fountains", 0);
        methCount = prefs.getLong("meth", 0);
        anjumanCount = prefs.getLong("anjuman", 0);
        taps = prefs.getLong("poornachandra", 0);

        setContentView(R.layout.taarank);

        firstButton = (Button) findViewById(R.id.news);
        firstButton.setText(prefs.getString("skies",""));
        secondButton = (Button) findViewById(R.id.carrie);
        secondButton.setText(prefs.getString("incidence",""));

        // Each listener is given this activity and works through its fields at click time.
        firstButton.setOnClickListener(new PrimaryClickListener(this));
        secondButton.setOnClickListener(new ActionListener(this));
        Button third = (Button) findViewById(R.id.capable);
        RatingBar rb = (RatingBar) findViewById(R.id.retreats);
        // The rating bar stays hidden unless the else branch below shows it.
        rb.setVisibility(View.GONE);

        third.setOnClickListener(new CloseListener(this));

        // A null rule string becomes empty, which AdRule turns into its all-zero rule.
        String adBlocks = settings.analyzed31;
        if (adBlocks == null) {
            adBlocks = "";
        }
        // Loads AdManager's settings before the showsToday and clicksToday counts below are taken.
        AdManager.loadSettings(this);
        AdRule rule0 = new AdRule(adBlocks);
        // Strict comparison: maxShows 3 allows counts 0, 1 and 2, and the all-zero rule from an
        // unparsable string never passes.
        boolean warnsEqual = AdManager.showsToday(this, moistValue) < rule0.maxShows;
        boolean thersEqual = AdManager.clicksToday(this, moistValue) < rule0.maxClicks;

        // Read from prefs, not from anjumanCount; both start equal here.
        boolean anjumanEqual = prefs.getLong("anjuman", 0) < 1;

        boolean displaying = prefs.getBoolean("displaying", false);

        // All five conditions must hold. Short-circuiting means AdManager.isDue is called only when
        // the four cheaper checks pass.
        boolean databaseAvailable =
                warnsEqual &&
                        thersEqual &&
                        anjumanEqual &&
                        displaying &&
                        AdManager.isDue(this, moistValue, rule0.skipFirst, rule0.interval, rule0.limit);

        // The store prompt is withheld if any one of these holds: grantedValue has a nonzero showsToday
        // count, the primary rule will run, the store button was already used (anjuman >= 1), or
        // the second button has been counted five times.
        boolean button_visible = AdManager.showsToday(this, grantedValue) != 0 || databaseAvailable || !(anjumanCount < 1) || !(taps < 5);

        // When the store prompt is withheld the text comes from "subhan"; otherwise it comes from
        // "donation" and the rating bar is shown.
        if (button_visible) {
            TextView kaarikaaText = (TextView) findViewById(R.id.kaarikaa);
            kaarikaaText.setText(prefs.getString("subhan",""));
        } else {
            TextView kaarikaaText = (TextView) findViewById(R.id.kaarikaa);
            kaarikaaText.setText(prefs.getString("donation",""));
            rb.setVisibility(View.VISIBLE);
            string = prefs.getString("royalties", "");
            gson = new Gson();
            settings = gson.fromJson(string, AppConfig.class);
            if (settings.analyzed32 == null) {
                settings.analyzed32 = "";
            }
            new AdRule(settings.analyzed32);
            boolean secondaryAdBlocked = false;

            // The nancy check runs only while "displaying" is false or grantedValue has no shows
            // today.
            if (!prefs.getBoolean("displaying", false) || AdManager.showsToday(this, grantedValue) == 0) {
                // Example: vilok 3 with meanings 2 and damages 2 gives 4 > 3, so a nancy equal to
                // celebValue blocks the second button.
                if (meaningsCount + damagesCount > settings.vilok) {
                    if (settings.nancy.equals(celebValue)) {
                        secondaryAdBlocked = true;
                    }
                }
            }
            // A second path blocks independently: played 10 and fountains 6 give 16 > 15, and
            // meanings 1 plus damages 1 gives 2 > 1.
            if (playedCount + fountainsCount > 15) {
                if (meaningsCount + damagesCount > 1) {
                    secondaryAdBlocked = true;
                }
            }
            if (secondaryAdBlocked) {
                Button carrie = (Button) findViewById(R.id.carrie);
                carrie.setVisibility(View.GONE);
                Button news = (Button) findViewById(R.id.news);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) news.getLayoutParams();
                // Passing 0 removes ALIGN_PARENT_RIGHT, and -1 (RelativeLayout.TRUE) centers the
                // first button now that the second is gone.
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                news.setLayoutParams(lp);

                editor = prefs.edit();
                // Stored and local counters both rise, so after five hidden launches taps < 5
                // fails and the store prompt is withheld from then on.
                editor.putLong("poornachandra", prefs.getLong("poornachandra", 0)+1);
                editor.apply();

                // Fetches prefs again after the write, so later reads in onCreate come from the
                // same preferences file.
                prefs = getSharedPreferences("beavers", 0);

                taps = taps + 1;
            }
        }


        TextView promoText = (TextView) findViewById(R.id.birthday);
        promoText.setText(prefs.getString("identifies", ""));
        TextView promoText2 = (TextView) findViewById(R.id.troops);
        promoText2.setText(prefs.getString("decorating", ""));

        // Loads the automatic ad for placement moistValue with the primary rule's network, unit
        // value and delay.
        if (databaseAvailable) {
            AdManager.setNetwork(rule0.kind);
            AdManager.loadAuto(rule0.value, this, rule0.delay, moistValue);
        }

        // By this point settings holds the parse from either branch, so analyzed32 may already be
        // empty rather than null.
        String moreAdBlocks = settings.analyzed32;
        if (moreAdBlocks == null) {
            moreAdBlocks = "";
        }
        AdRule rule1 = new AdRule(moreAdBlocks);
        boolean maxWarnsEqual1 = AdManager.showsToday(this, montanaValue) < rule1.maxShows;
        boolean maxTherEqual1 = AdManager.clicksToday(this, montanaValue) < rule1.maxClicks;

        boolean initRulesMin1Equal = prefs.getLong("anjuman", 0) < 1;

        boolean displayingBool1 = prefs.getBoolean("displaying", false);

        // Unlike the primary rule and ActionListener, this secondary check does not call
        // AdManager.isDue.
        boolean secondaryCanRun =
                maxWarnsEqual1 &&
                        maxTherEqual1 &&
                        initRulesMin1Equal &&
                        displayingBool1;

        // Only loads the manual ad for montanaValue here; ActionListener shows it later.
        if (secondaryCanRun) {
            AdManager.setNetwork(rule1.kind);
            AdManager.loadManual(rule1.value, this, montanaValue);
        }
    }

    @Override
    protected void onDestroy() {
        // Leaves "seymour" at homeValue when this screen is destroyed.
        SharedPreferences.Editor editor_ = getSharedPreferences("beavers", MODE_PRIVATE).edit();
        editor_.putString("seymour", homeValue);
        editor_.apply();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first call, right after onCreate, reaches 1 and skips all checks below.
        internCount = internCount + 1;
        boolean isRunBefore_ = false;
        if (internCount > 1) {
            if (internCount > 1) {
                // Returning is accepted if "seymour" equals wellsValue, or courageValue (only
                // while AdManager.shownPlacement equals moistValue), or homeValue, meaning nobody rewrote
                // it. Otherwise the screen finishes.
                isRunBefore_ = getSharedPreferences("beavers", MODE_PRIVATE).getString("seymour", "").equals(wellsValue);
                if (!isRunBefore_) {
                    isRunBefore_ = getSharedPreferences("beavers", MODE_PRIVATE).getString("seymour", "").equals(courageValue);
                    if (isRunBefore_) {
                        if (!AdManager.shownPlacement.equals(moistValue)) {
                            isRunBefore_ = false;
                        }
                    } else {
                        isRunBefore_ = getSharedPreferences("beavers", MODE_PRIVATE).getString("seymour", "").equals(homeValue);
                    }
                }
            }

            // On an accepted return the secondary rule is checked again with fresh settings, so a
            // manual ad used or released elsewhere can be reloaded.
            if (isRunBefore_) {
                String moreAdBlocks = prefs.getString("royalties", "");
                Gson gson = new Gson();
                AppConfig settings = gson.fromJson(moreAdBlocks, AppConfig.class);

                if (settings.analyzed32 == null) {
                    settings.analyzed32 = "";
                }
                AdRule rule1 = new AdRule(settings.analyzed32);
                boolean maxWarnsEqual1 = AdManager.showsToday(this, montanaValue) < rule1.maxShows;
                boolean maxTherEqual1 = AdManager.clicksToday(this, montanaValue) < rule1.maxClicks;

                boolean initRulesMin1Equal = prefs.getLong("anjuman", 0) < 1;

                boolean displayingBool1 = prefs.getBoolean("displaying", false);

                boolean secondaryCanRun =
                        maxWarnsEqual1 &&
                                maxTherEqual1 &&
                                initRulesMin1Equal &&
                                displayingBool1;

                if (secondaryCanRun) {
                    // When isManualReady is true, the secondary rule runs only if AdManager.manualPlacement differs
                    // from montanaValue, and AdManager.release runs before it.
                    if (AdManager.isManualReady(this)) {
                        if (!AdManager.manualPlacement.equals(montanaValue)) {
                            AdManager.release(this);
                            AdManager.setNetwork(rule1.kind);
                            AdManager.loadManual(rule1.value, this, montanaValue);
                        }
                    } else {
                        AdManager.setNetwork(rule1.kind);
                        AdManager.loadManual(rule1.value, this, montanaValue);
                    }
                }
            }

            // Both branches reset "seymour" to homeValue, so the next return is judged only by
            // what is written in between, such as beesValue from PrimaryClickListener or the
            // "gemstones" value written by maybe.
            if (!isRunBefore_) {
                SharedPreferences.Editor editor_ = getSharedPreferences("beavers", MODE_PRIVATE).edit();
                editor_.putString("seymour", homeValue);
                editor_.apply();
                finish();
            } else {
                SharedPreferences.Editor editor_ = getSharedPreferences("beavers", MODE_PRIVATE).edit();
                editor_.putString("seymour", homeValue);
                editor_.apply();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to AdManager. super is not called.
        AdManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resolves marketPrefix plus packageName and starts the first matching activity owned by
     * targetPackage in a new, reset, cleared task. If none matches, it opens webPrefix plus
     * packageName with normal resolution; if nothing handles that either, startActivity throws
     * ActivityNotFoundException, which PrimaryClickListener catches.
     */
    public void magazine(Context context, String packageName) {
        Intent newIntent = new Intent(Intent.ACTION_VIEW);
        newIntent.setData(Uri.parse(marketPrefix + packageName));

        PackageManager pm = context.getPackageManager();
        // Flags 0 list every activity that can handle the intent, in PackageManager order.
        List<ResolveInfo> results = pm.queryIntentActivities(newIntent, 0);

        boolean success = false;
        for (ResolveInfo info : results) {
            if (!info.activityInfo.applicationInfo.packageName.equals(targetPackage))
                continue;

            ActivityInfo activityInfo = info.activityInfo;
            ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);

            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            newIntent.setComponent(name);

            context.startActivity(newIntent);

            success = true;
            // Only the first match is started.
            break;
        }
        if (!success) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(webPrefix + packageName)));
        }
    }

    /**
     * Handles the first button. It opens the store page for this app at most once; later clicks
     * open the "taksheel" store link or the maybe screen.
     */
    class PrimaryClickListener implements View.OnClickListener {
        final empty activity;

        /**
         * Parsed when the listener is built in onCreate, so prefs must already be set and later
         * changes to "royalties" are not seen.
         */
        AppConfig settings = new Gson().fromJson(prefs.getString("royalties", ""), AppConfig.class);

        PrimaryClickListener(empty activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The store path is taken only while grantedValue has a zero showsToday count, anjuman is
            // below 1 and taps below 5. Each use raises anjuman, so it is taken at most once.
            boolean primaryEnoughTimesHappened = AdManager.showsToday(activity, grantedValue) == 0 && (activity.anjumanCount < 1) && (activity.taps < 5);

            if (primaryEnoughTimesHappened) {
                try {
                    magazine(activity, activity.getPackageName());
                    activity.editor = activity.prefs.edit();
                    activity.editor.putLong("anjuman", 1 + activity.prefs.getLong("anjuman", 0));
                    activity.editor.apply();
                    // Reassigns the outer prefs after the write, as onCreate does.
                    prefs = getSharedPreferences("beavers", 0);

                    // Keeps the local copy in step, so a second click in the same instance takes
                    // the else branch.
                    activity.anjumanCount = activity.anjumanCount + 1;

                } catch (ActivityNotFoundException e) {
                    activity.finish();
                }

            } else {
                // && binds tighter than ||, so this is (even meanings+damages and wasan matching
                // directvValue) or wasan matching legionValue. Example: meanings 1 and damages 2
                // sum to 3, which is odd, so only a legionValue match opens the link.
                if ((((activity.meaningsCount + activity.damagesCount) % 2) == 0) && settings.wasan.toLowerCase().equals(directvValue) || settings.wasan.toLowerCase().equals(legionValue)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix + activity.prefs.getString("taksheel","")));
                    intent.addFlags(flags);
                    try {
                        // "seymour" is set to beesValue before leaving, so onResume accepts the
                        // return only if beesValue matches one of the values it checks.
                        SharedPreferences.Editor editor_ = getSharedPreferences("beavers", MODE_PRIVATE).edit();
                        editor_.putString("seymour", beesValue);
                        editor_.apply();
                        activity.startActivity(intent);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        activity.finish();
                    }
                } else {
                    // Otherwise the maybe screen opens without finishing this one.
                    Intent kt__ = new Intent(activity, maybe.class);
                    activity.startActivity(kt__);
                }
            }
        }
    }

    /**
     * Finishes the screen unless the analyzed32 rule passes and AdManager.isManualReady is true. In that
     * case AdManager.showManual receives the rule delay.
     */
    class ActionListener implements View.OnClickListener {
        final empty activity;

        ActionListener(empty activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Reads the JSON at click time, so changes to "royalties" since onCreate apply here.
            String string = prefs.getString("royalties", "");
            Gson gson = new Gson();
            AppConfig settings = gson.fromJson(string, AppConfig.class);

            String facebookAdBlocks = settings.analyzed32;
            if (facebookAdBlocks == null) {
                facebookAdBlocks = "";
            }
            AdRule rule2 = new AdRule(facebookAdBlocks);
            boolean maxWarnsEqual2 = AdManager.showsToday(activity, montanaValue) < rule2.maxShows;
            boolean maxTherEqual2 = AdManager.clicksToday(activity, montanaValue) < rule2.maxClicks;

            // empty.this.prefs is the same outer field that prefs names in the line above.
            boolean initRulesMin2Equal = empty.this.prefs.getLong("anjuman", 0) < 1;

            boolean displayingBool2 = empty.this.prefs.getBoolean("displaying", false);

            boolean facebookCanRun =
                    maxWarnsEqual2 &&
                            maxTherEqual2 &&
                            initRulesMin2Equal &&
                            displayingBool2 &&
                            AdManager.isDue(activity, montanaValue, rule2.skipFirst, rule2.interval, rule2.limit);

            if (facebookCanRun) {
                if (AdManager.isManualReady(activity)) {
                    // The screen stays open while the ready manual ad for montanaValue is shown
                    // after the rule's delay.
                    AdManager.showManual(activity, rule2.delay, montanaValue);
                } else {
                    activity.finish();
                }
            } else {
                activity.finish();
            }
        }
    }

    /**
     * Handles the third button by finishing the screen, with no checks.
     */
    class CloseListener implements View.OnClickListener {
        final empty activity;

        CloseListener(empty activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
}
