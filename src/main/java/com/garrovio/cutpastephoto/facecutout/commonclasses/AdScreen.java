/*
 * Shows an exit prompt with a native ad that is loaded on create. Each button finishes this
 * activity and signals HomeScreen only through shared static state. Yes shows the interstitial
 * held in AppState and posts message 111 on HomeScreen's handler. No just returns. Rate Us sets
 * AppState.dialogState so that HomeScreen's onResume reopens the rate dialog.
 */
package com.garrovio.cutpastephoto.facecutout.commonclasses;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.garrovio.cutpastephoto.facecutout.HomeScreen;
import com.garrovio.cutpastephoto.facecutout.colorpicker.AppState;
import com.garrovio.cutpastephoto.facecutoutEditor.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

/**
 * The exit screen that back on HomeScreen opens when online: Yes closes the app, No returns,
 * Rate Us returns to the rate dialog.
 */
public class AdScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adscreen);
        ((NativeExpressAdView) findViewById(R.id.adscreen_ad)).loadAd(new AdRequest.Builder().build());

        findViewById(R.id.adscreen_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AppState's interstitialAd has to be set before Yes is tapped.
                AppState.getInstance().interstitialAd.show();
                // 111 closes HomeScreen.
                HomeScreen.handler.sendEmptyMessage(111);
                // Finishing this screen as well as HomeScreen leaves no activity of the app open.
                finish();
            }
        });
        findViewById(R.id.adscreen_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.adscreen_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HomeScreen's onResume opens the rate dialog while this is 1.
                AppState.dialogState = 1;
                // The flag only takes effect when HomeScreen resumes, which happens once this
                // activity finishes.
                finish();
            }
        });
    }
}
