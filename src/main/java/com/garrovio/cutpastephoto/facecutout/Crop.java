/*
 * Lets the user choose a square region of a photo and saves it as a PNG work. All state passes
 * through the shared Global application object. onCreate copies resultBitmap into sourceBitmap,
 * and CropView draws that bitmap and turns touches into photo-pixel values in cutX and cutY. The
 * button asks cutRect for the square from those values and cutSize, replaces resultBitmap with the
 * cut-out, writes it into worksFolder and starts AllIMGGridActivity.
 */
package com.garrovio.cutpastephoto.facecutout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garrovio.cutpastephoto.facecutoutEditor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the photo HomeScreen handed on; a touch places the cut square, the button cuts it out,
 * saves it to the works folder and opens the works.
 */
public class Crop extends Activity {

    Global appGlobal;

    /** The folder the cut works are saved in, and AllIMGGridActivity lists. */
    static File worksFolder() {
        return new File(Environment.getExternalStorageDirectory(), "FaceCutout");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        appGlobal = (Global) getApplicationContext();
        // Keeping the handed-on photo in sourceBitmap leaves it intact when a cut later overwrites
        // resultBitmap. Repeated cuts therefore always start from the whole photo.
        appGlobal.sourceBitmap = appGlobal.resultBitmap;

        findViewById(R.id.crop_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no photo handed on there is nothing to cut, and nothing is saved or opened.
                if (appGlobal.sourceBitmap == null) {
                    return;
                }
                Rect cut = cutRect(appGlobal);
                appGlobal.resultBitmap = Bitmap.createBitmap(appGlobal.sourceBitmap, cut.left, cut.top, cut.width(), cut.height());
                File folder = worksFolder();
                // mkdirs creates the folder on the first save. If the folder still does not exist,
                // opening the file throws, and the catch below handles it.
                folder.mkdirs();
                try {
                    // The millisecond timestamp keeps the file names distinct, and it makes
                    // AllIMGGridActivity's path sort follow save order.
                    FileOutputStream out = new FileOutputStream(new File(folder, "work_" + System.currentTimeMillis() + ".png"));
                    try {
                        appGlobal.resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The grid opens whether or not the save succeeded.
                startActivity(new Intent(Crop.this, AllIMGGridActivity.class));
            }
        });
    }

    /**
     * The cut square in the photo's pixels: cutSize wide (at most the photo's shorter side),
     * centred on cutX, cutY and moved inside the photo where it would cross an edge.
     */
    static Rect cutRect(Global global) {
        Bitmap photo = global.sourceBitmap;
        // Capping the size by the photo's shorter side means the clamps below can always place the
        // whole square inside the photo.
        int size = (int) Math.min(global.cutSize, Math.min(photo.getWidth(), photo.getHeight()));
        // Example: a 400x300 photo with cutSize 500, cutX 380 and cutY 20 gives size 300. Left is
        // max(0, min(230, 100)) = 100 and top is max(0, min(-130, 0)) = 0, so the square is
        // (100,0) to (400,300).
        int left = Math.max(0, Math.min((int) (global.cutX - size / 2f), photo.getWidth() - size));
        int top = Math.max(0, Math.min((int) (global.cutY - size / 2f), photo.getHeight() - size));
        return new Rect(left, top, left + size, top + size);
    }

    /** Draws the photo scaled to fit from the top left, with the cut square outlined over it. */
    public static class CropView extends View {

        /**
         * Global is read on every draw and every touch rather than copied. Changes that Crop or
         * Setting make to the photo, the cut centre or the colour therefore show on the next
         * redraw.
         */
        final Global global;
        final Paint paint = new Paint();

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            global = (Global) context.getApplicationContext();
            paint.setStyle(Paint.Style.STROKE);
        }

        /**
         * Returns the factor that fits the whole photo inside the view while keeping its aspect
         * ratio. Example: a 400x300 photo in a 1000x600 view gives min(2.5, 2.0) = 2.0. It needs a
         * non-null sourceBitmap, which both callers check first.
         */
        float scale() {
            Bitmap photo = global.sourceBitmap;
            return Math.min(getWidth() / (float) photo.getWidth(), getHeight() / (float) photo.getHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (global.sourceBitmap == null) {
                return;
            }
            float scale = scale();
            canvas.scale(scale, scale);
            canvas.drawBitmap(global.sourceBitmap, 0, 0, null);
            paint.setColor(global.highlightColor);
            // Dividing by the scale keeps the outline about 3 screen pixels wide after the canvas
            // scaling.
            paint.setStrokeWidth(3 / scale);
            // The rectangle is in photo pixels, and the scaled canvas maps it onto the drawn
            // photo.
            canvas.drawRect(cutRect(global), paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (global.sourceBitmap == null) {
                return false;
            }
            float scale = scale();
            // Dividing by the scale undoes the draw scaling. Because the photo is drawn from the
            // top left there is no offset to subtract. Example: a touch at (200, 100) with scale
            // 2.0 centres the cut at (100, 50).
            global.cutX = event.getX() / scale;
            global.cutY = event.getY() / scale;
            invalidate();
            // Returning true claims the gesture, so later move events also arrive and the square
            // follows the finger.
            return true;
        }
    }
}
