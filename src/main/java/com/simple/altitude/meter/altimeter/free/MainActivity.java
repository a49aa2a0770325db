/*
 * Runs the app's home screen. It connects to Google Play Billing to sell and verify one ad-removal
 * product, shows a Unity video ad before the two main screens, and rotates a cross-promotion
 * banner read from a raw JSON resource. The static App.isPurchased flag, mirrored into
 * PreferenceStore by handlePurchase and onResume, decides whether ads, the banner and its refresh
 * timer are used at all. Billing setup in onCreate must finish and fill productDetails before
 * launchPurchase can start a purchase. pendingAdTarget carries the chosen screen from the click
 * handlers to AdsListener, and openScreen resets it.
 */
package com.simple.altitude.meter.altimeter.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements AdsCallback {
    /**
     * Stores the purchased flag so it survives restarts. It is created in onCreate and written by
     * handlePurchase and onResume.
     */
    public PreferenceStore prefs;
    /**
     * Filled asynchronously once the billing connection is set up and the product query returns
     * OK. Until then it stays empty and launchPurchase only shows a toast. Only index 0 is ever
     * used.
     */
    private List<SkuDetails> productDetails;

    /**
     * Receives results from the billing flow. A result is handled only when the code is OK and the
     * list is non-null, and only purchases whose first SKU equals App.productId go on to
     * handlePurchase.
     */
    protected PurchasesUpdatedListener purchaseListener;
    private BillingClient billingClient;

    /**
     * Cross-promotion entries, parsed once in onCreate and read by onStart and the refresh task;
     * pickRandom needs at least one entry.
     */
    List<ListItem> otherApps;

    ViewGroup adContainer;

    Button startButton;
    ImageView imageView;

    // ===== 广告轮播 =====
    Handler handler;
    // test mode flag passed to UnityAds.initialize
    boolean adsTestMode = false;
    // screen to open after the video ad: 1 = AltActivity, 2 = InformActivity
    int pendingAdTarget = 0;
    // registered while this activity lives, removed in onDestroy
    AdsListener adsListener;


    // banner refresh interval in milliseconds
    int refreshIntervalMs = 30_000;
    /**
     * Reposts itself before binding, so the banner changes every refreshIntervalMs until onStop
     * removes the callback. onResume removes any pending copy before posting, so only one chain
     * runs.
     */
    Runnable adRefreshTask = new Runnable() {
        @Override public void run() {
            handler.postDelayed(this, refreshIntervalMs);
            ListItem item=pickRandom(otherApps);
            bindOtherApp(MainActivity.this, item);
            System.out.println("bbbbbbbbbbbbvcc03-="+ "");
        }
    };


    /**
     * Maps the tapped banner view to a store listing. Any view id not in the switch falls back to
     * the default listing.
     */
    public void adListener(View v) {
        String packageName;
        switch (v.getId()) {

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
        // 打开Google Play商店
        try {
            // startActivity throws ActivityNotFoundException when no app can open the URL; the
            // catch logs it so the tap does nothing instead of crashing.
            Intent playStoreIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            startActivity(playStoreIntent);
        } catch (Exception e) {
            Log.e("MainActivity", e.toString());
        }
    }

    public void infoClicked(View view) {
        startActivity(new Intent(this, InformActivity.class));
    }

    public void more(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=zeekoapps"));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        AppUtils.showExitDialog(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must exist before any billing callback runs, because handlePurchase writes through it.
        prefs = new PreferenceStore(this, App.PURCHASED_KEY);
        productDetails = new ArrayList<>();
        purchaseListener = (billingResult, purchases) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                // Only the first SKU of each purchase is compared, so a purchase whose first SKU
                // is another product is skipped.
                for (Purchase purchase : purchases) {
                    purchase.getSkus();
                    //noinspection ConstantConditions
                    if (purchase.getSkus().get(0) != null && purchase.getSkus().get(0).equals(App.productId)) {
                        handlePurchase(purchase);
                    }
                }
            }
        };
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        builder.setListener(purchaseListener);
        // With pending purchases enabled, handlePurchase grants ad removal only in the PURCHASED
        // state; a pending purchase clears the flag instead.
        builder.enablePendingPurchases();
        billingClient = builder.build();
        // The connection is asynchronous and nothing below waits for it, so productDetails can
        // still be empty when the user first taps the remove-ads button.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {

            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    List<String> skuList = new ArrayList<>();
                    skuList.add(App.productId);

                    SkuDetailsParams.Builder skuDetailsParam = SkuDetailsParams.newBuilder();
                    skuDetailsParam.setSkusList(skuList);
                    skuDetailsParam.setType(BillingClient.SkuType.INAPP);
                    // Queries price details for the single in-app product. On OK, the returned
                    // list replaces productDetails for launchPurchase.
                    billingClient.querySkuDetailsAsync(skuDetailsParam.build(),
                            (responseCode, skuDetailsList) -> {
                                if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    productDetails = skuDetailsList;
                                }
                            });
                }
            }
        });

        // Unity Ads is set up only if the product is not owned when the activity is created.
        // adsTestMode is passed as the test-mode flag.
        if (!App.isPurchased) {
            // The SDK is initialised and the listener registered only when the product is not
            // owned at creation; onDestroy removes the listener again.
            adsListener = new AdsListener();
            UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", adsTestMode);//初始化Unity广告

            UnityAds.addListener(adsListener);

        }

        // Loaded whatever the purchase state, since onStart and the refresh task both read it.
        otherApps=loadOtherApps(this, "otherapps");
        adContainer = findViewById(R.id.vg_ad_banner);
        handler = new Handler();
        // The first rotation waits one full interval. onStart binds an entry right away, so the
        // banner is not blank until then.
        if(!App.isPurchased){
            handler.postDelayed(adRefreshTask, refreshIntervalMs);
        }else{
            adContainer.setVisibility(View.GONE);
        }
        startButton = findViewById(R.id.btnStart);
        imageView = findViewById(R.id.imageView);
        ImageView removeAdsBtn= findViewById(R.id.removeAdsBtn);
        // Starts the purchase flow; a successful result arrives later in purchaseListener, not
        // here.
        removeAdsBtn.setOnClickListener(v->{
            launchPurchase();
        });
        // pendingAdTarget is set before the ad is shown so AdsListener knows which screen to open
        // when the ad ends. When no "video" ad is ready, or the product is owned, AltActivity
        // opens at once.
        startButton.setOnClickListener(v -> {
            pendingAdTarget = 1;
            if(!App.isPurchased){
                if (UnityAds.isReady("video")) {
                    UnityAds.show(this, "video");
                } else {
                    openScreen(1);
                }
            }else{
                openScreen(1);
            }
        });

        // Same flow as the start button, but with target 2, which opens InformActivity.
        imageView.setOnClickListener(v -> {
            pendingAdTarget = 2;
            if(!App.isPurchased){
                if (UnityAds.isReady("video")) {
                    UnityAds.show(this, "video");
                } else {
                    openScreen(2);
                }
            }else{
                openScreen(2);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as the app-wide AdsCallback each time it comes to the front.
        App.adsCallback = this;
        if (billingClient != null) {
            // Re-reads owned purchases on every resume, so the flag follows current ownership
            // rather than only the value restored from prefs.
            Purchase.PurchasesResult purchaseResult =
                    billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            if (purchaseResult.getPurchasesList() != null) {
                boolean purchased = false;
                for (Purchase purchase : purchaseResult.getPurchasesList()) {
                    purchase.getSkus();
                    //noinspection ConstantConditions
                    if (purchase.getSkus().get(0) != null && purchase.getSkus().get(0).equals(App.productId)) {
                        handlePurchase(purchase);
                        purchased = true;
                    }
                }
                // Clears the flag only when a list came back with no matching purchase; a null
                // list leaves the flag as it was.
                if (!purchased) {
                    App.isPurchased = false;
                    prefs.saveBoolean(App.PURCHASED_KEY, false);
                }
            }
        }
        // Calling removeCallbacks before postDelayed keeps a single refresh chain. Without it, a
        // resume that was not preceded by onStop would start a second chain and double the
        // rotation rate.
        if(!App.isPurchased){
            if (handler != null && adRefreshTask != null) {
                handler.removeCallbacks(adRefreshTask);
                handler.postDelayed(adRefreshTask, refreshIntervalMs);
            }
        }else{
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binds a random entry at once so the banner is filled as soon as the screen is visible.
        // The container is hidden when the product is owned or the list is null.
        if(!App.isPurchased&&otherApps!=null){
            bindOtherApp(MainActivity.this, pickRandom(otherApps));
        }else{
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Stops rotation while the screen is not visible; onResume starts it again.
        if (handler != null && adRefreshTask != null) {
            handler.removeCallbacks(adRefreshTask);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UnityAds.removeListener(adsListener);
    }
    // ===== App 广告回调（AdsCallback） =====
    @Override
    public void onAdsFinish(String placementId, UnityAds.FinishState finishState) {
    }

    /**
     * Both AdsCallback methods are empty; navigation after an ad is driven by AdsListener.
     */
    @Override
    public void onAdsError(UnityAds.UnityAdsError error, String message) {
    }



    /**
     * Needs productDetails from the SKU query. Before the details arrive, or if the query did not
     * return OK, a toast is shown instead of the billing flow.
     */
    public void launchPurchase() {
        if (productDetails == null || productDetails.isEmpty() || productDetails.get(0) == null) {
            showToast("Packages under Process", this);
        } else {
            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
            builder.setSkuDetails(productDetails.get(0));
            BillingFlowParams params = builder.build();
            billingClient.launchBillingFlow(MainActivity.this, params);
        }
    }

    /**
     * Tries the Play Store app through the market scheme first. If no app handles it,
     * startActivity throws and the web listing is opened instead.
     */
    public void rateUs(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            startActivity(intent);
        } catch (Exception exception) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Shares a text that ends with this app's store listing, built from getPackageName(). Any
     * failure, such as no app to share with, is ignored.
     */
    public void share(View view) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, "Funny Ringtones");
            String sAux = "\nBest Altitude Meter\n\n";
            sAux = sAux + "https://play.google.com/store/apps/details?id=" + getPackageName() + " \n\n";
            share.putExtra(Intent.EXTRA_TEXT, sAux);
            startActivity(Intent.createChooser(share, "choose one"));
        } catch (Exception exception) {

        }
    }


    public void start(View view) {
        startActivity(new Intent(this, AltActivity.class));
    }

    /**
     * Target 2 opens InformActivity and any other value opens AltActivity. pendingAdTarget is
     * reset only after startActivity returns, so a failed start leaves it set.
     */
    private void openScreen(int target) {
        try {
            Intent intent;
            if (target == 2) {
                intent = new Intent(this, InformActivity.class);
            } else {
                intent = new Intent(this, AltActivity.class);
            }
            startActivity(intent);
            pendingAdTarget = 0;
        }catch (Exception e){
            System.out.println("Error "+e.getMessage());
        }
    }



    /**
     * Each view is looked up in the given activity and null-checked, so a layout missing some of
     * them still binds the rest. Icon ids 2 to 6 pick the matching drawable and any other value
     * uses oth_icon1. The url is opened by the install button.
     */
    public void bindOtherApp(Activity activity, ListItem item) {
        ImageView iv_icon = activity.findViewById(R.id.iv_icon);
        TextView tv_title = activity.findViewById(R.id.tv_title);
        RatingBar ratingBar = activity.findViewById(R.id.ratingbar);
        Button instButton = activity.findViewById(R.id.instButton);
        if (tv_title != null) tv_title.setText(item.getTitle());

        switch (item.getIconResId()) {//more app
            case 2:
                if (iv_icon != null) iv_icon.setImageResource(R.drawable.oth_icon2);
                break;

            case 3:
                if (iv_icon != null) iv_icon.setImageResource(R.drawable.oth_icon3);
                break;

            case 4:
                if (iv_icon != null) iv_icon.setImageResource(R.drawable.oth_icon4);
                break;

            case 5:
                if (iv_icon != null) iv_icon.setImageResource(R.drawable.oth_icon5);
                break;

            case 6:
                if (iv_icon != null) iv_icon.setImageResource(R.drawable.oth_icon6);
                break;

            default:
                if (iv_icon!= null) iv_icon.setImageResource(R.drawable.oth_icon1);
                break;
        }
        if (ratingBar != null) {
            ratingBar.setRating(item.getRating());
        }
        if (instButton != null) {
            // The lambda captures this item, so each rebinding by the refresh task replaces the
            // URL the button opens with that of the newly picked entry.
            instButton.setOnClickListener(v -> {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl()));
                    startActivity(intent);
                } catch (Exception a) {
                    Log.e("SplashActivity", a.toString());
                }
            });
        }
    }


    /**
     * Reads the whole raw resource others_app as UTF-8 text, then parses the array stored under
     * key. A read error keeps whatever was read so far. A JSON error stops parsing and returns the
     * items added before it, so the result may be empty but is never null.
     */
    public ArrayList<ListItem> loadOtherApps(Context ctx, String key) {
        ArrayList<ListItem> items = new ArrayList<>();
        InputStream inputStream = ctx.getResources().openRawResource(R.raw.others_app);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            int n;
            // read returns -1 at end of stream, and only the n chars actually read are copied into
            // the writer.
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String jsonString = writer.toString();
        try {
            JSONObject jObject = new JSONObject(jsonString);
            // getJSONArray throws when key is absent or not an array; the catch then leaves the
            // list empty.
            JSONArray jArray = jObject.getJSONArray(key);
            for (int i = 0; i < jArray.length(); i++) {
                ListItem item = new ListItem();
                JSONObject jObj = jArray.getJSONObject(i);
                // Field mapping is appTitle to title, appIconPath (an int) to icon id, appUrl to
                // url, and appRating (an int) to the rating shown.
                item.setTitle(jObj.getString("appTitle"));
                item.setIconResId(jObj.getInt("appIconPath"));
                item.setUrl(jObj.getString("appUrl"));
                item.setRating(jObj.getInt("appRating"));
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }


    /**
     * Draws a uniform index with a new Random on each call. An empty list makes nextInt throw
     * IllegalArgumentException, so callers must pass at least one entry.
     */
    public static ListItem pickRandom(List<ListItem> list) { // 随机选择一个广告位置
        int index = new Random().nextInt(list.size());
        return list.get(index);
    }

    //**********************************************Google内购开始************
    void handlePurchase(Purchase purchase) {
        // Grants ad removal only in the PURCHASED state; any other state clears both the flag and
        // the stored value. An unacknowledged purchase is acknowledged here, and the thank-you
        // toast appears only in that branch, so later resumes do not show it again.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            App.isPurchased = true;
            prefs.saveBoolean(App.PURCHASED_KEY, true);
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
                builder.setPurchaseToken(purchase.getPurchaseToken());
                AcknowledgePurchaseParams params = builder.build();
                AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;
                acknowledgePurchaseResponseListener = billingResult -> {

                };
                billingClient.acknowledgePurchase(params, acknowledgePurchaseResponseListener);
                showToast("Succeed! Thanks for Purchasing. Enjoy Ads free App", this);
            }
        } else {
            App.isPurchased = false;
            prefs.saveBoolean(App.PURCHASED_KEY, false);
        }
    }

    /**
     * Cancels the toast after 1500 ms through a Handler bound to the calling thread, so it must be
     * called on a thread with a Looper, such as the UI thread.
     */
    public static void showToast(String str, Context context) {

        Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (toast != null)
                    toast.cancel();
            }
        }, 1500);

        if (toast != null) toast.show();
    }

    /**
     * Opens the screen stored in pendingAdTarget whether the ad completed, was skipped or failed.
     * openScreen sets pendingAdTarget back to 0, so a later event opens nothing.
     */
    private class AdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {

            System.out.println("ccccccccccvr003-="+pendingAdTarget);
            // With pendingAdTarget 0 the switch opens nothing, which is what happens once
            // openScreen has already run.
            switch (pendingAdTarget){
                case 1:
                    openScreen(1);
                    break;
                case 2:
                    openScreen(2);
                    break;
                default:
            }
        }

        @Override
        public void onUnityAdsReady(String placementId) {

        }

        @Override
        public void onUnityAdsStart(String placementId) {

        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            if (finishState.equals(UnityAds.FinishState.COMPLETED)) {
            }
            System.out.println("ccccccccccvr003-="+pendingAdTarget);
            switch (pendingAdTarget){
                case 1:
                    openScreen(1);
                    break;
                case 2:
                    openScreen(2);
                    break;
                default:
            }
        }
    }


}
