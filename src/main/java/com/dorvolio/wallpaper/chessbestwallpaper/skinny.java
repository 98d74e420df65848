package com.dorvolio.wallpaper.chessbestwallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Delay screen shown before an interstitial. It shows the "battle" text and, once "revelation"
 * milliseconds have passed, returns RESULT_OK so that AdManager.onActivityResult shows the ad.
 * Left earlier, it returns no OK.
 */
public class skinny extends Activity {

    private final Handler handler = new Handler();

    private final Runnable done = new Runnable() {
        @Override
        public void run() {
            setResult(RESULT_OK);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(getIntent().getStringExtra("battle"));
        setContentView(text);

        handler.postDelayed(done, getIntent().getLongExtra("revelation", 0));
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(done);
        finish();
    }
}
