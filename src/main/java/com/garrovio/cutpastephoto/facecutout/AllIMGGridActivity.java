/*
 * Lists the files in Crop's works folder, sorts them by path and shows each one in a GridView as a
 * square thumbnail a third of the screen wide. Picasso decodes, resizes and centre-crops each file
 * as it scrolls into view.
 */
package com.garrovio.cutpastephoto.facecutout;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.garrovio.cutpastephoto.facecutoutEditor.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Arrays;

/**
 * A grid of the saved works, each as a square thumbnail.
 */
public class AllIMGGridActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_img_grid);

        // null when the folder is missing: nothing saved yet.
        File[] works = Crop.worksFolder().listFiles();
        if (works == null) {
            works = new File[0];
        }
        // Arrays.sort on File compares path names. The work_<millis>.png names that Crop writes
        // therefore come out oldest first, as long as their timestamps have the same number of
        // digits.
        Arrays.sort(works);
        // Example: a screen 1080 pixels wide gives thumbnails of 360 by 360.
        final int size = getResources().getDisplayMetrics().widthPixels / 3;

        GridView grid = (GridView) findViewById(R.id.grid_works);
        grid.setAdapter(new ArrayAdapter<File>(this, 0, works) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled views are reused, so the layout params and the image load are set again
                // on every call. Otherwise a reused view could keep another file's picture.
                ImageView thumbnail = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                thumbnail.setLayoutParams(new AbsListView.LayoutParams(size, size));
                Picasso.with(getContext()).load(getItem(position)).resize(size, size).centerCrop().into(thumbnail);
                return thumbnail;
            }
        });
    }
}
