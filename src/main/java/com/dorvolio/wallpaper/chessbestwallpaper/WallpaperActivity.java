/*
 * Shows a gallery of bundled images, previews the selected one at full size, and lets the user set
 * it as wallpaper, save it to the public Downloads folder or share it through a FileProvider. On
 * creation it first decodes a raw resource into key/value pairs in the "beavers" preferences.
 * Almost every string, path fragment and number used later is read back from those preferences. It
 * then reconciles a JSON config stored locally under "royalties", with its version number under
 * "past", against a Firebase Realtime Database node whose "deduction" child holds the remote
 * version. It downloads the node only when the versions differ, and applyConfig then uses the
 * config to drive AdManager loads. The prefs, editor and config fields are shared and reassigned
 * across these methods, and the adapter's getView and onResume reuse the same config to pace
 * interstitials.
 */
package com.dorvolio.wallpaper.chessbestwallpaper;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

/**
 * Registers itself in setupViews as the gallery's selection listener and as the click listener of
 * all three buttons.
 */
public class WallpaperActivity extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Assigned only on the online path when Play Services are present, so
     * createDefaultRemoteConfig and fetchRemoteConfig are reached only from inside that path's
     * listener.
     */
    FirebaseDatabase database;
    DatabaseReference deductionRef;

    /**
     * Parsed from the "speeches" preference. It is the version given to default configs and the
     * minimum localDeduction must reach before the fallback paths call applyConfig.
     */
    long threshold;
    long secondaryLimit;

    /**
     * Also read from "speeches". It bounds every random roll in onCreate and is passed as the
     * quality argument when shareImage writes a PNG, which ignores quality.
     */
    int speechCount;
    /**
     * 1 means save and 2 means share. It is set just before the permission request and read in
     * onRequestPermissionsResult to resume the interrupted action.
     */
    int pendingPermissionAction;
    /**
     * Never assigned in this class, so it keeps the default of 0.
     */
    int permissionRequestCode;

    /**
     * The version read from the node's "deduction" child. It is null until the read returns or
     * when the child is absent.
     */
    Long remoteDeduction;
    /**
     * The version of the locally stored config, from "past". It is 0 when no config is stored, and
     * onCreate then replaces it with threshold.
     */
    Long localDeduction;

    AppConfig mLocalConfig;

    /**
     * Set to true when the single version read ends, whether it succeeds or is cancelled.
     */
    boolean dataLoaded;

    /**
     * Both point at the "beavers" file. They are reassigned after each apply, and some methods
     * reuse an editor obtained earlier rather than calling edit() again.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    /**
     * These strings are all filled from preferences in onCreate and default to "". They serve as
     * key fragments, file and path parts, MediaStore column keys and comparison values.
     */
    String arthur;
    String adrian;
    String audible;
    String backbone;
    String europa;
    String hulk;
    String klein;
    String lawrence;
    String meditation;
    String wells;
    String moist;
    String amulya;
    String socio;
    String surendra;
    String steiner;
    String randomized;
    String montana;
    String faults;
    String ctrl;
    String gemstones;
    String chandrakirthi;
    String randomizedPath;
    String painters;
    String holy;
    String webdesign;
    String celeb;
    String tarit;
    /**
     * Set by saveImage to the name of the saved image, then used by finishShare to rebuild the
     * saved file name.
     */
    String connects;
    /**
     * The resource type name that getIdentifier uses to look up image names.
     */
    String resourceType;
    String rage;
    String stain;
    String illinois;
    String handheld;
    String advancing;
    /**
     * Set to "" in onCreate. It is the default for every preference read and the marker for "no
     * stored config".
     */
    String imported;
    String courage;


    /**
     * Counts onResume calls since onCreate. Count 1 is the resume that follows creation.
     */
    long resumeCount;
    /**
     * Counts interstitial attempts made from getView. While it is 0, the first-attempt threshold
     * config.fund applies.
     */
    long adCounter;
    /**
     * Rolled once per creation in the range 1 to speechCount, then compared with config.zimbabwe
     * in applyConfig.
     */
    long randomRoll;

    /**
     * Each VersionedConfig pairs a version (deduction) with an AppConfig (condom). remoteHolder
     * receives the downloaded node.
     */
    VersionedConfig holder, remoteHolder, spareHolder;

    boolean filed;
    /**
     * When true, selecting an item starts no preview decode.
     */
    boolean taskDisabled;

    AppConfig config;

    /**
     * Counts getView calls since the last interstitial attempt. It is reset to 0 in onCreate, in
     * setupViews and after each attempt.
     */
    int shout = 0;

    AppConfig newConfig;

    /**
     * Thumbnail resources from the "cathedral" array. The adapter's count and thumbnails come from
     * this list, but the selected position indexes resourceIds, so the two lists must match in
     * order and length.
     */
    private ArrayList<Integer> secondaryIds;

    /**
     * Full-size image resources from the "artists" array, used for the preview, the wallpaper,
     * saving and sharing.
     */
    private ArrayList<Integer> resourceIds;


    private ImageView preview;
    private Gallery gallery;

    /**
     * The bitmap currently in the preview. It is recycled when a newer decode replaces it.
     */
    private Bitmap previewBitmap;
    /**
     * The decode in flight, or null once it has posted its result.
     */
    private ImageLoadTask loadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both counters start at zero for each instance, so interstitial pacing and the resume
        // logic restart whenever the activity is recreated.
        resumeCount = 0;
        adCounter = 0;
        prefs = getSharedPreferences("beavers", Context.MODE_PRIVATE);
        editor = prefs.edit();

        // Must run before the reads below, because it writes the decoded key/value pairs that all
        // of them depend on.
        loadSpeechPreferences();
        imported = "";

        // Each missing key falls back to "".
        chandrakirthi = prefs.getString("chandrakirthi", imported);
        ctrl = prefs.getString("sons", imported);
        illinois = prefs.getString("illinois", imported);
        lawrence = prefs.getString("lawrence", imported);
        meditation = prefs.getString("meditation", imported);
        handheld = prefs.getString("handheld", imported);
        surendra = prefs.getString("surendra", imported);
        steiner = prefs.getString("imported", imported);
        backbone = prefs.getString("backbone", imported);
        moist = prefs.getString("moist", imported);
        montana = prefs.getString("montana", imported);
        gemstones = prefs.getString("gemstones", imported);
        randomizedPath = prefs.getString("carol", imported);
        advancing = prefs.getString("advancing", imported);
        randomized = prefs.getString("randomized", imported);
        courage = prefs.getString("courage", imported);
        wells = prefs.getString("wells", imported);
        painters = prefs.getString("painters", imported);
        holy = prefs.getString("holy", imported);
        arthur = prefs.getString("arthur", imported);
        amulya = prefs.getString("amulya", imported);
        audible = prefs.getString("audible", imported);
        hulk = prefs.getString("hulk", imported);
        europa = prefs.getString("europa", imported);
        adrian = prefs.getString("adrian", imported);
        klein = prefs.getString("klein", imported);
        socio = prefs.getString("socio", imported);
        faults = prefs.getString("faults", imported);
        tarit = prefs.getString("tarit", imported);
        rage = prefs.getString("rage", imported);
        webdesign = prefs.getString("webdesign", imported);
        ctrl = prefs.getString("sons", imported);
        celeb = prefs.getString("anon", imported);
        resourceType = prefs.getString("clay", imported);
        stain = prefs.getString("stain", imported);


        // The raw resource must supply a numeric "speeches" value (or chandrakirthi must be
        // numeric). Otherwise parseLong or parseInt throws, for example on "".
        threshold = Long.parseLong(prefs.getString("speeches", chandrakirthi));
        secondaryLimit = Long.parseLong(prefs.getString("neeraf", chandrakirthi));
        speechCount = Integer.parseInt(prefs.getString("speeches", chandrakirthi));

        speechCount = Integer.parseInt(prefs.getString("speeches", chandrakirthi));

        try {
            int versionCode = getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        shout = 0;


        final Random rand1 = new Random();

        AdManager.loadSettings(this);

        // nextInt needs speechCount greater than 0. With speechCount 100 the roll lies between 1
        // and 100.
        randomRoll = rand1.nextInt(speechCount) + 1;

        // The writes below happen on every creation. They copy handheld to "seymour", increment
        // "meth", zero three counters, re-roll the "united" values, turn "displaying" on and turn
        // "excellence" off, so applyConfig re-decides both each launch.
        editor = prefs.edit();


            editor.putString("seymour", handheld);
            editor.putLong("meth", 1 + prefs.getLong("meth", 0));


            editor.putLong("meanings", 0);
            editor.putLong("damages", 0);
            editor.putLong("poornachandra", 0);

            final Random rand = new Random();

            int rolledNumber;
            rolledNumber = rand.nextInt(speechCount) + 1;
            // Each key is "united" joined with a loaded fragment. Each value is a fresh roll
            // between 1 and speechCount.
            editor.putLong("united" + lawrence, rolledNumber);
            rolledNumber = rand.nextInt(speechCount) + 1;
            editor.putLong("united" + meditation, rolledNumber);
            rolledNumber = rand.nextInt(speechCount) + 1;
            editor.putLong("united" + surendra, rolledNumber);
            rolledNumber = rand.nextInt(speechCount) + 1;
            editor.putLong("united" + steiner, rolledNumber);
            rolledNumber = rand.nextInt(speechCount) + 1;
            editor.putLong("united" + moist, rolledNumber);
            rolledNumber = rand.nextInt(speechCount) + 1;
            editor.putLong("united" + montana, rolledNumber);
            rolledNumber = rand.nextInt(speechCount) + 1;
            editor.putLong("united" + randomizedPath, rolledNumber);
            rolledNumber = rand.nextInt(speechCount) + 1;
            editor.putLong("united" + advancing, rolledNumber);
            editor.putBoolean("displaying", true);

            editor.putBoolean("excellence", false);

        editor.putString("battle", prefs.getString("attend", imported));


            editor.apply();


        // Fetched again after apply so later reads go through the current handle.
        prefs = getSharedPreferences("beavers", Context.MODE_PRIVATE);

        // Builds the gallery before any config is applied. The adapter's getView parses
        // "royalties" for itself.
        setupViews();


        Gson gson = new Gson();
        String json = prefs.getString("royalties", "");
        holder = new VersionedConfig();


        localDeduction = 0L;
        // An empty stored string means no config was saved. Then localDeduction stays 0 and holder
        // stays empty.
        if (!json.equals(imported)) {
            holder.condom = gson.fromJson(json, AppConfig.class);
            localDeduction = prefs.getLong("past", 0);
            holder.deduction = localDeduction;
        }
        // Reached on first run, or when "past" is 0. A default config is stored with version
        // threshold. For example, with threshold 5 localDeduction becomes 5, so the offline checks
        // below pass.
        if (localDeduction == 0) {
            saveDefaultConfigLocally();
            localDeduction = threshold;
        }





        // Without a connection, the else branch falls back to the stored config.
        if (isNetworkAvailable()) {

            try {
                if (isPlayServicesAvailable(this)) {


                    remoteDeduction = null;

                    database = FirebaseDatabase.getInstance();
                    // The node path is randomized joined with the "israelis" preference. Its
                    // "deduction" child holds the remote version.
                    deductionRef = database.getReference(randomized + prefs.getString("israelis", imported)).child("deduction");


                    dataLoaded = false;
                    final DatabaseReference mRef = database.getReference(randomized + prefs.getString("israelis", imported)).child("deduction");
                    // Reads the version once. The callbacks run later on the main thread, after
                    // onCreate has returned.
                    mRef.addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            dataLoaded = true;
                            remoteDeduction = dataSnapshot.getValue(Long.class);

                            // An absent node gets a default config written with version threshold,
                            // and the read is then treated as returning threshold.
                            if (remoteDeduction == null) {
                                createDefaultRemoteConfig();
                                remoteDeduction = Long.valueOf(threshold);

                            }

                            // Equal versions mean the stored config is current, so it is applied
                            // without downloading the node.
                            if (remoteDeduction.equals(localDeduction)) {

                                applyConfig();

                            } else if (remoteDeduction == 999) {

                                // For a remote version of 999, the stored config is applied when
                                // its version is at least threshold. Otherwise the node is
                                // downloaded.
                                if (localDeduction >= threshold) {

                                applyConfig();

                                } else {

                                    fetchRemoteConfig();

                                }

                            } else {

                                // Any other mismatch downloads the whole node, which replaces the
                                // stored config before it is applied.
                                fetchRemoteConfig();

                            }

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            dataLoaded = true;

                            // The error text is shown only when a previous applyConfig set
                            // "excellence". The stored config is still applied if its version is
                            // high enough.
                            boolean excellence_local = getSharedPreferences("beavers", Context.MODE_PRIVATE).getBoolean("excellence", false);

                            if (excellence_local) {
                                Toast.makeText(WallpaperActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();

                            }




                            if (localDeduction >= threshold) {

                                applyConfig();

                            }

                        }
                    });


                } else {

                    // Play Services are unavailable, so no database call is made and only the
                    // stored config can be applied.
                    boolean excellence_local = getSharedPreferences("beavers", Context.MODE_PRIVATE).getBoolean("excellence", false);

                    if (excellence_local) {
                        Toast.makeText(this, "screening", Toast.LENGTH_LONG).show();
                    }



                    if (localDeduction >= threshold) {

                        applyConfig();

                    }

                }


            } catch (Exception e) {

                // Any exception thrown while setting up the database read ends here, with the same
                // local fallback.
                boolean excellence_local = getSharedPreferences("beavers", Context.MODE_PRIVATE).getBoolean("excellence", false);

                if (excellence_local) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                }

                if (localDeduction >= threshold) {

                    applyConfig();

                }
            }

        } else {

            // Offline, the stored config is applied when its version is at least threshold.
            if (localDeduction >= threshold) {

                applyConfig();

            }
        }





    }

    /**
     * The result arrives in onRequestPermissionsResult, which resumes whichever action
     * pendingPermissionAction records.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{

                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE

        }, permissionRequestCode);
    }

    /**
     * Builds a default config and writes it, with version threshold, to the node root (the parent
     * of "deduction"), so later version reads find threshold. parseLong throws if "markup",
     * "incomes", "dasmaya" or "bidders" is not numeric. The local copy is not changed here.
     */
    private void createDefaultRemoteConfig() {
        newConfig = new AppConfig();

        newConfig.zimbabwe = Long.parseLong(prefs.getString("markup", imported));
        newConfig.jake = 0;
        newConfig.fund = Long.parseLong(prefs.getString("incomes", imported));
        newConfig.trina = Long.parseLong(prefs.getString("dasmaya", imported));
        newConfig.vilok = Long.parseLong(prefs.getString("bidders", imported));
        newConfig.nancy = prefs.getString("dungeons", imported);
        newConfig.wasan = prefs.getString("elapsed", imported);
        newConfig.avkash = prefs.getString("taksheel", imported);
        // applyConfig compares this value with painters to decide whether "excellence" is turned
        // on.
        newConfig.decide = holy;

        // All eight rule strings start empty, so AdRule receives "" for each of them.
        newConfig.analyzed11 = imported;
        newConfig.analyzed12 = imported;
        newConfig.analyzed21 = imported;
        newConfig.analyzed22 = imported;
        newConfig.analyzed31 = imported;
        newConfig.analyzed32 = imported;
        newConfig.analyzed41 = imported;
        newConfig.analyzed42 = imported;

        VersionedConfig mLocalHolder = new VersionedConfig();
        mLocalHolder.deduction = threshold;
        mLocalHolder.condom = newConfig;
        database.getReference(randomized + prefs.getString("israelis", imported)).setValue(mLocalHolder);
    }

    /**
     * Builds the same default config as createDefaultRemoteConfig, but stores it locally as JSON
     * under "royalties" with "past" set to threshold.
     */
    private void saveDefaultConfigLocally() {
        newConfig = new AppConfig();

        newConfig.zimbabwe = Long.parseLong(prefs.getString("markup", imported));
        newConfig.jake = 0;
        newConfig.fund = Long.parseLong(prefs.getString("incomes", imported));
        newConfig.trina = Long.parseLong(prefs.getString("dasmaya", imported));
        newConfig.vilok = Long.parseLong(prefs.getString("bidders", imported));
        newConfig.nancy = prefs.getString("dungeons", imported);
        newConfig.wasan = prefs.getString("elapsed", imported);
        newConfig.avkash = prefs.getString("taksheel", imported);
        newConfig.decide = holy;

        newConfig.analyzed11 = imported;
        newConfig.analyzed12 = imported;
        newConfig.analyzed21 = imported;
        newConfig.analyzed22 = imported;
        newConfig.analyzed31 = imported;
        newConfig.analyzed32 = imported;
        newConfig.analyzed41 = imported;
        newConfig.analyzed42 = imported;

        Gson gson = new Gson();
        String json = gson.toJson(newConfig);

        editor.putLong("past", threshold);
        editor.putString("royalties", json);
        editor.apply();

        prefs = getSharedPreferences("beavers", Context.MODE_PRIVATE);

    }

    /**
     * Downloads the whole node as a VersionedConfig, stores its config and version locally, then
     * applies it. A null snapshot stores nothing and applies nothing, and a cancelled read only
     * shows a toast.
     */
    private void fetchRemoteConfig() {
        DatabaseReference mSparesRef = database.getReference(randomized + prefs.getString("israelis", imported));
        mSparesRef.addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                remoteHolder = null;
                remoteHolder = dataSnapshot.getValue(VersionedConfig.class);

                if (remoteHolder != null) {


                    editor = prefs.edit();
                    Gson gson = new Gson();
                    String json = gson.toJson(remoteHolder.condom);

                    editor.putString("royalties", json);
                    editor.putLong("past", remoteHolder.deduction);
                    editor.apply();
                    prefs = getSharedPreferences("beavers", Context.MODE_PRIVATE);

                    applyConfig();

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(WallpaperActivity.this, "hasmukh", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Parses the stored config on each call. Every caller runs after onCreate has made sure a
     * config is stored under "royalties".
     */
    private void applyConfig() {

        prefs.getString("royalties", imported);
        String json = prefs.getString("royalties", imported);
        Gson gson = new Gson();
        config = gson.fromJson(json, AppConfig.class);


        // A roll above config.zimbabwe turns "displaying" off, which blocks every ad gate until
        // the next launch. For example, with speechCount 100 and zimbabwe 30, rolls 1 to 30 keep
        // ads on and rolls 31 to 100 turn them off.
        if (randomRoll > config.zimbabwe) {

            editor.putBoolean("displaying", false);
            editor.apply();
            prefs = getSharedPreferences("beavers", Context.MODE_PRIVATE);

        }

        // When decide matches painters, the only effect is turning on "excellence", which enables
        // the error toasts in onCreate. Neither ad is loaded on this call.
        if (config.decide.equals(painters)) {

            editor.putBoolean("excellence", true);
            editor.apply();
            prefs = getSharedPreferences("beavers", Context.MODE_PRIVATE);

        } else {

            // A missing field becomes "" so that the AdRule is always built from a non-null
            // string.
            if (config.analyzed21 == null) {
                config.analyzed21 = "";
            }
            // For placement surendra, the load runs only when each nested check passes in turn.
            // These are today's shows below maxShows, today's clicks below maxClicks, "anjuman"
            // below 1, "displaying" on, and isDue for the rule's skipFirst, interval and limit.
            AdRule ncDescriptor = new AdRule(config.analyzed21);


            if (AdManager.showsToday(this, surendra) < ncDescriptor.maxShows) {
                if (AdManager.clicksToday(this, surendra) < ncDescriptor.maxClicks) {
                    if (prefs.getLong("anjuman", 0) < 1) {
                        if (prefs.getBoolean("displaying", false)) {
                            if (AdManager.isDue(this, surendra, ncDescriptor.skipFirst, ncDescriptor.interval, ncDescriptor.limit)) {

                                AdManager.setNetwork(ncDescriptor.kind);
                                AdManager.loadAuto(ncDescriptor.value, this, ncDescriptor.delay, surendra);

                            }

                        }

                    }

                }

            }


            if (config.analyzed22 == null) {
                config.analyzed22 = "";
            }
            // The steiner rule uses the same checks without isDue. It only loads a manual ad,
            // which showInterstitialIfNeeded later shows.
            AdRule descriptor2 = new AdRule(config.analyzed22);

            if (AdManager.showsToday(this, steiner) < descriptor2.maxShows) {
                if (AdManager.clicksToday(this, steiner) < descriptor2.maxClicks) {
                    if (prefs.getLong("anjuman", 0) < 1) {
                        if (prefs.getBoolean("displaying", false)) {

                            AdManager.setNetwork(descriptor2.kind);
                            AdManager.loadManual(descriptor2.value, this, steiner);

                        }

                    }

                }

            }



        }
    }



    /**
     * Checks only the write permission, which this code treats as covering both requested
     * permissions.
     */
    public boolean hasStoragePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Static setters used by ImageLoadTask to update the activity's preview state.
     */
    static void setPreviewBitmap(WallpaperActivity a, Bitmap bitmap) {
        a.previewBitmap = bitmap;
    }

    static void setLoadTask(WallpaperActivity a, ImageLoadTask task) {
        a.loadTask = task;
    }

    /**
     * The position indexes resourceIds. If setWallpaper throws, the error is logged and
     * finishWallpaperSet is skipped, so its counters rise only after a successful set.
     */
    private void setWallpaperAt(int position) {
        try {
            setWallpaper(getResources().openRawResource(resourceIds.get(position)));
            setResult(RESULT_OK);
            finishWallpaperSet();
        } catch (IOException e) {
            Log.e("sonata", e.getMessage());
        }
    }

    /**
     * Reloads the config from preferences on each call rather than using the field. The gate chain
     * matches onResume's but adds isDue and isManualReady.
     */
    private void showInterstitialIfNeeded() {

        // Nothing is loaded here. If no manual ad is ready, the call ends without showing
        // anything.
        config = new Gson().fromJson(prefs.getString("royalties", imported), AppConfig.class);

        if (config.analyzed22 == null) {
            config.analyzed22 = "";
        }
        AdRule descriptor1 = new AdRule(config.analyzed22);
        if (AdManager.showsToday(this, steiner) < descriptor1.maxShows) {
            if (AdManager.clicksToday(this, steiner) < descriptor1.maxClicks) {
                if (prefs.getLong("anjuman", 0) < 1) {
                    if (prefs.getBoolean("displaying", false)) {
                        if (AdManager.isDue(this, steiner, descriptor1.skipFirst, descriptor1.interval, descriptor1.limit)) {
                            if (AdManager.isManualReady(this)) {

                                AdManager.showManual(this, descriptor1.delay, steiner);

                            }
                        }

                    }

                }

            }

        }




    }

    /**
     * getIdentifier returns 0 for unknown names, and those names are dropped. A name missing from
     * only one array shifts the later positions of that list out of step with the other list.
     */
    private void loadResourceIds(Resources resources, String packageName, int artistsId, int cathedralId) {
        int resId;
        for (String name : resources.getStringArray(artistsId)) {
            resId = resources.getIdentifier(name, resourceType, packageName);
            if (resId != 0) {
                resourceIds.add(resId);
            }
        }
        for (String name : resources.getStringArray(cathedralId)) {
            resId = resources.getIdentifier(name, resourceType, packageName);
            if (resId != 0) {
                secondaryIds.add(resId);
            }
        }
    }

    /**
     * The capacity of 24 is only a sizing hint, and the lists grow to fit the arrays.
     */
    private void initResourceLists() {
        secondaryIds = new ArrayList<>(24);
        resourceIds = new ArrayList<>(24);
        loadResourceIds(getResources(), getApplication().getPackageName(), R.array.artists, R.array.cathedral);
    }


    /**
     * Runs after a successful wallpaper set. It copies "houses" into "decorating", increments
     * "meanings" and "played", then starts the empty activity.
     */
    public void finishWallpaperSet() {

        editor = prefs.edit();
        editor.putString("decorating", prefs.getString("houses", imported));
        editor.putLong("meanings", 1 + prefs.getLong("meanings", 0));
        editor.putLong("played", 1 + prefs.getLong("played", 0));
        editor.apply();
        prefs = getSharedPreferences("beavers", Context.MODE_PRIVATE);

        startActivity(new Intent(this, empty.class));


    }

    /**
     * Runs after a save. "decorating" is built from the same parts as the saved file's path, and
     * "damages" and "fountains" are incremented.
     */
    public void finishShare() {

        editor = prefs.edit();
        editor.putString("decorating", prefs.getString("kalki", imported) + prefs.getString("rehmat", imported) + europa + connects + hulk + faults);
        editor.putLong("damages", 1 + prefs.getLong("damages", 0));
        editor.putLong("fountains", 1 + prefs.getLong("fountains", 0));
        editor.apply();
        prefs = getSharedPreferences("beavers", Context.MODE_PRIVATE);

        startActivity(new Intent(this, empty.class));


    }

    @Override
    public void onClick(View view) {
        // kosher sets the wallpaper, customize saves the image and cleansing shares it. All three
        // act on the gallery's selected position.
        switch (view.getId()) {
            case R.id.kosher:

                setWallpaperAt(gallery.getSelectedItemPosition());
                break;
            case R.id.customize:


                // From API 23 on, storage access must be granted at runtime, so a missing grant
                // stores the action and asks for it. Older versions grant it at install.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (hasStoragePermission()) {

                        saveImage(gallery.getSelectedItemPosition());

                        finishShare();
                    } else {
                        pendingPermissionAction = 1;
                        requestStoragePermission();
                    }
                } else {

                    saveImage(gallery.getSelectedItemPosition());
                    finishShare();
                }

                break;
            case R.id.cleansing:
                if (Build.VERSION.SDK_INT >= 23) {
                    if (hasStoragePermission()) {
                        shareImage(gallery.getSelectedItemPosition());
                    } else {
                        pendingPermissionAction = 2;
                        requestStoragePermission();
                    }
                } else {
                    shareImage(gallery.getSelectedItemPosition());
                }

                break;
        }
    }





    /**
     * Decodes the full image and writes it as a PNG under the cache subfolder named by audible. It
     * then gets a content URI for the file from the FileProvider and opens a chooser titled with
     * stain. An IOException while writing is only printed, and sharing still goes ahead.
     */
    private void shareImage(int position) {
        Bitmap bitmap = BitmapFactory.decodeStream(getResources().openRawResource(resourceIds.get(position)));
        FileOutputStream fileOutputStream = null;
        File file_dj = new File(getCacheDir(), audible);
        try {
            fileOutputStream = null;
            file_dj.mkdirs();
            fileOutputStream = new FileOutputStream(file_dj + klein + amulya + hulk + socio);
            bitmap.compress(Bitmap.CompressFormat.PNG, speechCount, fileOutputStream);
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        File photoFile = null;
        File cachePath = new File(getCacheDir(), audible);
        photoFile = new File(cachePath, amulya + hulk + socio);
        // The authority must match a provider declared in the manifest, and that provider must
        // expose this cache path. Otherwise getUriForFile throws IllegalArgumentException.
        Uri contentUri = FileProvider.getUriForFile(this, "com.dorvolio.wallpaper.chessbestwallpaper", photoFile);
        if (contentUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);

            // let the receiving app read the shared file
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            startActivity(Intent.createChooser(shareIntent, stain));

        }
    }

    @Override
    protected void onDestroy() {

        // Releases any ad state before the activity is torn down.
        AdManager.release(this);


        super.onDestroy();
        // Cancels a decode that is still running, so it does not post to a destroyed activity.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Cancelling the earlier decode lets fast scrolling show only the last selected image.
        if (this.loadTask != null && this.loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.loadTask.cancelDecoding();
        }
        //when the task is disabled we return
        if (this.taskDisabled) {
            return;
        }

        //else decode the selected image in the background
        this.loadTask = (ImageLoadTask) new ImageLoadTask(this).execute(new Integer[]{Integer.valueOf(position)});

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetched again because other components may have changed the file while the activity was
        // paused.
        prefs = getSharedPreferences("beavers", Context.MODE_PRIVATE);
        resumeCount++;

        if (prefs.getString("seymour", imported).equals(illinois)) {
        }

        //the first resume follows onCreate; later ones mean the user came back to the activity

        long secondResumeValue = resumeCount;

        // Counts of 2 and above both set displayAd, so every return to the activity goes through
        // the steiner gates.
        if (resumeCount > 1)
        {

            boolean displayAd = false;



            if (resumeCount == 2) {
                if (!prefs.getString("seymour", imported).equals(wells)) {

                } else if (prefs.getString("seymour", imported).equals(wells)) {

                }
                displayAd = true;
            }

            if (resumeCount > 2) {
                displayAd = true;
            }

            if (displayAd) {

                // Relies on config having been parsed earlier, by applyConfig or by the adapter's
                // getView.
                if (config.analyzed22 == null) {
                    config.analyzed22 = "";
                }
                AdRule descriptor1 = new AdRule(config.analyzed22);
                if (AdManager.showsToday(this, steiner) < descriptor1.maxShows) {
                    if (AdManager.clicksToday(this, steiner) < descriptor1.maxClicks) {
                        if (prefs.getLong("anjuman", 0) < 1) {
                            if (prefs.getBoolean("displaying", false)) {
                                if (AdManager.isManualReady(this)) {
                                    // When isManualReady is true, the call is made only if manualPlacement differs
                                    // from steiner. When it is false, it is made unconditionally.
                                    if (!AdManager.manualPlacement.equals(steiner)) {

                                        // A ready ad for a different placement is released first,
                                        // so the steiner ad replaces it.
                                        AdManager.release(this);

                                        AdManager.setNetwork(descriptor1.kind);
                                        AdManager.loadManual(descriptor1.value, this, steiner);

                                    }

                                } else {

                                    AdManager.setNetwork(descriptor1.kind);
                                    AdManager.loadManual(descriptor1.value, this, steiner);

                                }


                            }

                        }

                    }

                }


            }


            if (!displayAd) {
                finish();
            }
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


        // Only the first result is checked, which belongs to the write permission requested first.
        // A denial does nothing, and the stored action is dropped.
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            if (pendingPermissionAction == 1) {
                saveImage(gallery.getSelectedItemPosition());
                finishShare();
            }
            if (pendingPermissionAction == 2) {
                shareImage(gallery.getSelectedItemPosition());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Forwarded so AdManager can handle results from the screens it opened.
        AdManager.onActivityResult(requestCode, resultCode, data);

    }

    //saving the image

    private void saveImage(int position) {


        BitmapFactory.decodeStream(getResources().openRawResource(resourceIds.get(position)));

        // Assumes the artists array position matches resourceIds, which holds only while
        // getIdentifier dropped no names.
        connects = getResources().getStringArray(R.array.artists)[position];

        // The target is the public Downloads directory joined with klein and the "rehmat"
        // preference. The file name is europa, the image name, hulk and faults.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + klein + prefs.getString("rehmat", imported);

        File file = new File(path + europa + connects + hulk + faults);

        // Looks up the resource again by name and copies its raw bytes unchanged.
        InputStream is = getResources().openRawResource(getResources().getIdentifier(connects, resourceType, getPackageName()));

        try {
            copyStream(is, file);
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Creates missing parent directories. An existing file with the same name is replaced.
     */
    public void copyStream(InputStream input, File path) throws IOException {

        // createNewFile returns false when the file already exists. FileOutputStream then
        // truncates it, which is how an existing file is replaced.
        path.getParentFile().mkdirs();
        path.createNewFile();

        // Both streams are closed, also when a read or write fails.
        try (input; FileOutputStream output = new FileOutputStream(path)) {
            byte[] buffer = new byte[1024];
            int bytesRead = 0;

            // The loop ends when read returns -1 at end of stream.
            while ((bytesRead = input.read(buffer)) > 0) {
                output.write(buffer, 0, bytesRead);
            }
        }

        // Runs after both streams are closed, so the media entry points at a complete file.
        registerMedia(path);

    }

    private void registerMedia(File path) {

        ContentValues newEntry = new ContentValues();
        newEntry.put(europa + tarit, path.getAbsolutePath());
        newEntry.put(webdesign, amulya + "/*");
        newEntry.put(rage, System.currentTimeMillis());

        ContentResolver resolver = getContentResolver();
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, newEntry);
    }


    /**
     * Returns true when the path exists or was created, and false only when mkdirs fails.
     */
    public static boolean ensureDirectory(String path) {
        File f = new File(path);
        if (!f.exists()) {
            if (!f.mkdirs()) {
                Log.e("caliber :: ", "rewritten");
                return false;
            }
        }
        return true;
    }


    /**
     * Only SUCCESS counts, so states such as an update being required are treated as unavailable.
     */
    public boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        return result == ConnectionResult.SUCCESS;
    }

    /**
     * Reads the raw resource in full, hex-XOR-decodes it, and stores each quoted key/value row in
     * preferences. The returned value is always "" and the caller ignores it.
     */
    private String loadSpeechPreferences() {

        InputStream inputStream = null;
        BufferedReader in = null;


        try {

            inputStream = getResources().openRawResource(R.raw.speech);
            in = new BufferedReader(new InputStreamReader(inputStream));


            // Sizes the buffer from available(), which treats the reported count as the whole
            // resource length.
            char[] inputBuffer = new char[inputStream.available()];

            //Using the BufferedReader object to read the file contents
            in.read(inputBuffer);

            in.close();

            // The key is itself the hex output of encodeXor on two fixed strings, so it holds
            // twice as many hex characters as the first string has characters.
            String data = decodeXor(new String(inputBuffer), encodeXor("com.dorvolio.wallpaper.chessbestwallpapergoogle", "repapllawtsebssehc.repapllaw.ssehc.moc"));

            editor = prefs.edit();

            //Splitting the data based on \n symbol; each row holds a quoted key and a quoted value
            for (String row : data.split("\n")) {

                // Rows with fewer than three quote marks are skipped. For example, a row reading
                // "a": "b" splits into "", a, ": ", b, so key a is stored with value b.
                if (row.split("\"").length > 3) {
                    editor.putString(row.split("\"")[1], row.split("\"")[3]);
                }
            }

            editor.apply();
            prefs = getSharedPreferences("beavers", Context.MODE_PRIVATE);


        } catch (IOException e) {
            // An I/O failure leaves the preferences without the decoded pairs, and the numeric
            // parses in onCreate then fail.
            Log.e("ContentValues", e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e("ContentValues", e.getMessage());
                }
            }
        }


        return "";
    }

    /**
     * initResourceLists must run before the adapter is set, because getCount reads secondaryIds.
     * preview must be assigned before any decode posts its result.
     */
    private void setupViews() {

        shout = 0;
        setContentView(R.layout.deductible);

        initResourceLists();
        setContentView(R.layout.deductible);
        gallery = (Gallery) findViewById(R.id.clearing);
        Gallery gallery = this.gallery;
        gallery.setAdapter(new ImageAdapter(this));
        this.gallery.setOnItemSelectedListener(this);
        this.gallery.setCallbackDuringFling(false);

        findViewById(R.id.kosher).setOnClickListener(this);
        findViewById(R.id.customize).setOnClickListener(this);
        findViewById(R.id.cleansing).setOnClickListener(this);
        preview = (ImageView) findViewById(R.id.dated);

    }

    /**
     * Each pair of hex digits is one value, XORed with the key character at the same index, and
     * the key is repeated to cover half the input length. The input must be even-length hex. For
     * example, "20" with key "a" (0x61) gives 0x41, which is 'A'.
     */
    private static String decodeXor(String encrypted, String key) {
        StringBuilder decrypted = new StringBuilder();
        StringBuilder builder = new StringBuilder(key);


        while (builder.length() < encrypted.length() / 2) {
            builder.append(key);
        }

        for (int i = 0; i < encrypted.length(); i += 2) {
            int keyValue = Integer.parseInt(encrypted.substring(i, i + 2), 16);
            char encryptedValue = builder.charAt(i / 2);
            decrypted.append(Character.toString((char) (encryptedValue ^ keyValue)));

        }

        return decrypted.toString();
    }

    /**
     * The inverse of decodeXor. The key is doubled until it is at least as long as the text. Each
     * character is XORed with the key character at the same index and written as two lowercase hex
     * digits, with a leading zero when needed. For example, 'A' with key "a" gives 0x20, written
     * as "20".
     */
    private static String encodeXor(String text, String key) {
        String result = "";

        while (key.length() < text.length()) {
            key += key;
        }

        for (int i = 0; i < text.length(); i++) {
            int originalCharAsciiValue = Integer.valueOf(text.charAt(i));
            int keyCharAsciiValue = Integer.valueOf(key.charAt(i));

            String hexValue = Integer.toHexString(originalCharAsciiValue ^ keyCharAsciiValue);

            if (hexValue.length() < 2) {
                hexValue = "0" + hexValue;
            }

            if (i == 0) {
                result = hexValue;
            } else {
                result += hexValue;
            }


        }

        return result;
    }

    /**
     * getActiveNetworkInfo returns null when no network is active. That counts as offline, as does
     * a network that is not connected.
     */
    private boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Decodes the full-size image for a position off the main thread. Its Options object lets
     * cancelDecoding stop BitmapFactory partway through, and the cancel flag is checked again
     * before the result is shown.
     */
    class ImageLoadTask extends AsyncTask<Integer, Void, Bitmap> {
        WallpaperActivity activity;
        BitmapFactory.Options options = new BitmapFactory.Options();

        ImageLoadTask(WallpaperActivity a) {
            this.activity = a;

            this.options.inDither = false;
            this.options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        void cancelDecoding() {
            this.options.requestCancelDecode();
            super.cancel(true);
        }

        /**
         * A cancelled task returns without decoding. An OutOfMemoryError yields null, which leaves
         * the previous preview in place.
         */
        protected Bitmap doInBackground(Integer... params) {
            if (isCancelled()) {
                return null;
            }
            try {
                return BitmapFactory.decodeResource(this.activity.getResources(), ((Integer) this.activity.resourceIds.get(params[0].intValue())).intValue(), this.options);
            } catch (OutOfMemoryError e) {
                return null;
            }
        }

        protected void onPostExecute(Bitmap b) {
            if (b == null) {
                return;
            }
            // A result that arrives after cancellation is recycled at once, so its memory is not
            // held.
            if (isCancelled() || this.options.mCancel) {
                b.recycle();
                return;
            }
            // The previous bitmap is recycled, the new one is shown and recorded, and filtering
            // and dithering are turned on. Clearing loadTask stops onItemSelected and onDestroy
            // from cancelling a finished task.
            if (this.activity.previewBitmap != null) {

                this.activity.previewBitmap.recycle();
            }
            ImageView view = this.activity.preview;
            view.setImageBitmap(b);
            WallpaperActivity.setPreviewBitmap(this.activity, b);
            Drawable picture = view.getDrawable();
            picture.setFilterBitmap(true);
            picture.setDither(true);
            view.postInvalidate();
            WallpaperActivity.setLoadTask(this.activity, null);
        }
    }

    /**
     * Backs the gallery with secondaryIds. An item and its id are both simply the position.
     */
    private class ImageAdapter extends BaseAdapter {
        WallpaperActivity activity;
        private LayoutInflater inflater;

        ImageAdapter(WallpaperActivity a) {
            this.activity = a;
            this.inflater = a.getLayoutInflater();
        }

        public int getCount() {
            return this.activity.secondaryIds.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Besides building thumbnails, every call counts toward the next interstitial and parses
         * config again. For example, with fund 10 the first attempt comes when shout reaches 16,
         * and with trina 8 each later attempt comes after 9 more calls. shout resets even when
         * nothing is shown.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            WallpaperActivity.this.shout++;
            WallpaperActivity.this.config = new Gson().fromJson(WallpaperActivity.this.prefs.getString("royalties", WallpaperActivity.this.imported), AppConfig.class);
            if (WallpaperActivity.this.config != null) {
                // the first interstitial waits for config.fund thumbnails (plus five), later ones for config.trina
                if (WallpaperActivity.this.adCounter == 0) {
                    if (this.activity.shout - 5 > WallpaperActivity.this.config.fund) {
                        this.activity.showInterstitialIfNeeded();
                        this.activity.shout = 0;
                        WallpaperActivity.this.adCounter++;
                    }
                } else if (this.activity.shout > WallpaperActivity.this.config.trina) {
                    this.activity.showInterstitialIfNeeded();
                    this.activity.shout = 0;
                    WallpaperActivity.this.adCounter++;
                }
            }
            ImageView imageView;
            // Reuses a recycled view when the gallery passes one in, and otherwise inflates the
            // thumbnail layout.
            if (convertView == null) {
                imageView = (ImageView) this.inflater.inflate(R.layout.wadee, parent, false);
            } else {
                imageView = (ImageView) convertView;
            }
            int resId = (Integer) this.activity.secondaryIds.get(position);
            imageView.setImageResource(resId);
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                drawable.setDither(true);
                return imageView;
            }
            // Logs under the tag "seldom" when the thumbnail resource yields no drawable. The view
            // is returned either way.
            Log.e("seldom", String.format("range", Integer.valueOf(resId), Integer.valueOf(position)));
            return imageView;
        }
    }


}
