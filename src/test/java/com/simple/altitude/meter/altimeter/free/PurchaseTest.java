/*
 * Robolectric tests of the ownership flow: purchases built from JSON are handed straight to
 * MainActivity's purchaseListener and to SplashActivity.handlePurchase, with no billing
 * connection, and the tests check App.isPurchased, the stored flag, the thank-you toast and the
 * banner. The flag is stored in a preferences file named by App.PURCHASED_KEY under that same key,
 * and App.onCreate reads it back.
 */
package com.simple.altitude.meter.altimeter.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private static final BillingResult OK =
            BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();

    /**
     * Builds a Purchase from a JSON string holding product id, raw purchase state, token and
     * acknowledged flag.
     */
    private static Purchase purchase(String productId, int state, boolean acknowledged) throws JSONException {
        return new Purchase("{\"productId\":\"" + productId + "\",\"purchaseState\":" + state
                + ",\"purchaseToken\":\"token\",\"acknowledged\":" + acknowledged + "}", "signature");
    }

    private static boolean storedFlag() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(App.PURCHASED_KEY, Context.MODE_PRIVATE)
                .getBoolean(App.PURCHASED_KEY, false);
    }

    @Test
    public void buyingMakesTheAppOwnedAcrossARestart() throws JSONException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // An unacknowledged purchase of App.productId sets the static flag, stores it and shows
        // the thank-you toast.
        main.purchaseListener.onPurchasesUpdated(OK, Collections.singletonList(purchase(App.productId, 0, false)));
        assertTrue(App.isPurchased);
        assertTrue(storedFlag());
        assertEquals("Succeed! Thanks for Purchasing. Enjoy Ads free App", ShadowToast.getTextOfLatestToast());
        // The banner is checked only after a pause and resume of the activity.
        controller.pause().resume();
        assertEquals(View.GONE, main.adContainer.getVisibility());

        // Clearing the static flag and running App.onCreate again imitates a restart; the flag
        // returns from preferences.
        App.isPurchased = false;
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(App.isPurchased);
    }

    @Test
    public void acknowledgedPurchaseThanksNoMoreAndOtherProductsAreIgnored() throws JSONException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A purchase of another product changes nothing.
        main.purchaseListener.onPurchasesUpdated(OK, Collections.singletonList(purchase("other", 0, false)));
        assertFalse(App.isPurchased);
        main.purchaseListener.onPurchasesUpdated(OK, Collections.singletonList(purchase(App.productId, 0, true)));
        assertTrue(App.isPurchased);
        // An acknowledged purchase grants ownership silently; the null also shows the ignored
        // purchase raised no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pendingPurchaseClearsOwnership() throws JSONException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.purchaseListener.onPurchasesUpdated(OK, Collections.singletonList(purchase(App.productId, 0, true)));
        // A purchase in state 4 after an owned one clears both the static and the stored flag.
        main.purchaseListener.onPurchasesUpdated(OK, Collections.singletonList(purchase(App.productId, 4, false)));
        assertFalse(App.isPurchased);
        assertFalse(storedFlag());
    }

    @Test
    public void splashStoresTheOwnershipItFinds() throws JSONException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.handlePurchase(purchase(App.productId, 0, true));
        assertTrue(App.isPurchased);
        assertTrue(storedFlag());
    }

    @Test
    public void removeAdsBeforeProductDetailsSaysPackagesUnderProcess() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Before product details have loaded, Remove Ads only toasts and grants nothing.
        main.findViewById(R.id.removeAdsBtn).performClick();
        assertEquals("Packages under Process", ShadowToast.getTextOfLatestToast());
        assertFalse(App.isPurchased);
    }
}
