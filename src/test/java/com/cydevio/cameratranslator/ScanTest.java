/*
 * Robolectric tests for scanning from the start screen. A card click asks for a permission.
 * Granting it starts the gallery chooser or the camera, the picture that comes back goes to the
 * cropper, and the cropped picture is read for text that reaches the translate screen as the
 * "data" extra. The helpers draw test pictures, grant the permission, run the cropper and read the
 * started translate intent. Tests call them in that order because each step takes the next entry
 * that Robolectric recorded for the activity.
 */
package com.cydevio.cameratranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Before
    public void resetCounters() {
        // These fields are static, so values left by one test would otherwise carry into the next.
        CameraTranslatorApp.tempCount = 0;
        CameraTranslatorApp.tempLevel = 2;
    }

    /** A picture with a line of text at each of the given places. */
    static void writePicture(OutputStream out, Object... textsAndPlaces) throws IOException {
        // Every test picture is 800 by 500 and white, with black 40-pixel text.
        Bitmap picture = Bitmap.createBitmap(800, 500, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(40);
        // Arguments come in threes: text, x, then the baseline y. For example ("HELLO WORLD", 40,
        // 80) draws that line at x 40 with its baseline at y 80. With no arguments the picture
        // stays blank, and a count that is not a multiple of three overruns the array.
        for (int i = 0; i < textsAndPlaces.length; i += 3) {
            canvas.drawText((String) textsAndPlaces[i], (int) textsAndPlaces[i + 1], (int) textsAndPlaces[i + 2], paint);
        }
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Closes the caller's stream, including the content provider stream in the camera test, so
        // callers must not write to it again.
        out.close();
    }

    static File pictureFile(Object... textsAndPlaces) throws IOException {
        // Each call makes a new temporary file, so pictures from different tests never share a
        // path.
        File file = File.createTempFile("picture", ".png");
        writePicture(new FileOutputStream(file), textsAndPlaces);
        return file;
    }

    /** Grants the permission that the card asked for, and returns what the app then started. */
    private static ShadowActivity.IntentForResult tapAndGrant(StartActivity activity, int card, int request) {
        activity.findViewById(card).performClick();
        // The click first asks for the permission. Robolectric records this as a start-for-result
        // with the card's request code, and this call takes it off, so the later call sees what
        // the app started after the grant.
        assertEquals(request, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // The same permission name is sent for both cards; the tests tell the two flows apart only
        // by request code.
        activity.onRequestPermissionsResult(request, new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                new int[]{PackageManager.PERMISSION_GRANTED});
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Runs the cropper that the app started and hands its result back. */
    private static void crop(StartActivity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The cropper must be the next thing started for a result, with request code 203.
        assertEquals(203, started.requestCode);
        // Only onCreate runs, and whatever result the cropper has set by then is handed back to
        // the app.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, started.intent).create().get();
        shadowOf(activity).receiveResult(started.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    private static String scannedText(StartActivity activity) {
        // Takes the next plain start. The scan must have ended by opening the translate screen.
        Intent translate = shadowOf(activity).getNextStartedActivity();
        assertEquals(TranslateActivity.class.getName(), translate.getComponent().getClassName());
        return translate.getStringExtra("data");
    }

    @Test
    public void galleryPictureIsCroppedReadAndTranslateScreenOpensWithItsBlocksInOrder() throws IOException {
        StartActivity activity = StartScreenTest.start();
        ShadowActivity.IntentForResult chooser = tapAndGrant(activity, R.id.cvgallery, 20);
        assertEquals(11, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        File picture = pictureFile("GOOD MORNING", 420, 420, "HELLO WORLD", 40, 80);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        crop(activity);
        // The blocks come in reading order, not drawing order. "HELLO WORLD" at y 80 comes before
        // "GOOD MORNING" at y 420 even though it was drawn second, and each block is followed by a
        // blank line.
        assertEquals("HELLO WORLD\n\nGOOD MORNING\n\n", scannedText(activity));
    }

    @Test
    public void cameraPhotoIsWrittenThroughTheProviderThenCroppedAndRead() throws IOException {
        StartActivity activity = StartScreenTest.start();
        ShadowActivity.IntentForResult camera = tapAndGrant(activity, R.id.cvcamera, 21);
        assertEquals(10, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The app names the file the camera should write through its own provider authority. The
        // test writes the photo there itself, as a camera app would.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.cydevio.cameratranslator.provider", output.getAuthority());
        writePicture(activity.getContentResolver().openOutputStream(output), "TRANSLATE THIS", 40, 200);
        // A camera result carries no data intent, so the app has to read the picture from the Uri
        // it supplied.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop(activity);
        assertEquals("TRANSLATE THIS\n\n", scannedText(activity));
    }

    @Test
    public void blankPictureFindsNothingAndStays() throws IOException {
        StartActivity activity = StartScreenTest.start();
        ShadowActivity.IntentForResult chooser = tapAndGrant(activity, R.id.cvgallery, 20);
        // pictureFile() with no arguments gives a blank white picture.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pictureFile())));
        crop(activity);
        assertEquals("Scan Failed: Found nothing to scan", ShadowToast.getTextOfLatestToast());
        // No translate screen follows the failed read; the next recorded start is the cropper.
        assertEquals(CropImageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedPermissionMissingPictureAndCropperErrorAreReported() throws IOException {
        StartActivity activity = StartScreenTest.start();
        activity.findViewById(R.id.cvgallery).performClick();
        shadowOf(activity).getNextStartedActivityForResult();
        activity.onRequestPermissionsResult(20, new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        activity = StartScreenTest.start();
        ShadowActivity.IntentForResult chooser = tapAndGrant(activity, R.id.cvgallery, 20);
        // An OK result with no data intent fails before any cropper is started.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals("Failed to load Image", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        File notAPicture = File.createTempFile("notes", ".txt");
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notAPicture)));
        crop(activity);
        assertEquals("Failed to load Image", ShadowToast.getTextOfLatestToast());
    }
}
