/*
 * Robolectric tests for the translate screen. It is opened the way the start screen's Translate
 * card opens it, optionally with scanned text added as the "data" extra. Before each test a local
 * TranslateServer starts on a free port and its address goes into the "translate.endpoint" system
 * property, which is cleared afterwards. Search results arrive asynchronously, so the tests click
 * Search and then poll, idling the main looper, until the progress bar is gone. The tests cover
 * the language spinners and their saved choice, search results and errors, interstitial pacing,
 * the rate dialog and the stored interface language.
 */
package com.cydevio.cameratranslator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.function.BooleanSupplier;

import translateserver.TranslateServer;

@RunWith(RobolectricTestRunner.class)
public class TranslateScreenTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back from the server's
        // address.
        server = TranslateServer.start(0);
        System.setProperty("translate.endpoint", "http://127.0.0.1:" + server.getAddress().getPort());
        CameraTranslatorApp.adCounter = 2;
        CameraTranslatorApp.tempCount = 0;
        PurchaseStore.prefs = null;
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("translate.endpoint");
    }

    /** The translate screen as the start screen's Translate card opens it. */
    private static ActivityController<TranslateActivity> open(String scanned) {
        StartActivity start = StartScreenTest.start();
        start.findViewById(R.id.btntranslatordir).performClick();
        Intent intent = StartScreenTest.nextStarted(start);
        // When scanned is null, the intent stays as the card sent it, with no "data" extra.
        if (scanned != null) {
            intent.putExtra("data", scanned);
        }
        ActivityController<TranslateActivity> controller = Robolectric.buildActivity(TranslateActivity.class, intent).setup();
        // Idles the main looper so work posted during setup, such as the rate dialog, has run
        // before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 50 ms for up to 30 s, failing with "timed out". Each pass idles the main
        // looper so posted UI updates can land.
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String search(TranslateActivity activity, String text) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.etInput)).setText(text);
        TextView output = activity.findViewById(R.id.tvOutput);
        // Cleared first, so text left by an earlier search is never returned as this one's result.
        output.setText("");
        activity.findViewById(R.id.btnSearch).performClick();
        // A visible progress bar right after the click shows that the search started.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar1).getVisibility());
        waitFor(() -> activity.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        return output.getText().toString();
    }

    private static void choose(TranslateActivity activity, int spinner, String language) {
        Spinner s = activity.findViewById(spinner);
        // Selects by display name, then idles so the spinner's posted selection callback runs.
        s.setSelection(((ArrayAdapter<String>) s.getAdapter()).getPosition(language));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object selected(TranslateActivity activity, int spinner) {
        return ((Spinner) activity.findViewById(spinner)).getSelectedItem();
    }

    @Test
    public void opensWithScannedTextAndEnglishToSpanish() {
        TranslateActivity activity = open("HELLO WORLD\n\n").get();
        assertEquals("HELLO WORLD\n\n", ((EditText) activity.findViewById(R.id.etInput)).getText().toString());
        assertEquals("English", selected(activity, R.id.spinner));
        assertEquals("Spanish", selected(activity, R.id.spinner1));
        // Opened without scanned text, the input is empty.
        assertEquals("", ((EditText) open(null).get().findViewById(R.id.etInput)).getText().toString());
    }

    @Test
    public void chosenLanguagesAreSavedAndRestored() {
        TranslateActivity activity = open(null).get();
        choose(activity, R.id.spinner, "Azerbaijani");
        choose(activity, R.id.spinner1, "French");
        assertEquals("az", CameraTranslatorApp.sourceLanguage);
        // Choosing Azerbaijani and French stores the codes "az" and "fr" in static fields of the
        // app class.
        assertEquals("fr", CameraTranslatorApp.targetLanguage);
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());

        CameraTranslatorApp.sourceLanguage = "en";
        // The statics are set back to en and es, so the reopened screen can only show Azerbaijani
        // and French if it restores them from saved state.
        CameraTranslatorApp.targetLanguage = "es";
        TranslateActivity reopened = open(null).get();
        assertEquals("Azerbaijani", selected(reopened, R.id.spinner));
        assertEquals("French", selected(reopened, R.id.spinner1));
        assertEquals("az", CameraTranslatorApp.sourceLanguage);
        assertEquals("fr", CameraTranslatorApp.targetLanguage);
    }

    @Test
    public void searchTranslatesBothWaysThroughTheServer() throws InterruptedException {
        TranslateActivity activity = open("Hello world").get();
        activity.findViewById(R.id.btnSearch).performClick();
        waitFor(() -> activity.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        // With the default English to Spanish pair, the server answers "Hello world" with "Hola
        // Mundo".
        assertEquals("Hola Mundo", ((TextView) activity.findViewById(R.id.tvOutput)).getText().toString());

        choose(activity, R.id.spinner, "Spanish");
        choose(activity, R.id.spinner1, "English");
        // After the pair is swapped, Spanish text comes back in English.
        assertEquals("Have a house.", search(activity, "Tengo una casa."));
    }

    @Test
    public void searchErrorsAreShown() throws InterruptedException {
        TranslateActivity activity = open(null).get();
        activity.findViewById(R.id.btnSearch).performClick();
        // Empty input gives the enter_text toast.
        assertEquals(activity.getString(R.string.enter_text), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.etInput)).setText(new String(new char[1500]).replace('\0', 'a'));
        activity.findViewById(R.id.btnSearch).performClick();
        assertEquals(activity.getString(R.string.text_limkt_over), ShadowToast.getTextOfLatestToast());

        choose(activity, R.id.spinner1, "French");
        // For English to French, the output shows the language_not message.
        assertEquals(activity.getString(R.string.language_not), search(activity, "Hello"));

        // With the server stopped, the connectionfail toast arrives only after the request fails,
        // hence the wait.
        server.stop(0);
        ((EditText) activity.findViewById(R.id.etInput)).setText("Hello");
        activity.findViewById(R.id.btnSearch).performClick();
        waitFor(() -> activity.getString(R.string.connectionfail).equals(ShadowToast.getTextOfLatestToast()));

        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btnSearch).performClick();
        // With no active network, the toast appears at once without waiting, so this check runs
        // before any request is made.
        assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    private static long adsShown() {
        // Counts the "Ad Closed trans act" log entries under the GGADS tag; the count adds up over
        // the whole test.
        return ShadowLog.getLogsForTag("GGADS").stream().filter(l -> l.msg.equals("Ad Closed trans act")).count();
    }

    @Test
    public void everyThirdSearchShowsTheInterstitialUnlessPurchased() {
        TranslateActivity activity = open(null).get();
        int[] shownAfter = new int[5];
        for (int i = 0; i < 5; i++) {
            // The input stays empty, so each click only gives the enter_text toast, yet it still
            // counts toward the interstitial.
            activity.findViewById(R.id.btnSearch).performClick();
            shownAfter[i] = (int) adsShown();
        }
        assertArrayEquals(new int[]{0, 1, 1, 1, 2}, shownAfter);
        activity.onBackPressed();
        // Going back leaves adCounter at 2 again.
        assertEquals(2, CameraTranslatorApp.adCounter);

        new PurchaseStore(RuntimeEnvironment.getApplication());
        PurchaseStore.setPurchased(true);
        TranslateActivity purchased = open(null).get();
        for (int i = 0; i < 5; i++) {
            purchased.findViewById(R.id.btnSearch).performClick();
        }
        // After the purchase, five more clicks add no closed ads; the total stays at the 2 counted
        // before.
        assertEquals(2, adsShown());
    }

    @Test
    public void rateDialogShowsOnFirstRunAndAnswersEachRating() {
        TranslateActivity activity = open(null).get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.img_dialog_ok).performClick();
        assertEquals("Please give rate...", ShadowToast.getTextOfLatestToast());
        // Submitting with no rating shows a toast and vibrates with this pattern.
        assertArrayEquals(new long[]{0, 50, 50, 50, 50, 100},
                shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(3);
        dialog.findViewById(R.id.img_dialog_ok).performClick();
        // Three stars just closes the dialog.
        assertFalse(dialog.isShowing());

        activity.showRateDialog();
        dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(5);
        dialog.findViewById(R.id.img_dialog_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("http://play.google.com/store/apps/details?id=com.cydevio.cameratranslator",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // From here on startActivity throws when nothing can handle the intent, so the store link
        // fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.showRateDialog();
        dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(4);
        dialog.findViewById(R.id.img_dialog_ok).performClick();
        // Four stars also goes to the store; when that fails, this toast text, with its leading
        // space, is shown.
        assertEquals(" unable to find playstore app", ShadowToast.getTextOfLatestToast());

        activity.showRateDialog();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.img_dialo_cancel).performClick();
        assertFalse(dialog.isShowing());

        // Forgets earlier dialogs, so a dialog shown by the next open would be the only one
        // returned.
        ShadowDialog.reset();
        open(null);
        // Later opens show no rate dialog.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void storedInterfaceLanguageSetsTheLocaleAcrossConfigurationChanges() {
        open(null);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("sp_key_selectlanguage", "Spanish (es)").commit();
        ActivityController<TranslateActivity> controller = open(null);
        TranslateActivity activity = controller.get();
        assertEquals("es", activity.getApplicationContext().getResources().getConfiguration().locale.getLanguage());

        Configuration changed = new Configuration(activity.getResources().getConfiguration());
        changed.setLocale(Locale.ENGLISH);
        changed.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Changes the locale to English and the orientation to landscape while the screen is
        // running.
        controller.configurationChange(changed);
        // The same activity is returned, so the change was handled in place rather than by
        // recreating it.
        assertSame(activity, controller.get());
        // The default locale stays es despite the English configuration.
        assertEquals("es", Locale.getDefault().getLanguage());
        assertNotNull(activity.findViewById(R.id.etInput));
    }
}
