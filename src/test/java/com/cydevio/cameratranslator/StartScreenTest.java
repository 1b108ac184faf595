/*
 * Robolectric tests for the start screen: the views it shows, the install date and lock kept in
 * the "StartActivity" preferences, how often the Translate card goes through an interstitial, the
 * navigation drawer, the toolbar buttons and the exit dialog on back. Its static start and
 * nextStarted helpers are also used by the other screen tests, which reach their screens the same
 * way. The drawer is opened by clicking the toolbar's image button and then settled frame by
 * frame, because its slide only moves as the screen is drawn; choosing an item closes it again.
 * Static counters and the purchase store's preferences are reset before each test because they
 * outlive any one activity.
 */
package com.cydevio.cameratranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    @Before
    public void resetCounters() {
        CameraTranslatorApp.tempCount = 0;
        CameraTranslatorApp.tempLevel = 2;
        // Clears the static PurchaseStore.prefs, so each test starts without one;
        // storedPurchaseSkipsTheInterstitial builds its own with new PurchaseStore.
        PurchaseStore.prefs = null;
    }

    static StartActivity start() {
        // setup() takes the activity through resume and makes it visible, so views have a size and
        // isShown can be true.
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    static Intent nextStarted(Activity activity) {
        // Takes the next recorded start off the list, or gives null when nothing more was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static SharedPreferences startPreferences() {
        // Opens the same preferences file by name, so the test can seed it before a start and read
        // what the start wrote.
        return RuntimeEnvironment.getApplication().getSharedPreferences("StartActivity", Activity.MODE_PRIVATE);
    }

    @Test
    public void opensWithToolbarCardsAndDrawerAndStoresInstallDate() {
        StartActivity activity = start();
        for (int id : new int[]{R.id.btnrateus, R.id.btnshareapp, R.id.btnmoreapps, R.id.ic_noads,
                R.id.cvcamera, R.id.cvgallery, R.id.btntranslatordir, R.id.mr_banner, R.id.adViewLearn,
                R.id.ggBottomNativeAdView}) {
            // isShown is true only when the view and all of its ancestors are visible and attached
            // to the window.
            assertTrue(activity.findViewById(id).isShown());
        }
        assertEquals("Camera", ((TextView) ((ViewGroup) activity.findViewById(R.id.cvcamera)).getChildAt(0)).getText());
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        // The first start stores today's date as yyyy-MM-dd, using the default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                startPreferences().getString("InstallDate", null));
    }

    @Test
    public void lockIsClearedTwoDaysAfterInstallOnly() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long day = TimeUnit.DAYS.toMillis(1);
        // commit() writes synchronously, so the values are stored before start() reads them.
        startPreferences().edit().putBoolean("locked", true)
                .putString("InstallDate", format.format(new Date(System.currentTimeMillis() - day))).commit();
        start();
        assertTrue(startPreferences().getBoolean("locked", false));

        // With the install date three days back, the next start clears the stored lock.
        startPreferences().edit().putString("InstallDate", format.format(new Date(System.currentTimeMillis() - 3 * day))).commit();
        // Still locked while this start runs: every action goes straight through, with no ad.
        StartActivity locked = start();
        assertFalse(startPreferences().getBoolean("locked", true));
        for (int i = 0; i < 2; i++) {
            locked.findViewById(R.id.btntranslatordir).performClick();
            // Both clicks pass booleannoads as true, and neither one advances tempCount.
            assertTrue(nextStarted(locked).getBooleanExtra("booleannoads", false));
        }
        assertEquals(0, CameraTranslatorApp.tempCount);
    }

    @Test
    public void translateCardOpensTranslateScreenEverySecondTimeThroughTheInterstitial() {
        StartActivity activity = start();
        activity.findViewById(R.id.btntranslatordir).performClick();
        Intent first = nextStarted(activity);
        assertEquals(TranslateActivity.class.getName(), first.getComponent().getClassName());
        // Nothing was scanned, so no "data" extra is sent.
        assertNull(first.getStringExtra("data"));
        // The first click opens the screen directly, and no "Ad Opened" entry appears under the
        // GGADS tag.
        assertFalse(ShadowLog.getLogsForTag("GGADS").stream().anyMatch(l -> l.msg.equals("Ad Opened")));

        activity.findViewById(R.id.btntranslatordir).performClick();
        // The second click goes through the interstitial, which logs "Ad Opened" before the
        // translate screen is started.
        assertTrue(ShadowLog.getLogsForTag("GGADS").stream().anyMatch(l -> l.msg.equals("Ad Opened")));
        assertEquals(TranslateActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // tempLevel is still 2, the value set in resetCounters.
        assertEquals(2, CameraTranslatorApp.tempLevel);
    }

    @Test
    public void storedPurchaseSkipsTheInterstitial() {
        // The store is created on the application before setPurchased is called, so the flag has
        // somewhere to go.
        new PurchaseStore(RuntimeEnvironment.getApplication());
        PurchaseStore.setPurchased(true);
        StartActivity activity = start();
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.btntranslatordir).performClick();
            assertNotNull(nextStarted(activity));
        }
        assertFalse(ShadowLog.getLogsForTag("GGADS").stream().anyMatch(l -> l.msg.equals("Ad Opened")));
        // A purchase moves tempLevel from the 2 set in resetCounters to 3 by the end of the test.
        assertEquals(3, CameraTranslatorApp.tempLevel);
    }

    /** Runs the drawer's slide: its animation moves as the screen is drawn, frame by frame. */
    static void settle(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        // The canvas matches the laid-out window, so this needs a screen built with setup().
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Sixty frames of 16 ms each advance about 960 ms of main-looper time, with a draw after
        // each frame.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            screen.draw(canvas);
        }
    }

    private static void openDrawer(StartActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The toolbar's image buttons are found by type, and every one of them is clicked.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle(activity);
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
    }

    private static Intent selectInDrawer(StartActivity activity, int item) {
        openDrawer(activity);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        settle(activity);
        // Choosing any item must also close the drawer.
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        // Gives null when the item started nothing.
        return nextStarted(activity);
    }

    @Test
    public void drawerItemsDoTheirJobsAndCloseTheDrawer() {
        StartActivity activity = start();
        assertEquals(TranslateActivity.class.getName(), selectInDrawer(activity, R.id.dra_translate).getComponent().getClassName());
        assertEquals("http://play.google.com/store/apps/details?id=com.cydevio.cameratranslator",
                selectInDrawer(activity, R.id.nav_rateus).getDataString());
        assertEquals(Intent.ACTION_SEND, selectInDrawer(activity, R.id.nav_share).getAction());
        assertTrue(selectInDrawer(activity, R.id.nav_more).getDataString().contains("/developer?id="));
        // With no app that handles mailto: links, feedback starts nothing.
        assertNull(selectInDrawer(activity, R.id.nav_feedback));

        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        // Registers an activity for ACTION_SENDTO with a mailto: Uri, so the app's lookup finds a
        // handler and feedback now sends the mail intent.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        Intent mail = selectInDrawer(activity, R.id.nav_feedback);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        selectInDrawer(activity, R.id.dra_gallery);
        // The drawer items ask with the same request codes as the cards: 20 for the gallery and 21
        // for the camera.
        assertEquals(20, shadowOf(activity).getLastRequestedPermission().requestCode);
        selectInDrawer(activity, R.id.dra_camera);
        assertEquals(21, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void toolbarButtonsSendTheirIntentsAndShowTheNoAdsDialog() {
        StartActivity activity = start();
        activity.findViewById(R.id.btnrateus).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.cydevio.cameratranslator",
                nextStarted(activity).getDataString());
        activity.findViewById(R.id.btnshareapp).performClick();
        Intent share = nextStarted(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Camera Translator"));
        activity.findViewById(R.id.btnmoreapps).performClick();
        assertTrue(nextStarted(activity).getDataString().contains("/developer?id="));

        activity.findViewById(R.id.ic_noads).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // android.R.id.message is the AlertDialog's message text, and it must mention REWARD.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("REWARD"));
    }

    @Test
    public void backClosesTheDrawerElseAsksBeforeExit() {
        StartActivity activity = start();
        openDrawer(activity);
        activity.onBackPressed();
        settle(activity);
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        assertNull(ShadowDialog.getLatestDialog());

        // With the drawer closed, back asks before leaving.
        activity.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idles the main looper so the dismissal posted by the click runs before isShowing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        // Declining leaves the activity running.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
