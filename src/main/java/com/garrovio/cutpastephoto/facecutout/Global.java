/*
 * Holds app-wide state: instance fields share cut settings, bitmaps and the image Uri across
 * screens, while static accessors persist one "today" integer in private preferences set up by
 * onCreate.
 */
package com.garrovio.cutpastephoto.facecutout;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.multidex.MultiDexApplication;

public class Global extends MultiDexApplication {
	
	static SharedPreferences prefs;
	static SharedPreferences.Editor prefsEditor;
	final String prefsName = "songcutter";
	
	float cutSize;
	float cutX;
	float cutY;
	
	public int highlightColor;
	
	Bitmap sourceBitmap;
	Bitmap resultBitmap;
	
	Uri imageUri;
	
	int cutMode;
	
	/**
	 * Starts with a cut of size 100 at (50, 50), red highlight and mode 0.
	 */
	public Global(){
		
		this.cutSize = 100;
		this.cutX = 50;
		this.cutY = 50;
		this.highlightColor = Color.RED;
		this.cutMode = 0;
	}
	
	@Override
	public void onCreate(){

		super.onCreate();
		

		prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		
		// Static accessors throw NullPointerException if used before onCreate runs.
		prefsEditor = prefs.edit();
	}
	
	public static void setToday(int today){
		
		// commit() writes synchronously; getToday returns 0 until a value is stored.
		prefsEditor.putInt("today", today).commit();
	}
	
	public static int getToday(){
		
		return prefs.getInt("today", 0);
	}
	
}
