/*
 * Drives the app's screens under Robolectric and checks what each leaves behind: saved work files,
 * started activities, shown dialogs, finishing state and posted notifications. The crop tests rest
 * on two helpers. cropWithPhoto hands Crop a photo whose pixels encode their own position. cutAt
 * touches, cuts, then reads back and removes the one file in Crop.worksFolder(). Because each
 * cut's file is removed, a test can cut again and still find exactly one file. The other tests
 * start from the home screen through Apps and follow the activity each click starts.
 */
package com.garrovio.cutpastephoto.facecutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;

import com.garrovio.cutpastephoto.facecutoutEditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * NATIVE graphics gives bitmaps real pixels, which the pixel reads, PNG writes and view drawing in
 * these tests depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

    /** A 300 x 200 photo whose pixel x, y is rgb(x, y, 0) up to 255, so a cut tells where it came from. */
    private static Activity cropWithPhoto() {
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 200; y++) {
                // Red stops at 255, so columns 255 to 299 all read red 255, while green equals y
                // exactly because y stays below 200.
                photo.setPixel(x, y, Color.rgb(Math.min(x, 255), y, 0));
            }
        }
        ((Global) RuntimeEnvironment.getApplication()).resultBitmap = photo;
        return Robolectric.buildActivity(Crop.class).setup().get();
    }

    /** Touches the crop view at the photo's x, y, cuts, and returns the one saved work (deleted after). */
    private static Bitmap cutAt(Activity crop, float x, float y) {
        Crop.CropView view = (Crop.CropView) crop.findViewById(R.id.crop_view);
        // scale() maps photo pixels to view pixels, so a single down event at x * scale, y * scale
        // lands on photo point x, y.
        float scale = view.scale();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x * scale, y * scale, 0));
        crop.findViewById(R.id.crop_button).performClick();
        File[] works = Crop.worksFolder().listFiles();
        // Exactly one file must be there, which holds across repeated calls only because each call
        // deletes its file below.
        assertEquals(1, works.length);
        Bitmap work = BitmapFactory.decodeFile(works[0].getPath());
        works[0].delete();
        return work;
    }

    @Test
    public void cropCutsTheTouchedSquareInsideThePhotoSavesItAndOpensTheWorks() throws Exception {
        Activity crop = cropWithPhoto();
        Bitmap work = cutAt(crop, 120, 80);
        assertEquals(100, work.getWidth());
        assertEquals(100, work.getHeight());
        // The 100-pixel square is centred on the touch: 120 - 50 = 70 and 80 - 50 = 30 give red 70
        // and green 30 at its corner, with 1 of slack for scaling round-off.
        assertEquals(70, Color.red(work.getPixel(0, 0)), 1);
        assertEquals(30, Color.green(work.getPixel(0, 0)), 1);
        assertEquals(AllIMGGridActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());

        // A square centred on 290, 190 would pass the 300 x 200 edges, so it must be pushed
        // inside: left 300 - 100 = 200, top 200 - 100 = 100, and its last pixel is photo point
        // 299, 199, whose red is capped at 255.
        Bitmap nearCorner = cutAt(crop, 290, 190);
        assertEquals(100, nearCorner.getWidth());
        assertEquals(Color.rgb(200, 100, 0), nearCorner.getPixel(0, 0));
        assertEquals(Color.rgb(255, 199, 0), nearCorner.getPixel(99, 99));
    }

    @Test
    public void myWorkShowsEachSavedWorkAndOpensEmptyWithoutTheFolder() throws Exception {
        Activity home = Apps.launch().get();
        home.findViewById(R.id.ivwork).performClick();
        // A fresh test has no works folder yet, and the grid must then open with no items rather
        // than fail.
        assertEquals(0, ((GridView) Apps.startNext(home).get().findViewById(R.id.grid_works)).getAdapter().getCount());

        Crop.worksFolder().mkdirs();
        Bitmap work = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        for (String name : new String[] {"a.png", "b.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(Crop.worksFolder(), name))) {
                work.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // After two PNGs are written, a second visit must count 2, one grid item per file.
        home.findViewById(R.id.ivwork).performClick();
        assertEquals(2, ((GridView) Apps.startNext(home).get().findViewById(R.id.grid_works)).getAdapter().getCount());
    }

    @Test
    public void aColourChosenInSettingIsTheColourCropDrawsWith() throws Exception {
        Activity home = Apps.launch().get();
        home.findViewById(R.id.frmsetting).performClick();
        Activity setting = Apps.startNext(home).get();
        ViewGroup colors = (ViewGroup) setting.findViewById(R.id.setting_colors);
        // The third colour swatch is chosen, and choosing must close the setting screen.
        colors.getChildAt(2).performClick();
        assertTrue(setting.isFinishing());

        // A Crop built afterwards must draw with that colour, so the choice has to outlive the
        // setting screen.
        Crop.CropView view = (Crop.CropView) cropWithPhoto().findViewById(R.id.crop_view);
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        // The square starts at the photo's left edge.
        assertEquals(0xFF1E88E5, shown.getPixel(0, (int) (50 * view.scale())));
    }

    @Test
    public void adScreenRateUsReopensTheRateDialogAndYesClosesBothScreens() throws Exception {
        ActivityController<? extends Activity> homeController = Apps.launch();
        Activity home = homeController.get();
        home.onBackPressed();
        Activity adScreen = Apps.startNext(home).get();
        // Home is paused before the rate click, and the rate dialog must not appear until home
        // resumes.
        homeController.pause();
        adScreen.findViewById(R.id.adscreen_rate).performClick();
        assertTrue(adScreen.isFinishing());
        // Null also shows that no dialog was shown earlier in this test.
        assertNull(ShadowDialog.getLatestDialog());
        homeController.resume();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertTrue(rate.findViewById(R.id.ratingBar) != null);

        // A second back press opens a fresh ad screen for the yes path.
        home.onBackPressed();
        adScreen = Apps.startNext(home).get();
        adScreen.findViewById(R.id.adscreen_yes).performClick();
        // Idling runs the work posted to the main thread, after which both screens must be
        // finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adScreen.isFinishing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void theDailyAlarmPostsAReminderThatOpensHomeScreen() throws Exception {
        Activity home = Apps.launch().get();
        // Launching home must have scheduled an alarm; sending its pending intent acts as the
        // alarm going off, and idling the looper delivers it.
        shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification reminder = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(home.getString(R.string.app_name), shadowOf(reminder).getContentTitle().toString());
        assertEquals(HomeScreen.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
