/*
 * Home screen that lets the user take a photo or pick one from the gallery, crop it, run on-device
 * text recognition on it and open TranslateActivity with the text found, or open TranslateActivity
 * empty. A tap sets one of three pending-action flags, and camera and gallery taps first go
 * through a runtime permission request. startPendingAction then either runs the action at once
 * when ads are off, or sends it through runPendingActionWithAd, which may show an interstitial and
 * resume the action when the ad closes. Image results come back through onActivityResult in this
 * order: picker or camera, then cropper, then decodeSampledBitmap and recognizeText. Counters on
 * CameraTranslatorApp and an ads-off preference, cleared once more than a day has passed since
 * install, decide when ads load and show.
 */
package com.cydevio.cameratranslator;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.google.android.material.navigation.NavigationView;
import com.greedygame.core.adview.general.AdLoadCallback;
import com.greedygame.core.adview.general.GGAdview;
import com.greedygame.core.interstitial.general.GGAutoRefreshInterstitialAd;
import com.greedygame.core.interstitial.general.GGInterstitialAd;
import com.greedygame.core.interstitial.general.GGInterstitialEventsListener;
import com.greedygame.core.models.general.AdErrors;
import com.onesignal.OneSignal;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class StartActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{

    private RelativeLayout cameraCard, galleryCard, translatorCard;
    private  ImageView moreAppsButton, rateUsButton;
    /**
     * Pending-action flags. Each is set when the user asks for translate, gallery or camera, and
     * cleared by the matching proceed or open method once the action runs. When more than one is
     * set, translate wins, then gallery, then camera.
     */
    private  boolean translateRequested = false;
    private boolean galleryRequested = false;
    private boolean cameraRequested = false;
    private String logTag = "Low Storage";//Low Storage for Text API
    private AdView bannerAdView;
    /**
     * The Uri the camera app is told to write its photo to. launchCamera sets it, and it is read
     * back when request code 10 returns, because that result carries no image data of its own.
     */
    private Uri photoUri;
    private Vibrator vibrator;
    private FrameLayout adViewContainer;
    private AdView rectangleAdView, learnAdView;

    SharedPreferences preferences;
    /**
     * Read once in onCreate from the "locked" preference. When true, banner ads are not loaded,
     * actions skip the interstitial path and onResume leaves tempIndex alone.
     */
    Boolean noAds;
    /**
     * Day-only pattern for the stored install date, so a parsed date lands on midnight of that day
     * in the default time zone.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Interstitial shown between user actions. Its close listener resumes whichever action was
     * deferred.
     */
    GGInterstitialAd interstitialAd;
    /**
     * Second interstitial, whose close listener opens the exit dialog and loads the next ad.
     */
    GGInterstitialAd autoRefreshInterstitialAd;
    /**
     * Built in onCreate on the application context and only asked whether detection is
     * operational; recognizeText builds its own recognizer for each scan. Released in onDestroy.
     */
    private TextRecognizer textRecognizer;

    /**
     * Opens the system content picker for any image type under request code 11; the chosen image
     * comes back in onActivityResult. It sets AppOpenManager.skipAppOpenAd before leaving for the
     * picker and clears galleryRequested so the action does not run twice.
     */
    private void openGallery(){
        AppOpenManager.skipAppOpenAd = true;
        galleryRequested = false;
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 11);
    }

    /**
     * Each proceed method clears its own flag before running the action, so a later ad-close or
     * permission callback that checks the flags does not run it again.
     */
    private void proceedToCamera() {
        cameraRequested = false;
        launchCamera();
    }

    private void proceedToGallery() {
        galleryRequested = false;
        openGallery();
    }

    private void proceedToTranslate() {
        translateRequested = false;
        openTranslate();
    }

    /**
     * Reads the image at uri twice: a bounds-only pass to learn its size, then a downsampled
     * decode aimed at about 600 px. Each pass opens a fresh stream because the first one is
     * consumed. Throws IOException when the content resolver cannot open the uri.
     */
    private Bitmap decodeSampledBitmap(@NonNull Context context, @NonNull Uri uri) throws IOException {
        int reqWidth = 600;
        int reqHeight = 600;

        // First, we decode the image using a BitmapFactory.Options instance that tells the decoder to only decode the image's dimensions (not the content).
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap;
        try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
            // With inJustDecodeBounds set, the decoder returns no bitmap and only fills outWidth
            // and outHeight.
            bitmap = BitmapFactory.decodeStream(stream, null, options);
        }
        final int width = options.outWidth;
        final int height = options.outHeight;

        // The sample size is the smaller of the two ratios between the image's dimensions and the requested ones.
        int sampleSize = Math.min(width / reqWidth, height / reqHeight);

        // Now we use this sampleSize to generate a bitmap specified by it. Notice that options.inJustDecodeBounds is now false.
        options.inJustDecodeBounds = false;
        // Example: a 3000x2000 photo gives min(5, 3) = 3, which the decoder rounds down to the
        // power of two 2, giving 1500x1000. An image narrower or shorter than 600 px gives 0, and
        // the decoder treats any value of 1 or less as full size.
        options.inSampleSize = sampleSize;
        try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(stream, null, options);
        }
        return bitmap;
    }

    //Open Translate Activity
    private void openTranslate(){
        translateRequested = false;
        // Opens TranslateActivity with no text and passes the ads-off flag under "booleannoads",
        // then clears the app-open-ad skip flag.
        Intent intent=new Intent(StartActivity.this,TranslateActivity.class);
        intent.putExtra("booleannoads", noAds);
        startActivity(intent);
        AppOpenManager.skipAppOpenAd = false;
    }

    /**
     * Asks for confirmation. Yes finishes the activity and sets CameraTranslatorApp.tempLevel to
     * 1, the counter runPendingActionWithAd compares against 2 before it shows an interstitial. No
     * only closes the dialog.
     */
    private void showExitDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Exit App")
                .setMessage("Are you sure you want to close this App?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        CameraTranslatorApp.tempLevel = 1;
                    }
                })
                .setNegativeButton("No", null);
        builder.show();

    }

    /**
     * Alternates on CameraTranslatorApp.tempCount. A count of 0 runs the pending action at once
     * and raises the count to 1. The next call sees 1, resets it to 0 and may show the
     * interstitial first. So at most every second action can be preceded by an ad; for example,
     * actions A, B, C and D go A direct, B ad-eligible, C direct, D ad-eligible.
     */
    private void runPendingActionWithAd(){
        if(CameraTranslatorApp.tempCount >= 1){
            CameraTranslatorApp.tempCount = 0;

            // An ad is shown only when one is loaded and tempLevel has reached 2. When it is
            // shown, the action waits for the interstitial's onAdClosed listener, which runs it
            // with the same priority order.
            if(interstitialAd.isAdLoaded() && CameraTranslatorApp.tempLevel >= 2) {
                // A purchaser never sees the ad; the action runs now and tempLevel still rises.
                if(!PurchaseStore.isPurchased()){
                    interstitialAd.show();
                } else {
                    //open actul activity because purchase active
                    CameraTranslatorApp.tempLevel++;
                    if(!translateRequested){
                        if(galleryRequested){
                            proceedToGallery();
                        } else if(cameraRequested){
                            proceedToCamera();
                        }
                    } else {
                        proceedToTranslate();
                    }
                }

            } else { //Open actul activity because no ad
                // No ad is ready, or tempLevel is below 2, so the action runs now and tempLevel
                // rises. After the exit dialog resets the level to 1, one ad-eligible action has
                // to pass without an ad before ads can show again.
                CameraTranslatorApp.tempLevel++;

                // Translate is checked first, so it wins over a gallery or camera flag that is
                // still set.
                if(!translateRequested){
                    if(galleryRequested){
                        proceedToGallery();
                    } else if(cameraRequested){
                        proceedToCamera();
                    }
                } else {
                    proceedToTranslate();
                }
            }

            Log.d("VariableUser.firstcount", "....." + CameraTranslatorApp.tempCount);

        } else {
            //No count 0 and open next activity

            if(translateRequested){
                proceedToTranslate();
            } else if(galleryRequested){
                proceedToGallery();
            } else if(cameraRequested){
                proceedToCamera();
            }

            // The count is raised after the action, which makes the next call ad-eligible.
            CameraTranslatorApp.tempCount++;
        }
    }

    /**
     * Builds a short-lived recognizer for this bitmap and releases it in the finally block, even
     * when detection throws. Blocks are put in reading order, joined with a blank line between
     * them, and the text goes to TranslateActivity under "data".
     */
    private void recognizeText(Bitmap bitmap) {
        TextRecognizer recognizer = new TextRecognizer.Builder(this).build();
        try {
            Frame frame = new Frame.Builder().setBitmap(bitmap).build();
            SparseArray<TextBlock> blocks = recognizer.detect(frame);
            List<TextBlock> blocksList = new ArrayList<>();

            // The detector returns a SparseArray keyed by block id, so the values are copied into
            // a list that can be sorted by position.
            for (int index = 0; index < blocks.size(); index++) {
                blocksList.add(blocks.valueAt(index));
            }

            Collections.sort(blocksList, new Comparator<TextBlock>() {
                @Override
                public int compare(TextBlock o1, TextBlock o2) {
                    // Orders blocks by top edge, and by left edge when the tops are equal.
                    // Example: blocks at (top 40, left 300), (top 100, left 200) and (top 100,
                    // left 50) sort as the top-40 block, then the left-50 block, then the left-200
                    // block.
                    int diffOfTops = o1.getBoundingBox().top - o2.getBoundingBox().top;
                    int diffOfLefts = o1.getBoundingBox().left - o2.getBoundingBox().left;
                    if (diffOfTops != 0) {
                        return diffOfTops;
                    }
                    return diffOfLefts;
                }
            });

            StringBuilder detectedText = new StringBuilder();
            for (TextBlock textBlock : blocksList) {
                // Blocks with no value are skipped, but they still count toward the empty check
                // below.
                if (textBlock != null && textBlock.getValue() != null) {

                    detectedText.append(textBlock.getValue());
                    detectedText.append("\n\n");
                }
            }

            // An empty list means nothing was detected, so no activity starts and only a toast is
            // shown.
            if (blocksList.size() == 0) {
                showToast("Scan Failed: Found nothing to scan");
            } else {
                Intent intent = new Intent(StartActivity.this, TranslateActivity.class);
                intent.putExtra("data", detectedText.toString());
                intent.putExtra("booleannoads", noAds);
                this.startActivity(intent);
                AppOpenManager.skipAppOpenAd = false;
            }
        } finally {
            recognizer.release();
        }


    }

    /**
     * Sets up ads, the install-date check, the action cards, the drawer and the sharing buttons.
     * Both interstitials are created before any click listener is attached, and that order matters
     * because runPendingActionWithAd reads interstitialAd.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start);

        // Asks the push notification SDK to show its permission prompt.
        OneSignal.promptForPushNotifications();

        preferences = getPreferences(MODE_PRIVATE);
        // Read before the install-date check below, so clearing "locked" there only takes effect
        // on a later onCreate.
        noAds = preferences.getBoolean("locked", false);

        // The bottom native ad loads only for non-purchasers, and its callbacks only log.
        if(!PurchaseStore.isPurchased()) {

            GGAdview nativeAdView = findViewById(R.id.ggBottomNativeAdView);
            nativeAdView.loadAd(new AdLoadCallback() {
                @Override
                public void onAdLoadFailed(AdErrors adError) {
                    Log.d("GGADS", "Ad Load Failed " + adError);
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

                @Override
                public void onAdLoaded() {
                    Log.d("GGADS", "Ad Loaded");
                }
            });
        }

        // initialize the interstitial ad
        autoRefreshInterstitialAd = new GGAutoRefreshInterstitialAd(StartActivity.this, "float-10180");

        // Closing this interstitial opens the exit dialog and starts loading the next ad.
        GGInterstitialEventsListener autoRefreshInterstitialListener = new GGInterstitialEventsListener() {

            @Override
            public void onAdLoadFailed(AdErrors adError) {
                Log.d("GGADS", "Ad Load Failed " + adError);
            }

            @Override
            public void onAdShowFailed() {
                Log.d("GGADS", "Ad Show failed");
            }

            @Override
            public void onAdClosed() {
                Log.d("GGADS", "Ad Closed start act");
                showExitDialog();
                autoRefreshInterstitialAd.loadAd();

            }

            @Override
            public void onAdLoaded() {
                Log.d("GGADS", "Ad Loaded");
                // ad is ready to be shown
            }

            @Override
            public void onAdOpened() {
                Log.d("GGADS", "Ad Opened");
            }
        };

        autoRefreshInterstitialAd.setListener(autoRefreshInterstitialListener);
        // First load; later loads happen in onAdClosed.
        autoRefreshInterstitialAd.loadAd();

        // initialize the interstitial ad
        interstitialAd = new GGAutoRefreshInterstitialAd(StartActivity.this, "float-6891");

        // Closing this interstitial reloads it and then resumes the action that
        // runPendingActionWithAd deferred, checking translate, then gallery, then camera.
        GGInterstitialEventsListener interstitialListener = new GGInterstitialEventsListener() {

            @Override
            public void onAdLoadFailed(AdErrors adError) {
                Log.d("GGADS", "Ad Load Failed " + adError);
            }

            @Override
            public void onAdShowFailed() {
                Log.d("GGADS", "Ad Show failed");
            }

            @Override
            public void onAdClosed() {
                Log.d("GGADS", "Ad Closed start act");
                // Reloading before continuing means an ad can be ready for the next ad-eligible
                // action.
                interstitialAd.loadAd();

                if(translateRequested){
                    proceedToTranslate();
                } else if(galleryRequested){
                    proceedToGallery();
                } else if(cameraRequested){
                    proceedToCamera();
                }
            }

            @Override
            public void onAdLoaded() {
                Log.d("GGADS", "Ad Loaded");
                // ad is ready to be shown
            }

            @Override
            public void onAdOpened() {
                Log.d("GGADS", "Ad Opened");
            }
        };

        interstitialAd.setListener(interstitialListener);
        interstitialAd.loadAd();

        // The first launch stores today's date. Later launches count whole days since that date
        // and clear the "locked" preference once the count is over 1.
        String installDateString = preferences.getString("InstallDate", null);
        if (installDateString == null) {
            SharedPreferences.Editor editor = preferences.edit();
            Date d = new Date();
            editor.putString("InstallDate", dateFormat.format(d));
            // commit writes the date to disk before onCreate goes on.
            editor.commit();
        } else {
            Date installDate = null;
            try {
                installDate = dateFormat.parse(installDateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Date curDate = new Date();
            // Integer division by 86,400,000 ms drops the remainder. Example: with the install
            // date parsed as midnight, 2 days and 5 hours later gives 2, which is over 1, so
            // locked is cleared; 1 day and 23 hours later gives 1 and nothing changes.
            long dayNo = (curDate.getTime() - installDate.getTime()) / (1000 * 60 * 60 * 24);
            if (dayNo > 1) {
                preferences.edit().putBoolean("locked", false).apply();
            }
        }

        // With ads off, the banners are never loaded, so the ad view fields stay null and the
        // lifecycle methods skip them.
        if(noAds){
            Log.d("noads", "one day not completed");
        }else {

            loadBannerAds();

            adViewContainer = findViewById(R.id.ad_view_container);
            adViewContainer.post(new Runnable() {
                @Override
                public void run() {
                }
            });

        }

        cameraCard = findViewById(R.id.cvcamera);
        // Used for a 30 ms tap feedback on each action.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        translatorCard = findViewById(R.id.btntranslatordir);
        // Translate needs no permission, so its flag is set here and the action starts at once.
        translatorCard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                translateRequested = true;
                vibrator.vibrate(30);

                startPendingAction();

            }
        });

        galleryCard = findViewById(R.id.cvgallery);
        // Gallery only requests permission under code 20. galleryRequested is set when
        // onRequestPermissionsResult reports a grant.
        galleryCard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                vibrator.vibrate(30);

                // Android 13 and later ask for READ_MEDIA_IMAGES; older versions ask for
                // WRITE_EXTERNAL_STORAGE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Code for Android 13 and higher
                    ActivityCompat.requestPermissions(StartActivity.this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 20);


                }else {
                    // Code for devices lower than Android 13
                    ActivityCompat.requestPermissions(StartActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 20);

                }
            }
        });

        textRecognizer = new TextRecognizer.Builder(getApplicationContext()).build();

        // Camera uses the same permission split under code 21, and cameraRequested is set on
        // grant.
        cameraCard.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view)
        {
            vibrator.vibrate(30);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Code for Android 13 and higher
                ActivityCompat.requestPermissions(StartActivity.this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 21);


            }else {
                // Code for devices lower than Android 13
                ActivityCompat.requestPermissions(StartActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 21);

            }
        }
        });


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        // The default drawer indicator is turned off and replaced by the drawable set below, so
        // the click listener has to open the drawer itself.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(GravityCompat.START);
            }
        });
        toggle.setHomeAsUpIndicator(R.drawable.drawer_menu);


        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        rateUsButton = findViewById(R.id.btnrateus);
        rateUsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // Opens the store page for this app by its package name.
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        });

        findViewById(R.id.btnshareapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // Shares the app name and the store link for this package as plain text.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) +"App Download From Here : \n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(sharingIntent);
            }
        });

        moreAppsButton = findViewById(R.id.btnmoreapps);
        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/developer?id=Sample Studio")));
            }
        });

        // Only shows a message dialog; nothing here changes the "locked" preference.
        findViewById(R.id.ic_noads).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(StartActivity.this);
                builder.setMessage("GET ADS FREE VERSION FOR ONE DAY IF YOU COMPLETE THIS REWARD");
                builder.setCancelable(true);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

    }

    /**
     * Loads both banner views. It runs only when ads are on, and whether these fields are non-null
     * is what onPause, onResume and onDestroy check.
     */
    public void loadBannerAds() {
        rectangleAdView = findViewById(R.id.mr_banner);
        AdRequest adRequestRectangle = new AdRequest.Builder().build();
        rectangleAdView.loadAd(adRequestRectangle);

        learnAdView = findViewById(R.id.adViewLearn);
        AdRequest adRequestLearn = new AdRequest.Builder().build();
        learnAdView.loadAd(adRequestLearn);

    }

    /**
     * Builds the camera output path: a directory literally named picture.jpg under the app's
     * external Pictures folder, with filename inside it, e.g.
     * .../Pictures/picture.jpg/picture.jpg. A failed mkdirs is only logged, and the File is
     * returned anyway.
     */
    public File getPictureFile(String filename) {
        File file = new File(
                this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "picture.jpg");

        // Make sure that we have a directory to work with
        if (!file.exists() && !file.mkdirs()) {
            Log.d("picture.jpg", "failed to create directory");
        }
        return new File(file.getPath() + File.separator + filename);
    }

    /**
     * Shared entry point for all three actions after any needed permission is granted. With ads
     * off, the action runs at once through the open methods, each of which clears its own flag;
     * otherwise it goes through runPendingActionWithAd.
     */
    public void startPendingAction(){
        if (noAds) {
            Log.d("noads", "one day not completed");
            if(translateRequested){
                openTranslate();
            }else if(galleryRequested){
                openGallery();
            } else if(cameraRequested){
                launchCamera();
            }
        }else {
            runPendingActionWithAd();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // 11 is the gallery picker and 10 the camera. Both pass the image to the cropper.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            // The picker returns the chosen image's Uri in data, which is what the cropper is
            // started with.
            if (data != null) {
                //new cropper
                CropImage.activity(data.getData()).setBorderLineColor(getResources().getColor(R.color.maincolors))
                        .setGuidelines(CropImageView.Guidelines.ON).start(this);
            }else {
                showToast("Failed to load Image");
            }
        }
        if (requestCode == 10 && resultCode == RESULT_OK) {
            // The camera result carries no Uri, so the Uri saved by launchCamera is used.
            if(photoUri != null){
                CropImage.activity(photoUri).setBorderLineColor(getResources().getColor(R.color.maincolors))
                        .setGuidelines(CropImageView.Guidelines.ON).start(this);
            }else {
                showToast("Failed to load Image");
            }

        }
        // A cropper result that is neither OK nor the crop error code, such as a cancel, matches
        // neither branch and does nothing.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK)
            {
                // Uri of the cropped image written by the cropper.
                Uri resultUri = result.getUri();

                try {
                    // Any exception from decoding or recognition is caught below and shown as a
                    // load failure.
                    Bitmap bitmap = decodeSampledBitmap(this,resultUri);
                    // Recognition runs only when the detector is ready and the decode produced a
                    // bitmap. Otherwise the branch below explains why.
                    if (textRecognizer.isOperational() && bitmap != null) {
                        recognizeText(bitmap);

                    } else {
                        if (!textRecognizer.isOperational()) {
                            new AlertDialog.Builder(StartActivity.this)
                                    .setMessage("Text recognizer could not be set up on your " +
                                            "device :(").show();
                        }

                        Log.w(logTag, "Detector dependencies are not yet available.");

                        // Check for low storage.  If there is low storage, the native library
                        // will not be downloaded, so detection will not become operational.
                        IntentFilter lowStorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
                        // Registering a null receiver returns the current sticky broadcast for the
                        // filter without keeping a registration, so a non-null result means the
                        // low-storage state is active.
                        boolean hasLowStorage = registerReceiver(null, lowStorageFilter) != null;

                        if (hasLowStorage) {
                            Toast.makeText(this, R.string.low_storage_error, Toast.LENGTH_LONG).show();
                            Log.w(logTag, getString(R.string.low_storage_error));
                        }
                    }

                } catch (Exception e) {
                    showToast("Failed to load Image");
                    Log.e("Text API", e.toString());
                }

            }
        else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE)
            {
                // The cropper reports its failure through the result's error.
                Exception error = result.getError();
                Log.e("Errorofcrop", error.toString());
                showToast("Failed to load Image");
            }
        }
    }

    private void launchCamera() {
        AppOpenManager.skipAppOpenAd = true;
        cameraRequested = false;
        // create Intent to take a picture and return control to the calling application
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = androidx.core.content.FileProvider.getUriForFile(StartActivity.this,
                    "com.cydevio.cameratranslator.provider", getPictureFile("picture.jpg"));
        } else {
            photoUri = Uri.fromFile(getPictureFile("picture.jpg"));
        }
        // Because EXTRA_OUTPUT is set, the camera writes the image to this Uri instead of
        // returning it, and onActivityResult reads photoUri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

        // Start the image capture intent to take photo
        startActivityForResult(intent, 10);
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Back first closes an open drawer; only a back press with the drawer closed asks to exit.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else{
            showExitDialog();
        }
    }

    /**
     * Drawer items mirror the home screen cards, but camera and gallery set their flag before the
     * permission request, and a grant sets it again. Every item ends by closing the drawer and
     * returns true so the item shows as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.

        int id = item.getItemId();

        if(id == R.id.dra_camera)
        {
            cameraRequested = true;

            vibrator.vibrate(30);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Code for Android 13 and higher
                ActivityCompat.requestPermissions(StartActivity.this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 21);


            }else {
                // Code for devices lower than Android 13
                ActivityCompat.requestPermissions(StartActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 21);

            }
        } else if(id == R.id.dra_gallery)
        {
            galleryRequested = true;

            vibrator.vibrate(30);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Code for Android 13 and higher
                ActivityCompat.requestPermissions(StartActivity.this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 20);

            }else {
                // Code for devices lower than Android 13
                ActivityCompat.requestPermissions(StartActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 20);

            }

        } else if(id == R.id.dra_translate)
        {
            translateRequested = true;

            vibrator.vibrate(30);

            startPendingAction();

        } else if (id == R.id.nav_rateus) {

            Intent intent= new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(intent);
        } else if (id == R.id.nav_share) {

            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Get Free Camera Translator at here : \n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(sharingIntent);
        } else if (id == R.id.nav_more) {

            Intent intent= new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/developer?id=Sample Studio"));
            startActivity(intent);
        } else if (id == R.id.nav_feedback) {

            String[] TO = {"support@mail.example"};
            String subject = "[Camera Translator] Report";
            String body = "[Report] \n*Enter problem details \n";
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, body);

            // Starting an intent that no app can handle throws ActivityNotFoundException, so the
            // mail intent starts only when some app resolves it.
            if(emailIntent.resolveActivity(getPackageManager()) != null)
            {
                startActivity(emailIntent);
            }
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * learnAdView is assigned together with rectangleAdView in loadBannerAds, so one null check
     * covers both.
     */
    @Override
    public void onDestroy() {
        if (rectangleAdView != null) {
            rectangleAdView.destroy();
            learnAdView.destroy();
        }
        textRecognizer.release();
        super.onDestroy();
    }

    // Called when leaving the activity
    @Override
    public void onPause() {
        // Pauses the banners only when they were loaded.
        if (rectangleAdView != null) {
            rectangleAdView.pause();
            learnAdView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();

        if(rectangleAdView != null) {
            rectangleAdView.resume();
            learnAdView.resume();
        }
        // With ads on, tempIndex cycles 0, 1, 2, 0 on each resume: at 2 or more it resets to 0,
        // otherwise it goes up by one.
        if(!noAds){
            if(CameraTranslatorApp.tempIndex >= 2){
                CameraTranslatorApp.tempIndex = 0;
            }else{
                CameraTranslatorApp.tempIndex++;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Code 20 comes from gallery requests and code 21 from camera requests. A grant sets the
     * matching flag and calls startPendingAction. A denial, or an empty grantResults array as when
     * the request is interrupted, shows a toast and leaves the flags unchanged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 20: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    galleryRequested = true;

                    startPendingAction();

                } else {
                    Toast.makeText(StartActivity.this, "Permission Denied!", Toast.LENGTH_SHORT).show();
                }
                return;
            }

            case 21: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    cameraRequested = true;


                    startPendingAction();

                } else {
                    Toast.makeText(StartActivity.this, "Permission Denied!", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

}
