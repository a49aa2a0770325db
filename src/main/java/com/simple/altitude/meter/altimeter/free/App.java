package com.simple.altitude.meter.altimeter.free;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Process-wide state that activities read statically. It is set in onCreate, before any activity
 * is created.
 */
public class App extends Application {

    public static SharedPreferences prefs;
    /**
     * This is read once at startup from PURCHASED_KEY. While true, the activities hide the ad
     * banner and skip the card refresh.
     */
    public static boolean isPurchased;
    public static Context appContext;
    public static String PURCHASED_KEY = "is_in_app_purchased";
    public static String productId;

    /**
     * Optional. It is checked for null before each ad event is forwarded.
     */
    public static AdsCallback adsCallback;
    private final boolean adsTestMode = false;

    @Override
    public void onCreate() {

        super.onCreate();
        appContext = getApplicationContext();
        productId = appContext.getString(R.string.PRODUCT_ID);


        AdsListener adListener = new AdsListener();
        UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", adsTestMode);
        UnityAds.addListener(adListener);


        prefs = appContext.getSharedPreferences(PURCHASED_KEY, MODE_PRIVATE);
        // A missing key counts as not purchased.
        isPurchased = prefs.getBoolean(PURCHASED_KEY, false);


    }


    private static class AdsListener implements IUnityAdsListener {

        Context context;
        Intent pendingIntent;

        public AdsListener() {
        }

        @Override
        public void onUnityAdsReady(String placementId) {
        }

        @Override
        public void onUnityAdsStart(String placementId) {

        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            System.out.println("vvvvvvvvvvvvvvvvcr-3");
            // After an ad finishes, pendingIntent is started, but only when both it and context
            // are set. The event is then passed to adsCallback.
            if (pendingIntent != null && context != null) {
                context.startActivity(pendingIntent);
            }
            if (adsCallback != null) {
                adsCallback.onAdsFinish(placementId, finishState);
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {

            if (adsCallback != null) {
                adsCallback.onAdsError(unityAdsError, message);
            }

            System.out.println("vvvvvvvvvvvvvvvvcr-4");
        }


    }


}
