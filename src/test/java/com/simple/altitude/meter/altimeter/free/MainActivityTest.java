/*
 * Robolectric tests of MainActivity, the home screen: buttons opening AltActivity and
 * InformActivity, store, share and rating links, the exit dialog, and a promoted-app banner that
 * rotates until the activity stops. Started intents are taken one at a time from the shadow
 * application's queue by nextStarted, so asserts follow the start order and a null means nothing
 * more was started. When the app is not owned, screens open only after the main looper is idled,
 * because the start waits on a posted ad step; with App.isPurchased set they open at once.
 */
package com.simple.altitude.meter.altimeter.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * getNextStartedActivity removes the intent it returns and gives null once the queue is empty.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String nextStartedClass() {
        return nextStarted().getComponent().getClassName();
    }

    /** Clicks the view that shows the given text, so that its android:onClick handler runs. */
    static View clickText(Activity activity, String text) {
        // findViewsWithText matches every view whose text contains the string, ignoring case, and
        // the first match in tree order is clicked; performClick returns false when the view has
        // no click listener, and the assert then fails with the text as its message.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(text, found.get(0).performClick());
        return found.get(0);
    }

    @Test
    public void startAndInfoOpenTheirScreensAfterTheVideoAd() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.startButton.performClick();
        // The click itself starts nothing; the start happens only when the posted work runs.
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AltActivity.class.getName(), nextStartedClass());

        main.imageView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(InformActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void aRecreatedHomeOpensOnlyTheScreenAskedFor() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().startButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AltActivity.class.getName(), nextStartedClass());

        // recreate() destroys the first instance and builds a new one; tapping info there must
        // start InformActivity alone, and the closing null shows the first instance left no second
        // start of AltActivity behind.
        controller.recreate().get().imageView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(InformActivity.class.getName(), nextStartedClass());
        assertNull(nextStarted());
    }

    @Test
    public void aTapOnTheWordOverAnImageReachesTheImagesHandler() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling first lets layout finish, so the label has a real position and size to aim at.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, main.getString(R.string.info), View.FIND_VIEWS_WITH_TEXT);
        View word = found.get(0);
        int[] at = new int[2];
        word.getLocationInWindow(at);
        // The touch point is the label's centre in window coordinates; a label at x 40 with width
        // 100 is touched at x 90.
        float x = at[0] + word.getWidth() / 2f, y = at[1] + word.getHeight() / 2f;
        // The touch goes through the activity's dispatch, so it reaches whichever view is on top;
        // InformActivity opening shows the label passes the tap on to the image's handler.
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(InformActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void ownedAppOpensScreensStraightAndHidesTheBanner() {
        // Set before building, since the activity reads it during setup; the starts below need no
        // looper idle.
        App.isPurchased = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, main.adContainer.getVisibility());
        main.imageView.performClick();
        assertEquals(InformActivity.class.getName(), nextStartedClass());
        main.startButton.performClick();
        assertEquals(AltActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void promoTilesOpenTheirStorePages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each promo tile opens the store page of its own app as an https link.
        main.findViewById(R.id.adView6).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.texonphoto.text.art.photomaker",
                nextStarted().getDataString());
        main.findViewById(R.id.adView1).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.za.photoframe.photocollage.photoeditorapp",
                nextStarted().getDataString());
    }

    @Test
    public void rateShareAndMoreOpenTheStore() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String pkg = main.getPackageName();
        clickText(main, "Rate");
        // Rate uses the market scheme with the app's own package; Share wraps an ACTION_SEND whose
        // text holds the app's own store link in a chooser; More Apps opens a developer page.
        assertEquals("market://details?id=" + pkg, nextStarted().getDataString());

        clickText(main, "Share");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=" + pkg));

        clickText(main, "More Apps");
        assertEquals("https://play.google.com/store/apps/developer?id=zeekoapps", nextStarted().getDataString());
    }

    @Test
    public void exitDialogAnswersNoRateAndExit() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No dismisses the dialog without finishing the activity.
        dialog.findViewById(R.id.exit_dialog_noTextView).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        // Rate opens the store but keeps both the activity and the dialog, so the same dialog's
        // Exit button still works and finishes the activity.
        dialog.findViewById(R.id.exit_dialog_rateTextView).performClick();
        assertEquals("market://details?id=" + main.getPackageName(), nextStarted().getDataString());
        assertFalse(main.isFinishing());

        dialog.findViewById(R.id.exit_dialog_exitTextView).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void bannerShowsAPromotedAppAndRotatesUntilStopped() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The list loaded under the key otherapps holds six apps; the loop finds the one whose
        // title the banner shows.
        List<ListItem> apps = main.loadOtherApps(main, "otherapps");
        assertEquals(6, apps.size());
        TextView title = main.findViewById(R.id.tv_title);
        ListItem shown = null;
        for (ListItem app : apps) {
            if (app.getTitle().contentEquals(title.getText())) {
                shown = app;
            }
        }
        assertNotNull(shown);
        // The rating bar and the install button use the rating and URL of that same item.
        assertEquals(shown.getRating(), ((RatingBar) main.findViewById(R.id.ratingbar)).getRating(), 0f);
        main.findViewById(R.id.instButton).performClick();
        assertEquals(shown.getUrl(), nextStarted().getDataString());

        // Clearing the title and idling 30 seconds proves a repeating task refilled it within that
        // time.
        title.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(title.getText().toString().isEmpty());

        // Stopping removes adRefreshTask from the handler, so the banner stops rotating.
        controller.pause().stop();
        assertFalse(main.handler.hasCallbacks(main.adRefreshTask));
    }

    @Test
    public void otherAppsListUnderAMissingKeyIsEmpty() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An unknown key gives an empty list rather than null or an exception.
        assertTrue(main.loadOtherApps(main, "missing").isEmpty());
    }
}
