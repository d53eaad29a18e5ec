/*
 * Launches the home screen and waits until its more-apps grid has a row for every item and no row
 * still shows a loading spinner. It then lays the window out at 360 x 640 pixels. The visible view
 * tree is walked, printing each text and each view with an app resource id. The same laid-out
 * window is drawn into a bitmap, which is written as a PNG.
 */
package com.garrovio.cutpastephoto.facecutout;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrovio.cutpastephoto.facecutoutEditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app (not a test: surefire's default run leaves it out; the README runs it), lists
 * what the home screen shows and saves a picture of it as target/homescreen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        final Activity home = Apps.launch().get();
        // The more-apps grid fills when the promo host answers; its pictures load after.
        Apps.await(() -> {
            RecyclerView grid = (RecyclerView) home.findViewById(R.id.recyler_grid_ads);
            // No adapter means no answer yet, and fewer children than items means rows are still
            // being bound.
            if (grid.getAdapter() == null || grid.getChildCount() < grid.getAdapter().getItemCount()) {
                return false;
            }
            for (int i = 0; i < grid.getChildCount(); i++) {
                // A row whose progress view is visible is still loading its picture.
                if (grid.getChildAt(i).findViewById(R.id.progress_view_ads).getVisibility() == View.VISIBLE) {
                    return false;
                }
            }
            return true;
        });
        View root = home.getWindow().getDecorView();
        // 360 x 640 pixels matches the 360dp x 640dp mdpi qualifiers, where one dp is one pixel.
        root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 360, 640);
        System.out.println("Home screen (" + home.getClass().getSimpleName() + ") shows:");
        list(root);
        Bitmap picture = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream fails.
        File file = new File("target/homescreen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }

    private static void list(View view) {
        // Hidden or gone views are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + " (" + view.getClass().getSimpleName() + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                list(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
