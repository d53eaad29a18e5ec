/*
 * Picks the colour of the cut outline. Every child of the setting_colors group gets a listener
 * that copies the child's background colour into Global.highlightColor, which CropView reads on
 * each draw, and then closes this screen.
 */
package com.garrovio.cutpastephoto.facecutout.colorpicker;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.garrovio.cutpastephoto.facecutout.Global;
import com.garrovio.cutpastephoto.facecutoutEditor.R;

/**
 * Chooses the colour Crop outlines the cut square in: each button's background is its colour.
 */
public class Setting extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        ViewGroup colors = (ViewGroup) findViewById(R.id.setting_colors);
        for (int i = 0; i < colors.getChildCount(); i++) {
            colors.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Global) getApplication()).highlightColor = ((ColorDrawable) view.getBackground()).getColor();
                    finish();
                }
            });
        }
    }
}
