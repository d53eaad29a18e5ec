/*
 * Robolectric tests of HomeScreen as seen from outside. Each test launches the app through Apps,
 * clicks views or answers dialogs, and checks the intents started, the bitmap left in Global and
 * the dialogs shown. Launch count, connectivity and installed packages are set through shared
 * preferences and shadows before launching, because HomeScreen reads them as it starts.
 */
package com.garrovio.cutpastephoto.facecutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.RatingBar;

import com.garrovio.cutpastephoto.facecutout.colorpicker.Setting;
import com.garrovio.cutpastephoto.facecutout.commonclasses.AdScreen;
import com.garrovio.cutpastephoto.facecutoutEditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics mode makes Bitmap.compress and decoding produce real images; the camera and
 * gallery tests rely on this for the sizes they check.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {

    /**
     * This is the prefix of the store-app URI that the rate, store and promo buttons are expected
     * to open.
     */
    private static final String STORE = "market://details?id=";
    /**
     * This package is the one the promo frame advertises; installing it must hide the frame.
     */
    private static final String SONG_CUTTER = "com.universaldream.musiceditor.mp3editor.songcutter";

    /**
     * Stands in for the device's media provider, which the platform asks to scan the camera's
     * output file. It answers with the file's own URI.
     */
    public static class MediaScanner extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Whatever the method, the answer is a bundle holding the path argument turned into a file
         * URI under EXTRA_STREAM.
         */
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }
        /**
         * The remaining operations are not exercised: queries return null and writes change
         * nothing.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * HomeScreen adds one to the stored count on each launch, as LaunchTest shows, so this launch
     * sees opens + 1. Example: opens 1 makes it the second launch.
     */
    private static Activity launchAfter(long opens) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
                .edit().putLong("num_of_times_app_opened", opens).commit();
        return Apps.launch().get();
    }

    private static boolean rateDialogShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing and holds the rating bar counts. The progress and
        // exit dialogs give false.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.ratingBar) != null;
    }

    private static Bitmap photo(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void rateDialogStaysHiddenOnTheFirstAndSixthLaunchAndOffline() throws Exception {
        // Counts 0 and 5 make the first and sixth launches; the offline case uses count 2, which
        // makes the third launch.
        launchAfter(0);
        assertFalse(rateDialogShown());
        launchAfter(5);
        assertFalse(rateDialogShown());
        Apps.goOffline();
        launchAfter(2);
        assertFalse(rateDialogShown());
    }

    @Test
    public void ratingShowsTheStoreButtonThatOpensTheStoreAndClosesTheDialog() throws Exception {
        Activity home = launchAfter(1);
        assertTrue(rateDialogShown());
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button button = (Button) dialog.findViewById(R.id.button);
        // The store button stays gone until a rating is given.
        assertEquals(View.GONE, button.getVisibility());

        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(4);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("Show your love on Playstore", button.getText().toString());

        button.performClick();
        // The click opens the store page for this app's own package and dismisses the dialog.
        assertEquals(Uri.parse(STORE + home.getPackageName()), shadowOf(home).getNextStartedActivity().getData());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void storeFallsBackToTheWebPageWhenNoAppHandlesMarket() throws Exception {
        // Count 4 makes the fifth launch, which also shows the rate dialog.
        Activity home = launchAfter(4);
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=" + home.getPackageName());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web URI has a resolving activity, and checkActivities makes starting an
        // unresolved intent throw. Opening the market URI therefore fails, and the click has to
        // fall back to the web page.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        assertEquals(web, shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void cameraStartsTheCaptureAndItsPhotoOpensCrop() throws Exception {
        // The provider is registered under the media store authority before launch, so the media
        // store calls made while handling the capture reach MediaScanner.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        Activity home = Apps.launch().get();
        home.findViewById(R.id.ivCamera).performClick();
        // The capture is started for a result with request code 1. Its output is demotemp/temp.jpg
        // under external storage, and that folder has to exist already at the time of the click.
        ShadowActivity.IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
        // Clearing the list means later getNextStartedActivity calls see only what the result
        // handling starts.
        shadowOf(home).clearNextStartedActivities();
        File photoFile = new File(Environment.getExternalStorageDirectory(), "demotemp/temp.jpg");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(1, capture.requestCode);
        assertEquals(Uri.fromFile(photoFile), capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertTrue(photoFile.getParentFile().isDirectory());

        // A cancelled capture must start nothing.
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());

        // The photo file is written only after the capture started, as a camera would save it. Its
        // 64x48 size is what the result bitmap must match.
        try (FileOutputStream out = new FileOutputStream(photoFile)) {
            photo(64, 48).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // With null result data, the photo can only come from the output file.
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Bitmap result = ((Global) home.getApplication()).resultBitmap;
        assertEquals(64, result.getWidth());
        assertEquals(48, result.getHeight());
        assertEquals(Crop.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void galleryPicksAnImageAndLoadsItIntoCropAfterTheProgressDialog() throws Exception {
        final Activity home = Apps.launch().get();
        home.findViewById(R.id.ivGallery).performClick();
        // The gallery button wraps an image pick in a chooser that is started with request code 2.
        ShadowActivity.IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).clearNextStartedActivities();
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        assertEquals(2, chooser.requestCode);

        File picked = new File(home.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo(30, 20).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked file's URI is handed back as the result data.
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The progress dialog appears at once. Crop is started only after receiveResult returns,
        // so the test waits up to five seconds for it.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(Apps.await(() -> shadowOf(home).peekNextStartedActivity() != null));

        assertEquals(Crop.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // A width of 30 confirms the picked image was decoded into Global, and the progress dialog
        // must be closed by then.
        assertEquals(30, ((Global) home.getApplication()).resultBitmap.getWidth());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void workSettingsRateUsAndShareEachStartTheirScreenOrIntent() throws Exception {
        Activity home = Apps.launch().get();
        // Each started intent is taken before the next click, so each assertion sees only its own
        // button's intent.
        home.findViewById(R.id.ivwork).performClick();
        assertEquals(AllIMGGridActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.frmsetting).performClick();
        assertEquals(Setting.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.ivRateUs).performClick();
        assertEquals(Uri.parse(STORE + home.getPackageName()), shadowOf(home).getNextStartedActivity().getData());

        // Share starts a chooser. The SEND intent inside it must carry text that names the app and
        // ends with the web store link.
        home.findViewById(R.id.ivShare).performClick();
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(text.contains(home.getString(R.string.app_name)));
        assertTrue(text.endsWith("https://play.google.com/store/apps/details?id=" + home.getPackageName()));
    }

    @Test
    public void songCutterPromoPulsesAndItsButtonsOpenItsStorePage() throws Exception {
        Activity home = Apps.launch().get();
        // With the promoted package absent the frame shows, and its third button pulses with a
        // scale animation that repeats endlessly.
        assertEquals(View.VISIBLE, home.findViewById(R.id.myappadframe).getVisibility());
        Animation pulse = home.findViewById(R.id.button3).getAnimation();
        assertTrue(pulse instanceof ScaleAnimation);
        assertEquals(Animation.INFINITE, pulse.getRepeatCount());

        // All three buttons open the promoted package's store page.
        for (int id : new int[] {R.id.button1, R.id.button2, R.id.button3}) {
            home.findViewById(id).performClick();
            assertEquals(Uri.parse(STORE + SONG_CUTTER), shadowOf(home).getNextStartedActivity().getData());
        }

        PackageInfo songCutter = new PackageInfo();
        songCutter.packageName = SONG_CUTTER;
        // After the package is installed, a fresh launch hides the frame, which shows the check
        // happens at launch.
        shadowOf(home.getPackageManager()).installPackage(songCutter);
        assertEquals(View.GONE, Apps.launch().get().findViewById(R.id.myappadframe).getVisibility());
    }

    @Test
    public void backOnlineOpensAdScreenAndOfflineAsksBeforeExiting() throws Exception {
        Activity home = Apps.launch().get();
        // Robolectric starts online, so back opens AdScreen instead of exiting.
        home.onBackPressed();
        assertEquals(AdScreen.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        Apps.goOffline();
        // Offline, back shows an Exit dialog. Its three buttons are tried in turn, one per back
        // press.
        home.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit..", shadowOf(exit).getTitle().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the dismissal and any posted work before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // The neutral button opens this app's store page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse(STORE + home.getPackageName()), shadowOf(home).getNextStartedActivity().getData());

        home.onBackPressed();
        // The positive button finishes HomeScreen and kills the process; ShadowProcess records the
        // kill without ending the test run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void handlerMessage111ClosesHomeScreenAndOthersDoNot() throws Exception {
        Activity home = Apps.launch().get();
        // Messages are handled on the main looper, so the test idles before each check. Message
        // 110 leaves the activity running and 111 finishes it.
        HomeScreen.handler.sendEmptyMessage(110);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());
        HomeScreen.handler.sendEmptyMessage(111);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
