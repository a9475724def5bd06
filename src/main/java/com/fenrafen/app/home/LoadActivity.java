package com.fenrafen.app.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenrafen.app.R;

/**
 * The launcher splash: shows the app name while LoadThread waits, then hands over to MainActivity.
 */
public class LoadActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load);
        // Started on every create, so a recreated splash waits again; the thread holds this
        // activity until it reports back.
        new LoadThread(this).start();
    }

    /**
     * Called by LoadThread on its worker thread; the hand-over runs on the UI thread.
     */
    void onLoadComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(LoadActivity.this, MainActivity.class));
                // Finished, so back from MainActivity leaves the app rather than returning to the
                // splash.
                finish();
            }
        });
    }
}
