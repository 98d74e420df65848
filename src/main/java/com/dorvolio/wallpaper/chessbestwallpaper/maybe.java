/*
 * Screen that lists eight promoted entries, each made of texts and an icon drawn from the
 * "beavers" preferences; tapping an icon opens, through magazine, the package named under that
 * icon's key. On create it writes the "gemstones" value to "seymour", paints the layout black, and
 * loads an automatic ad through AdManager for the "carol" placement when the analyzed41 rule
 * passes. The menu's share item sends webPrefix plus this app's package name, with the MIME type
 * from "existed". onPause and onResume only call super.
 */
package com.dorvolio.wallpaper.chessbestwallpaper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

public class maybe extends Activity {
    /**
     * MIME type given to the share intent.
     */
    String noting;
    String homeValue;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    String emptyString;
    String marketPrefix;
    String webPrefix;
    String chem;
    String internValue;
    String marketUrlPrefix;
    String targetPackage;
    /**
     * Placement key under which AdManager counts and loads this screen's ad.
     */
    String builders;

    /**
     * Has the View-parameter signature that a layout onClick handler needs, and only finishes the
     * screen.
     */
    public void exits(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fielding);

        // The back button finishes the screen the same way.
        Button backbutton = (Button) findViewById(R.id.iptables);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        prefs = getSharedPreferences("beavers", 0);
        emptyString = "";
        homeValue = prefs.getString("gemstones", emptyString);
        builders = prefs.getString("carol", emptyString);
        marketPrefix = prefs.getString("marley", emptyString);
        webPrefix = prefs.getString("frontpage", emptyString);
        marketUrlPrefix = prefs.getString("clit", emptyString);
        internValue = prefs.getString("intern", emptyString);
        targetPackage = prefs.getString("paved", emptyString);
        noting = prefs.getString("existed", emptyString);
        chem = prefs.getString("europa", emptyString);

        // empty.onResume compares "seymour" with its own values, so this write decides whether
        // returning there is accepted.
        SharedPreferences.Editor editor_ = getSharedPreferences("beavers", MODE_PRIVATE).edit();
        editor_.putString("seymour", homeValue);
        editor_.apply();

        TextView infoText1 = (TextView) findViewById(R.id.sexually);
        infoText1.setText(prefs.getString("fair",""));
        TextView infoText2 = (TextView) findViewById(R.id.worship);
        infoText2.setText(prefs.getString("domination",""));

        // Each icon reads its package key at click time, while every name label shows the same
        // "rodgers" text.
        ImageView icon1 = (ImageView) findViewById(R.id.destiny);
        TextView name1 = (TextView) findViewById(R.id.appoint);
        name1.setText(prefs.getString("rodgers",""));
        icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                magazine(maybe.this, prefs.getString("keeping",""));
            }
        });

        TextView infoText3 = (TextView) findViewById(R.id.rally);
        infoText3.setText(prefs.getString("photoshop",""));

        ImageView icon2 = (ImageView) findViewById(R.id.live);
        TextView name2 = (TextView) findViewById(R.id.bernie);
        name2.setText(prefs.getString("rodgers",""));
        icon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                magazine(maybe.this, prefs.getString("aggression",""));
            }
        });

        TextView infoText4 = (TextView) findViewById(R.id.exciting);
        infoText4.setText(prefs.getString("newer",""));

        ImageView icon3 = (ImageView) findViewById(R.id.alpha);
        TextView name3 = (TextView) findViewById(R.id.high);
        name3.setText(prefs.getString("rodgers",""));
        icon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                magazine(maybe.this, prefs.getString("evacuation",""));
            }
        });

        TextView infoText5 = (TextView) findViewById(R.id.classes);
        infoText5.setText(prefs.getString("mangal",""));

        ImageView icon4 = (ImageView) findViewById(R.id.emerge);
        TextView name4 = (TextView) findViewById(R.id.were);
        name4.setText(prefs.getString("rodgers",""));
        icon4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                magazine(maybe.this, prefs.getString("nato",""));
            }
        });

        TextView infoText6 = (TextView) findViewById(R.id.sane);
        infoText6.setText(prefs.getString("reserve",""));

        ImageView icon5 = (ImageView) findViewById(R.id.meadows);
        TextView name5 = (TextView) findViewById(R.id.melted);
        name5.setText(prefs.getString("rodgers",""));
        icon5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                magazine(maybe.this, prefs.getString("heather",""));
            }
        });

        TextView infoText7 = (TextView) findViewById(R.id.parallel);
        infoText7.setText(prefs.getString("vaikunth",""));

        ImageView icon6 = (ImageView) findViewById(R.id.attachment);
        TextView name6 = (TextView) findViewById(R.id.handled);
        name6.setText(prefs.getString("rodgers",""));
        icon6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                magazine(maybe.this, prefs.getString("preset",""));
            }
        });

        TextView infoText8 = (TextView) findViewById(R.id.decor);
        infoText8.setText(prefs.getString("tarakeshwar",""));

        ImageView icon7 = (ImageView) findViewById(R.id.fawaz);
        TextView name7 = (TextView) findViewById(R.id.visitor);
        name7.setText(prefs.getString("rodgers",""));
        icon7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                magazine(maybe.this, prefs.getString("dayashankar",""));
            }
        });

        TextView infoText9 = (TextView) findViewById(R.id.sort);
        infoText9.setText(prefs.getString("battery",""));

        ImageView icon8 = (ImageView) findViewById(R.id.naajy);
        TextView name8 = (TextView) findViewById(R.id.manjeet);
        name8.setText(prefs.getString("rodgers",""));
        icon8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                magazine(maybe.this, prefs.getString("listen",""));
            }
        });

        RelativeLayout cricketlover = (RelativeLayout) findViewById(R.id.mainLL);
        // rgb(0, 0, 0) is opaque black.
        cricketlover.setBackgroundColor(Color.rgb(0, 0, 0));

        String string = prefs.getString("royalties", "");
        Gson gson = new Gson();
        AppConfig settings = gson.fromJson(string, AppConfig.class);

        // A null rule becomes empty, which AdRule turns into its all-zero rule, so no ad loads.
        String secondaryAdBlocks = settings.analyzed41;
        if (secondaryAdBlocks == null) {
            secondaryAdBlocks = "";
        }
        // AdManager's settings are loaded before the show and click counts are taken.
        AdManager.loadSettings(this);
        AdRule rule = new AdRule(secondaryAdBlocks);
        // Strict comparisons: maxShows 2 allows counts 0 and 1.
        boolean maxWarnsEqual1 = AdManager.showsToday(this, builders) < rule.maxShows;
        boolean maxTherEqual1 = AdManager.clicksToday(this, builders) < rule.maxClicks;

        boolean anjumanEqual = prefs.getLong("anjuman", 0) < 1;

        boolean displaying = prefs.getBoolean("displaying", false);

        // The negated form of empty's primary check. Short-circuiting means AdManager.isDue runs only
        // when the other four conditions pass.
        boolean secondaryBlocked =
                !maxWarnsEqual1 ||
                        !maxTherEqual1 ||
                        !anjumanEqual ||
                        !displaying ||
                        !AdManager.isDue(this, builders, rule.skipFirst, rule.interval, rule.limit);

        // Loads the automatic ad with the rule's network, unit value and delay for the builders
        // placement.
        if (!secondaryBlocked) {
            AdManager.setNetwork(rule.kind);
            AdManager.loadAuto(rule.value, this, rule.delay, builders);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.choose, menu);
        // Returns whatever the base class returns, so showing the menu follows the platform
        // default.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Any item other than share goes to the base class.
        if (id != R.id.action_share) {
            return super.onOptionsItemSelected(item);
        } else {
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            // The shared text is webPrefix followed by this app's package name.
            sharingIntent.putExtra(Intent.EXTRA_TEXT, webPrefix + getPackageName());
            sharingIntent.setType(noting);
            startActivity(sharingIntent);
            return true;
        }
    }

    /**
     * onPause only calls super and keeps no state.
     */
    @Override
    protected void onPause(){
        super.onPause();
    }


    @Override
    protected void onResume() {
        // onResume only calls super; unlike empty, this screen makes no check on return.
        super.onResume();
    }

    /**
     * Same lookup as empty.magazine, with this screen's marketPrefix, webPrefix and targetPackage.
     * No ActivityNotFoundException is caught, so a failing web fallback throws out of the icon's
     * click handler.
     */
    public void magazine(Context context, String packageName) {
        Intent newIntent = new Intent(Intent.ACTION_VIEW);
        newIntent.setData(Uri.parse(marketPrefix + packageName));

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> results = pm.queryIntentActivities(newIntent, 0);

        boolean success = false;
        for (ResolveInfo info : results) {
            if (!info.activityInfo.applicationInfo.packageName.equals(targetPackage))
                continue;

            ActivityInfo activityInfo = info.activityInfo;
            ComponentName name = new ComponentName( activityInfo.applicationInfo.packageName, activityInfo.name);

            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            newIntent.setComponent(name);

            context.startActivity(newIntent);

            success = true;
            break;
        }
        if (!success) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webPrefix + packageName)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to AdManager. super is not called.
        AdManager.onActivityResult(requestCode, resultCode, data);
    }
}
