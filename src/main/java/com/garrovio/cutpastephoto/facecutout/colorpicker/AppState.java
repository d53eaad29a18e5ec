/*
 * Holds values shared between screens. One eagerly created instance carries the interstitial ad,
 * and static fields hold the screen size and the rate-dialog flag that AdScreen sets.
 */
package com.garrovio.cutpastephoto.facecutout.colorpicker;

import com.google.android.gms.ads.InterstitialAd;

/**
 * State shared by the screens: one instance, and the screen size and dialog state as statics.
 */
public class AppState {

    private static final AppState instance = new AppState();

    // 1 asks HomeScreen's onResume to open the rate dialog again.
    public static int dialogState;
    /**
     * HomeScreen fills these from the display metrics at launch, as LaunchTest checks; they stay 0
     * until then.
     */
    public static int screenWidth;
    public static int screenHeight;

    public InterstitialAd interstitialAd;

    public static AppState getInstance() {
        return instance;
    }
}
