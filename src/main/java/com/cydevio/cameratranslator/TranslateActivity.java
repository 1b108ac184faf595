/*
 * Lets the user enter text, choose source and target languages from two spinners, and shows a
 * translation fetched over HTTP. A search click may advance the shared ad counter and checks
 * length and connectivity. translate() then builds a query from the static codes in
 * CameraTranslatorApp for TranslateTask, which downloads off the main thread and shows the joined
 * result. The spinner listeners keep those codes and their positions in default preferences, so
 * choices survive restarts. onCreate must run first, since it creates the views, preference
 * handles and ads the other methods use.
 */
package com.cydevio.cameratranslator;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.greedygame.core.adview.general.AdLoadCallback;
import com.greedygame.core.adview.general.GGAdview;
import com.greedygame.core.interstitial.general.GGInterstitialAd;
import com.greedygame.core.interstitial.general.GGInterstitialEventsListener;
import com.greedygame.core.models.general.AdErrors;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;

public class TranslateActivity extends AppCompatActivity implements View.OnClickListener,
        TextWatcher, TextView.OnEditorActionListener {

    /**
     * Display names for both spinners, paired by index with LANGUAGE_CODES. Both arrays hold 161
     * entries, so a spinner position indexes straight into the code array: 35 is English with "en"
     * and 132 is Spanish with "es". Inserting or moving an entry in one array without the other
     * shifts every later language onto the wrong code.
     */
    private static final String[] LANGUAGE_NAMES = new String[]{"Afrikaans",
            "Aghem", "Akan", "Amharic", "Albanian", "Arabic", "Armenian",
            "Assamese", "Asu", "Bafia", "Azerbaijani", "Basaa", "Bemba",
            "Bena", "Bambara", "Basque", "Bengali", "Breton", "Bodo",
            "Bosnian", "Belarusian", "Bulgarian", "Burmese", "Catalan",
            "Chiga", "Cherokee", "Chinese Simplified", "Chinese Traditional",
            "Central Morocco Tamazight", "Cornish", "Croatian", "Czech",
            "Danish", "Dutch",  "Duala", "English", "Embu", "Ewe",
            "Ewondo",
            "Esperanto", "Estonian", "Filipino",
            "Finnish", "Fulah",   "Faroese", "French",
            "Galician", "Georgian", "German", "Greek",
            "Gujarati", "Ganda", "Gusii", "Haitian Creole",
            "Hebrew", "Hindi", "Hausa", "Hawaiian",
            "Hungarian", "Icelandic", "Indonesian", "Igbo", "Irish",
            "Italian",  "Lingala", "Langi",  "Jola-Fonyi",
            "Japanese", "Kannada", "Korean", "Kwasio", "Konkani", "Khmer",
            "Kalenjin", "Kalaallisut", "Kazakh", "Kikuyu", "Koyra Chiini",
            "Kabuverdianu", "Kabyle", "Kamba", "Latin", "Latvian", "Lithuanian",
            "Luba-Katanga", "Luo", "Luyia", "Marathi", "Malayalam",
            "Mundang", "Makhuwa-Meetto", "Malagasy", "Morisyen", "Meru", "Masai",
            "Makonde", "Machame", "Manx", "Macedonian", "Malay", "Maltese",
            "Nama", "North Ndebele", "Nepali", "Nuer", "Nyankole", "Norwegian",
            "Oromo", "Oriya", "Punjabi", "Persian", "Polish", "Pashto", "Portuguese",
            "Romansh", "Rundi", "Rombo", "Romanian", "Russian", "Rwanda",
            "Rwa", "Samburu", "Sangu", "Sena", "Sango", "Sinhala",
            "Shona", "Somali", "Swiss German", "Serbian", "Slovak", "Slovenian",
            "Spanish", "Shambala", "Sichuan Yi", "Swahili", "Swedish",
            "Teso", "Tigrinya", "Tongan", "Tamil", "Telugu",
            "Thai", "Turkish",  "Tasawaq", "Tachelhit", "Taita",
            "Tibetan", "Ukrainian", "Urdu", "Uzbek", "Uganda", "Vai",
            "Vietnamese",
            "Vunjo",  "Welsh", "Yiddish", "Yangben",
            "Yoruba", "Zarma", "Zulu"};

    /**
     * Codes sent as the sl and tl query parameters. Entries 35 and 132 are also the spinners'
     * default positions and equal the start values in CameraTranslatorApp.
     */
    private static final String[] LANGUAGE_CODES = new String[]{"af", "agq",
            "ak", "am", "sq", "ar", "hy", "as", "asa", "ksf", "az", "bas",
            "bem", "bez", "bm", "eu", "bn", "br", "brx", "bs", "be", "bg",
            "my", "ca", "cgg", "chr", "zh-CN", "zh-TW", "tzm", "kw", "hr",
            "cs", "da", "nl", "dua", "en", "ebu", "ee", "ewo", "eo", "et",
            "fil", "fi", "ff", "fo", "fr", "gl", "ka", "de", "el",
            "gu", "lg", "guz", "ht", "iw", "hi", "ha", "haw", "hu", "is",
            "id", "ig", "ga", "it", "ln", "lag", "dyo", "ja", "kn", "ko",
            "nmg", "kok", "km", "kln", "kl", "kk", "ki", "khq", "kea", "kab",
            "kam", "la", "lv", "lt", "lu", "luo", "luy", "mr", "ml", "mua",
            "mgh", "mg", "mfe", "mer", "mas", "kde", "jmc", "gv", "mk", "ms",
            "mt", "naq", "nd", "ne", "nus", "nyn", "nb", "om", "or", "pa",
            "fa", "pl", "ps", "pt", "rm", "rn", "rof", "ro", "ru", "rw_RW",
            "rwk", "saq", "sbp", "seh", "sg", "si", "sn", "so", "gsw", "sr",
            "sk", "sl", "es", "ksb", "ii", "sw", "sv", "teo", "ti", "to",
            "ta", "te", "th", "tr", "twq", "shi", "dav", "bo", "uk", "ur",
            "uz", "xog", "vai", "vi", "vun", "cy", "yi", "yav", "yo", "dje",
            "zu"};

    /**
     * Default shared preferences. onCreate reassigns this field more than once, and the spinner
     * listeners store "Left", "Leftposition", "Right" and "Rightposition" through it.
     */
    private SharedPreferences prefs;

    /**
     * Set only after applyStoredLanguage has parsed a code. If parsing throws first, it stays null
     * and onConfigurationChanged skips its reapply.
     */
    private Locale locale;

    private TextToSpeech speech;
    private Vibrator vibrator;
    private FrameLayout adContainer;
    /**
     * Shown only from incrementAdCounter.
     */
    GGInterstitialAd interstitialAd;

    // Shows the interstitial once the counter reaches 3, then restarts the count.
    private void incrementAdCounter() {
        // Worked example: from the initial 2, one search moves the counter to 3 with no ad. The
        // next search finds 3, resets it to 1 and may show one. After that, every third search
        // reaches the show branch. The count moves whether or not an ad is loaded or a purchase is
        // stored.
        if (CameraTranslatorApp.adCounter >= 3) {
            CameraTranslatorApp.adCounter = 1;
            // An interstitial is shown only when one is loaded and no purchase is stored.
            if (interstitialAd.isAdLoaded()) {
               if (!PurchaseStore.isPurchased()){
                interstitialAd.show();}

            }
        } else {
            CameraTranslatorApp.adCounter++;

        }
        Log.d("count", "....." + CameraTranslatorApp.adCounter);
    }

    /**
     * When true, search clicks leave the ad counter untouched, so no interstitial is shown from
     * this activity.
     */
    boolean noAds;
    private Context appContext;
    /**
     * Activity-private preferences. Here "firstTime" true, the default when absent, means the rate
     * dialog has not been shown yet, which is the opposite of the same key in the default
     * preferences.
     */
    SharedPreferences activityPrefs;
    SharedPreferences.Editor prefsEditor;
    ImageView searchButton;
    EditText inputText;

    ProgressBar progressBar;
    TextView outputText;


    /**
     * Reads a value such as "English (en)" and keeps the text between the first "(" and the next
     * ")": "English (en)" becomes "en)" and then "en". Without "(" the whole string is kept.
     * Without ")" the second substring throws StringIndexOutOfBoundsException before any locale is
     * set, and onCreate swallows it. The code becomes the locale of the application resources and
     * is also kept in the locale field, so onConfigurationChanged can put it back later.
     */
    private void applyStoredLanguage() {
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String lang1 = prefs.getString(getString(R.string.sp_key_selectlanguage) ,"English (en)");
        CameraTranslatorApp.languageCode = lang1;
        lang1 = lang1.substring(lang1.indexOf("(") + 1);
        CameraTranslatorApp.languageCode = lang1;
        lang1 = lang1.substring(0, lang1.indexOf(")"));
        CameraTranslatorApp.languageCode = lang1;
        System.out.println(CameraTranslatorApp.languageCode);
        Context context = getApplicationContext();
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = new Locale(CameraTranslatorApp.languageCode);
        locale = new Locale(CameraTranslatorApp.languageCode);
        resources.updateConfiguration(config, resources.getDisplayMetrics());

    }

    /**
     * Runs fetchResponse on a background thread and handles its string on the main thread.
     * onPreExecute shows the progress bar, and each path through onPostExecute hides it again.
     */
    private class TranslateTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            return fetchResponse(urls[0]);
        }

        @Override
        protected void onPostExecute(String response) {
            // This is the text fetchResponse returns when the request threw.
            if (response.equals("[\"ERROR\"]")) {
                Toast.makeText(getBaseContext(),
                        getResources().getString(R.string.connectionfail), Toast.LENGTH_LONG)
                        .show();
                TranslateActivity.this.progressBar.setVisibility(View.GONE);
                return;
            }
            // fetchResponse returns an empty string when the server answered with a status other
            // than 200 or sent an empty body.
            if (response.length() == 0) {
                TranslateActivity.this.outputText.setText(getResources().getString(
                        R.string.language_not));
            } else {
                try {
                    // Expects an array whose first element lists segments, and takes the first
                    // string of each: [[["Hola ","Hello "],["mundo","world"]]] yields "Hola
                    // mundo". A parse failure is only logged and leaves the previous output text
                    // in place.
                    JSONArray jsonArray = new JSONArray(response);
                    String translatedText = "";
                    for (int i = 0; i < jsonArray.getJSONArray(0).length(); i++) {
                        translatedText = translatedText + jsonArray.getJSONArray(0).getJSONArray(i).getString(0);
                    }
                    // Vibrates for 100 ms only after a successful parse.
                    TranslateActivity.this.vibrator.vibrate(100);
                    TranslateActivity.this.outputText.setText(translatedText);
                } catch (Exception e) {
                    Log.d("JSONFeedTask", e.getLocalizedMessage());
                }
            }
            // Reached after both the empty case and the parsed case, including a logged parse
            // failure, so the progress bar does not stay visible once a response arrives.
            TranslateActivity.this.progressBar.setVisibility(View.GONE);
        }

        protected void onPreExecute() {
            TranslateActivity.this.progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the app's store page by its package name. If no app can handle the view intent, the
     * toast is shown instead of letting the exception escape.
     */
    private void openPlayStore() {
        Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find playstore app", Toast.LENGTH_LONG).show();
        }
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void translate(String src) throws UnsupportedEncodingException {
        // Percent-encodes the text as UTF-8 so that characters such as "&" or spaces cannot split
        // the query: "a&b c" becomes "a%26b+c". UTF-8 is a charset every Java platform must
        // support, so encode does not throw here.
        src = URLEncoder.encode(src, "UTF-8");
        // Uses the codes last stored by the two spinners. The system property translate.endpoint
        // points the request at another server, such as the stand-in on this machine.
        new TranslateTask().execute(System.getProperty("translate.endpoint", "https://translate.googleapis.com") + "/translate_a/single?client=gtx&sl=" + CameraTranslatorApp.sourceLanguage + "&tl=" + CameraTranslatorApp.targetLanguage + "&dt=t&ie=UTF-8&oe=UTF-8&q=" + src);
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (view != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns true once per activity preference file. The first call sets "firstTime" to false and
     * writes it with commit(), which blocks until stored, so later calls and later launches return
     * false.
     */
    public boolean isFirstRun() {
        if (this.activityPrefs.getBoolean("firstTime", true)) {
            this.prefsEditor.putBoolean("firstTime", false);
            this.prefsEditor.commit();
            this.prefsEditor.apply();
            return true;
        }
        return false;
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isAvailable = false;
        // True only when an active network exists and reports connected. A network that is still
        // connecting counts as unavailable.
        if (manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isConnected()) {
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * Downloads the body of a GET request as one string. A 200 response is read line by line;
     * readLine strips the line breaks, so lines are joined with nothing between them, which leaves
     * JSON intact. Any other status leaves the result empty. A thrown exception appends the
     * ["ERROR"] marker that onPostExecute checks for. The connection manager is shut down in every
     * case.
     */
    public String fetchResponse(String url) {
        StringBuilder inputStreamData = new StringBuilder();
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpResponse response = client.execute(new HttpGet(url));
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream inputStream = response.getEntity().getContent();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    inputStreamData.append(readLine);
                }
                inputStream.close();
            } else {
                Log.d("JSON", "Failed to download file");
            }
        } catch (Exception e) {
            Log.d("readJSONFeed", e.getLocalizedMessage());
            inputStreamData.append("[\"ERROR\"]");
        } finally {
            client.getConnectionManager().shutdown();
        }
        return inputStreamData.toString();
    }

    /**
     * Shows a cancelable rating dialog built from rate_dialog and acts on the star count when OK
     * is pressed. Only 4 or 5 stars lead on to the store page.
     */
    public void showRateDialog() {
        final Dialog dialog = new Dialog(TranslateActivity.this, R.style.AdsDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.setContentView(R.layout.rate_dialog);
        dialog.setCancelable(true);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView btnCancel = dialog
                .findViewById(R.id.img_dialo_cancel);
        ImageView btnOk = dialog.findViewById(R.id.img_dialog_ok);
        final RatingBar ratingBar = dialog
                .findViewById(R.id.ratingBar);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast drops any fraction, so 3.5 stars counts as 3 and only dismisses the
                // dialog.
                int rate = (int) ratingBar.getRating();
                if (rate == 0) {
                    Toast.makeText(getApplicationContext(),
                            "Please give rate...", Toast.LENGTH_LONG).show();
                    Vibrator v1 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    // Alternates off and on durations in milliseconds, starting with a 0 ms wait.
                    // The -1 passed to vibrate plays the pattern once without repeating.
                    long[] pattern = {0, 50, 50, 50, 50, 100};
                    v1.vibrate(pattern, -1);
                } else if (rate == 1) {
                    dialog.dismiss();
                } else if (rate == 2) {
                    dialog.dismiss();
                } else if (rate == 3) {
                    dialog.dismiss();
                } else if (rate == 4 || rate == 5) {
                    dialog.dismiss();
                    openPlayStore();
                }
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 100 is used. The first entry of the
        // recognizer's result list replaces the input text.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            this.inputText.setText(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0));
        }
    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        finish();
        // Resetting to 2 means that after the activity is reopened, the first search moves the
        // counter to 3 and the second one reaches the show branch.
        CameraTranslatorApp.adCounter = 2;
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        hideKeyboard();
        vibrator.vibrate(30);

        // Clicks from any other view only hide the keyboard and vibrate.
        if (v.getId() == R.id.btnSearch) {
            // The counter advances before the input is checked, so an empty or over-long input
            // still counts toward the next interstitial.
            if (noAds) {
                Log.d("noads", "one day not completed");
            } else {
                incrementAdCounter();
            }
            String message;
            // Length decides the path. Zero characters gives the enter_text toast. From 1 to 1499
            // characters the text is translated when a network is up. 1500 or more gives the limit
            // toast.
            if (inputText.getText().toString().length() <= 0) {
                message = getResources().getString(R.string.enter_text);
            } else if (inputText.getText().toString().length() < 1500) {
                if (isNetworkAvailable(this)) {
                    try {
                        translate(inputText.getText().toString());
                        // Returning here skips the toast. A failed translate call also returns
                        // without any message.
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                message = "Check Internet Connection";
            } else {
                message = getResources().getString(R.string.text_limkt_over);
            }
            showToast(message);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the stored locale, also as the JVM default, so the new configuration keeps the
        // chosen language instead of the one the system passed in. Nothing changes when no stored
        // locale was parsed.
        if (this.locale != null) {
            newConfig.locale = this.locale;
            Locale.setDefault(this.locale);
            getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // In the default preferences, "firstTime" true means this setup has already run. On the
        // first launch the flag is absent, so every key in that file is cleared, including saved
        // spinner positions and the language choice. The flag is then written with commit(), so
        // the clear happens only once.
        SharedPreferences firstRun = PreferenceManager.getDefaultSharedPreferences(this);
        if (!firstRun.getBoolean("firstTime", false)){
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            prefs.edit().clear().commit();
            SharedPreferences.Editor editor = firstRun.edit();
            editor.putBoolean("firstTime",true);
            editor.commit();
        }
        try {
            // Runs before setContentView, so the locale of the resources has already changed when
            // the layout is inflated. A malformed stored value is ignored and the current locale
            // stays.
            applyStoredLanguage();
        } catch (Exception e) {
        }
        setContentView(R.layout.activity_trans);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // This is the file isFirstRun reads.
        this.activityPrefs = getPreferences(MODE_PRIVATE);
        this.prefsEditor = this.activityPrefs.edit();

        // The rate dialog appears only on the first creation that finds "firstTime" missing or
        // true in the activity preferences.
        if (isFirstRun()) {
            showRateDialog();
        }
            // isPurchased returns false until a PurchaseStore has been constructed in this
            // process, so the bottom ad also loads in that case.
            if(!PurchaseStore.isPurchased()){

            final AdLoadCallback listener = new AdLoadCallback() {
                @Override
                public void onAdLoaded() {
                    Log.d("GGADS", "Ad Loaded");
                }

                @Override
                public void onAdLoadFailed(AdErrors errorObj) {
                    Log.d("GGADS", "Ad Load Failed " + errorObj);
                }

                @Override
                public void onUiiOpened() {
                    Log.d("GGADS", "Uii Opened");
                }

                @Override
                public void onReadyForRefresh() {
                    Log.d("GGADS", "Ad Ready for refresh");
                }
                @Override
                public void onUiiClosed() {
                    Log.d("GGADS", "Uii closed");
                }
            };

            final GGAdview ggBottomNativeAdView = findViewById(R.id.ggBottomNativeAdView);
            ggBottomNativeAdView.loadAd(listener);
        }

        // The interstitial is created and loaded even when a purchase is stored. The purchase
        // check happens only when incrementAdCounter decides to show it.
        interstitialAd = new GGInterstitialAd(this, "float-6892");

        final GGInterstitialEventsListener listener = new GGInterstitialEventsListener() {
            @Override
            public void onAdLoaded() {
                Log.d("GGADS", "Ad Loaded");
            }

            @Override
            public void onAdLoadFailed(AdErrors errorObj) {
                Log.d("GGADS", "Ad Load Failed " + errorObj);
            }

            @Override
            public void onAdShowFailed() {
                Log.d("GGADS", "Ad Show failed");
            }

            @Override
            public void onAdOpened() {
                Log.d("GGADS", "Ad Opened");
            }
            @Override
            public void onAdClosed() {
                Log.d("GGADS", "Ad Closed trans act");
                // Loads the next ad after every close, as after listener registration.
                interstitialAd.loadAd();
            }
        };

        // The listener is set before the first loadAd so that load results are reported to it.
        interstitialAd.setListener(listener);
        interstitialAd.loadAd();

        ImageView back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        appContext = getApplicationContext();

        // Defaults to false when the launching intent has no "booleannoads" extra.
        this.noAds = getIntent().getBooleanExtra("booleannoads", false);
        if (this.noAds) {
            Log.d("noads", "one day not completed");
        } else {
            this.adContainer = findViewById(R.id.ad_view_container);
            this.adContainer.post(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
        if (this.noAds) {
            Log.d("noads", "one day not completed");
        }

        // Reassigned from the application context. The spinner listeners below write through this
        // handle.
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);

        Spinner s = findViewById(R.id.spinner);
        s.setAdapter(new LeftLanguageAdapter(this, android.R.layout.simple_dropdown_item_1line, LANGUAGE_NAMES));

        // Restores the last left position, defaulting to 35 (English). The position is what maps
        // back to a code, since LANGUAGE_CODES[position] is written on every selection.
        s.setSelection(prefs.getInt("Leftposition", 35));
        s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                hideKeyboard();
                // Child 0 is the item shown in the closed spinner. It can be null before layout,
                // hence the check.
                TextView tv = (TextView) adapter.getChildAt(0);
                if (tv != null) {
                    tv.setTextColor(Color.parseColor("#3663fd"));
                }

                // Stores both the code and the position: the position restores the spinner, and
                // the code is what translate() ends up sending through sourceLanguage.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("Left", LANGUAGE_CODES[position]);
                editor.putInt("Leftposition", position);
                editor.apply();
                CameraTranslatorApp.sourceLanguage = LANGUAGE_CODES[position];
                // apply() updates the in-memory preferences at once, so this read returns the code
                // just written, and the non-empty branch sets sourceLanguage again to the same
                // value. The empty branch would store English's code.
                String source = prefs.getString("Left", "");
                if (source.equalsIgnoreCase("")) {
                    editor.putString("Left", LANGUAGE_CODES[35]);
                    editor.apply();
                } else {
                    CameraTranslatorApp.sourceLanguage = source;
                    Log.d(source, source);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        s = findViewById(R.id.spinner1);
        s.setAdapter(new RightLanguageAdapter(this, android.R.layout.simple_dropdown_item_1line, LANGUAGE_NAMES));
        // Defaults to 132, Spanish, matching the initial targetLanguage.
        s.setSelection(prefs.getInt("Rightposition", 132));
        s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                hideKeyboard();
                TextView tv = (TextView) adapter.getChildAt(0);
                if (tv != null) {
                    tv.setTextColor(Color.parseColor("#3663fd"));
                }

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("Right", LANGUAGE_CODES[position]);
                editor.putInt("Rightposition", position);
                editor.apply();
                // Same read-back as the left spinner. Unlike there, an empty value returns before
                // targetLanguage is assigned, so the previous target stays in use.
                String target = prefs.getString("Right", "");
                if (target.equalsIgnoreCase("")) {
                    editor.putString("Right", LANGUAGE_CODES[132]);
                    editor.apply();
                    return;
                }
                CameraTranslatorApp.targetLanguage = target;
                Log.d("slected language = " + CameraTranslatorApp.sourceLanguage, CameraTranslatorApp.targetLanguage);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        this.searchButton = findViewById(R.id.btnSearch);

        this.inputText = findViewById(R.id.etInput);
        // Prefills the input with the "data" extra of the launching intent.
        this.inputText.setText(getIntent().getStringExtra("data"));

        this.outputText = findViewById(R.id.tvOutput);
        this.progressBar = findViewById(R.id.progressBar1);

        // Only the search button reaches onClick. The text watcher and editor-action callbacks are
        // registered, but their bodies are empty or just return false.
        this.searchButton.setOnClickListener(this);
        this.inputText.addTextChangedListener(this);
        this.inputText.setOnEditorActionListener(this);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }


    @Override
    public void onDestroy() {
        if (this.speech != null) {
            this.speech.stop();
            this.speech.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false does not consume the action, so the default handling for the keyboard
        // action still runs.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {

    }


    /**
     * Forces black text on the closed view and on the dropdown rows. getDropDownView calls
     * super.getView, so the rows are built exactly like the closed view from the layout passed in.
     */
    private class LeftLanguageAdapter extends ArrayAdapter<String> {
        LeftLanguageAdapter(Context context, int resourceId, String[] languages) {
            super(context, resourceId, languages);
        }

        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            ((TextView) view.findViewById(android.R.id.text1)).setTextColor(Color.BLACK);
            return view;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            ((TextView) view.findViewById(android.R.id.text1)).setTextColor(Color.BLACK);
            return view;
        }
    }

    /**
     * Same behaviour as LeftLanguageAdapter, used for the target spinner.
     */
    private class RightLanguageAdapter extends ArrayAdapter<String> {
        RightLanguageAdapter(Context context, int resourceId, String[] languages) {
            super(context, resourceId, languages);
        }

        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            ((TextView) view.findViewById(android.R.id.text1)).setTextColor(Color.BLACK);
            return view;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            ((TextView) view.findViewById(android.R.id.text1)).setTextColor(Color.BLACK);
            return view;
        }
    }
}
