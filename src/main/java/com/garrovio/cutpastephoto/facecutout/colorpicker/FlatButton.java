/*
 * Subclasses Button with only the two-argument constructor that layout inflation calls; it adds no
 * behaviour of its own.
 */
package com.garrovio.cutpastephoto.facecutout.colorpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A plain button that layouts can hold.
 */
public class FlatButton extends Button {

    public FlatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
