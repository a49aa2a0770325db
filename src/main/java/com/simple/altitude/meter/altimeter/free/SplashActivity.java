/*
 * Splash screen that decides whether to play a Unity video ad before opening MainActivity, and
 * refreshes the saved purchase state from Play Billing. When the user has purchased or is offline,
 * onCreate hides adsLayout and shows the start button at once. Otherwise it starts Unity Ads, and
 * tickRunnable waits about ten one-second ticks for an ad to become ready. The start button and
 * the ad's finish and error callbacks all end in startMainActivity, while the billing setup
 * callback updates App.isPurchased through handlePurchase.
 */
package com.simple.altitude.meter.altimeter.free;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.List;

@SuppressLint("CustomSplashScreen")
public class SplashActivity extends AppCompatActivity {
    /**
     * Reassigned in onCreate; handlePurchase acknowledges through whichever client this field
     * holds at the moment it runs.
     */
    private BillingClient billingClient;
    public PreferenceStore preferenceStore;
    Button startButton;
    LinearLayout adsLayout;
    Handler handler;
    int delayMillis = 1000;
    /**
     * Not reset in onResume, so once it reaches 10, every later run goes straight to the timeout
     * branch.
     */
    int tickCount = 1;
    /**
     * Set by AdsListener on ready or on error; while true, the timeout leaves the views as they
     * are.
     */
    boolean adsReady = false;
    private AdsListener adsListener;
    // Ticks once per delay; after ten ticks shows the start button if no ad became ready
    Runnable tickRunnable = new Runnable() {
        public void run() {
            // First posted with tickCount 1, the runnable increments and reposts on runs 1 to 9
            // and reaches this branch on the tenth run, about ten seconds after onCreate.
            if (SplashActivity.this.tickCount == 10) {
                SplashActivity.this.handler.removeCallbacks(this);
                if (!SplashActivity.this.adsReady) {
                    if (SplashActivity.this.adsLayout != null) {
                        SplashActivity.this.adsLayout.setVisibility(View.GONE);
                    }
                    if (SplashActivity.this.startButton != null) {
                        SplashActivity.this.startButton.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Checked after the timeout branch, so at 10 nothing is reposted and the ticking
            // stops.
            if (SplashActivity.this.tickCount < 10) {
                SplashActivity.this.tickCount++;
                SplashActivity.this.handler.postDelayed(SplashActivity.this.tickRunnable, SplashActivity.this.delayMillis);
            }
            System.out.println("vvvvcr-=" + SplashActivity.this.tickCount);
        }
    };

    /**
     * Same mapping from view id to store listing as in AppUtils, except for the adView4 package;
     * unknown ids fall back to the default listing.
     */
    public void adsButtonOnClick(View view) {
        String packageName;
        switch (view.getId()) {
            case R.id.adView2:
                packageName = "com.za.lovequotes.photoframe.editorapp";
                break;
            case R.id.adView3:
                packageName = "com.truelove.romanticquotes.statusfree";
                break;
            case R.id.adView4:
                packageName = "com.za.speedo.meter.speed.detector";
                break;
            case R.id.adView5:
                packageName = "com.za.nickname.generator.free.nickname.finder";
                break;
            case R.id.adView6:
                packageName = "com.texonphoto.text.art.photomaker";
                break;
            default:
                packageName = "com.za.photoframe.photocollage.photoeditorapp";
                break;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        } catch (Exception e) {
            Log.e("SplashActivity", e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Set before setContentView, so the window is already full screen when the layout first
        // appears.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // Opens the preferences file named by App.PURCHASED_KEY; the same string is also the key
        // of the flag stored inside it.
        this.preferenceStore = new PreferenceStore(this, App.PURCHASED_KEY);
        this.startButton = findViewById(R.id.startBtn);
        this.adsLayout = findViewById(R.id.ll_view);
        // App.isPurchased holds the last known state at launch; the billing query below can change
        // it only after this choice has been made.
        if (App.isPurchased || !isNetworkAvailable(this)) {
            this.adsLayout.setVisibility(View.GONE);
            this.startButton.setVisibility(View.VISIBLE);
        } else {
            this.adsListener = new AdsListener();
            UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", false);
            UnityAds.addListener(adsListener);
        }
        this.startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Purchase and network are checked again on click because either may have changed
                // since onCreate. When the "video" placement is ready the ad plays, and
                // AdsListener opens MainActivity when it finishes or fails.
                if (App.isPurchased || !SplashActivity.isNetworkAvailable(SplashActivity.this)) {
                    SplashActivity.this.startMainActivity();
                } else if (UnityAds.isReady("video")) {
                    UnityAds.show(SplashActivity.this, "video");
                } else {
                    SplashActivity.this.startMainActivity();
                }
            }
        });
        // The purchases-updated listener ignores its events; this client only reads existing
        // purchases at startup.
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        builder.setListener(new PurchasesUpdatedListener() {
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            }
        });
        builder.enablePendingPurchases();
        this.billingClient = builder.build();
        this.billingClient.startConnection(new BillingClientStateListener() {
            public void onBillingServiceDisconnected() {
            }

            public void onBillingSetupFinished(BillingResult billingResult) {
                // Response code 0 is BillingResponseCode.OK; any other result leaves the purchase
                // state untouched.
                if (billingResult.getResponseCode() == 0) {
                    Purchase.PurchasesResult purchasesResult = SplashActivity.this.billingClient.queryPurchases("inapp");
                    if (purchasesResult.getPurchasesList() != null) {
                        boolean found = false;
                        for (Purchase next : purchasesResult.getPurchasesList()) {
                            next.getSkus();
                            // Only the first SKU of each purchase is compared with App.productId.
                            // A match goes to handlePurchase, which itself clears the flag when
                            // the purchase is not in the purchased state.
                            if (!(next.getSkus().get(0) == null || !((String) next.getSkus().get(0)).equals(App.productId))) {
                                SplashActivity.this.handlePurchase(next);
                                found = true;
                            }
                        }
                        // Reached when the purchase list is non-null but holds no matching
                        // product, an empty list included.
                        if (!found) {
                            App.isPurchased = false;
                            SplashActivity.this.preferenceStore.saveBoolean(App.PURCHASED_KEY, false);
                        }
                    }
                }
            }
        });
        // A second client is built with the same callbacks and stored in billingClient, so both
        // setup callbacks query and acknowledge through this newer instance.
        BillingClient.Builder builder2 = BillingClient.newBuilder(this);
        builder2.setListener(new PurchasesUpdatedListener() {
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            }
        });
        builder2.enablePendingPurchases();
        this.billingClient = builder2.build();
        this.billingClient.startConnection(new BillingClientStateListener() {
            public void onBillingServiceDisconnected() {
            }

            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    Purchase.PurchasesResult purchasesResult = SplashActivity.this.billingClient.queryPurchases("inapp");
                    if (purchasesResult.getPurchasesList() != null) {
                        boolean found = false;
                        for (Purchase next : purchasesResult.getPurchasesList()) {
                            next.getSkus();
                            if (!(next.getSkus().get(0) == null || !((String) next.getSkus().get(0)).equals(App.productId))) {
                                SplashActivity.this.handlePurchase(next);
                                found = true;
                            }
                        }
                        if (!found) {
                            App.isPurchased = false;
                            SplashActivity.this.preferenceStore.saveBoolean(App.PURCHASED_KEY, false);
                        }
                    }
                }
            }
        });
        // Created on the main thread, so tickRunnable's view changes run on the UI thread.
        this.handler = new Handler();
        this.handler.postDelayed(this.tickRunnable, this.delayMillis);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the ad listener so its callbacks no longer reach this destroyed activity.
        UnityAds.removeListener(this.adsListener);
        if (this.handler != null && this.tickRunnable != null) {
            this.handler.removeCallbacks(this.tickRunnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing before posting leaves only one pending tick. onResume runs right after
        // onCreate's own post, and without the removal the counter would advance twice per second.
        if (this.handler != null && this.tickRunnable != null) {
            this.handler.removeCallbacks(this.tickRunnable);
            this.handler.postDelayed(this.tickRunnable, this.delayMillis);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.handler != null && this.tickRunnable != null) {
            // Cancels the pending tick while the activity is hidden; onResume restarts ticking
            // from the current tickCount.
            this.handler.removeCallbacks(this.tickRunnable);
        }
    }

    public void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // finish takes the splash off the back stack, so pressing Back in MainActivity does not
        // return here.
        finish();
    }

    void handlePurchase(Purchase purchase) {
        // State 1 is Purchase.PurchaseState.PURCHASED; pending or unspecified purchases fall
        // through to the end and clear the flag.
        if (purchase.getPurchaseState() == 1) {
            App.isPurchased = true;
            this.preferenceStore.saveBoolean(App.PURCHASED_KEY, true);
            // Play Billing refunds purchases that are never acknowledged, so new ones are
            // acknowledged here; the response is ignored.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams.Builder paramsBuilder = AcknowledgePurchaseParams.newBuilder();
                paramsBuilder.setPurchaseToken(purchase.getPurchaseToken());
                this.billingClient.acknowledgePurchase(paramsBuilder.build(), new AcknowledgePurchaseResponseListener() {
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    }
                });
                return;
            }
            return;
        }
        App.isPurchased = false;
        this.preferenceStore.saveBoolean(App.PURCHASED_KEY, false);
    }

    private class AdsListener implements IUnityAdsListener {
        private AdsListener() {
        }

        public void onUnityAdsStart(String placementId) {
        }

        /**
         * Fires for any placement, not only "video", and swaps adsLayout for the start button
         * before the timeout can.
         */
        public void onUnityAdsReady(String placementId) {
            SplashActivity.this.adsReady = true;
            SplashActivity.this.adsLayout.setVisibility(View.GONE);
            SplashActivity.this.startButton.setVisibility(View.VISIBLE);
        }

        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            // Opens MainActivity whatever the finish state, whether the ad was completed or
            // skipped.
            SplashActivity.this.startMainActivity();
        }

        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
            SplashActivity.this.startMainActivity();
            // Setting adsReady stops a pending tick from changing the views after the activity has
            // moved on.
            SplashActivity.this.adsReady = true;
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network the result is false.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
