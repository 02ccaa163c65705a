/*
 * Holds app-wide constants (the store link and two preference names) and two static bitmap slots
 * with setters and getters. A getter returns null until its setter has been called, and any code
 * in the process shares each slot.
 */
package com.obnomex.face.morph.maker.constant;

import android.graphics.Bitmap;

public class Constant {
	public static String  AppUrl 	         = "https://play.google.com/store/apps/details?id=com.obnomex.face.morph.maker";
	public static String  SharePreference 	 = "sharePreference";
	public static String  TipPreference		 = "tipPreference";
	/**
	 * Package-private and static, so one bitmap per slot lives for the whole process.
	 */
	static Bitmap 		  girlCameraBitmap,menCameraBitmap;
	public static void setGirlBitmap(Bitmap girlBitmap){
		girlCameraBitmap=girlBitmap;
	}
	public static Bitmap getGirlBitmap(){
		return girlCameraBitmap;
	}
	public static void setMenBitmap(Bitmap menBitmap){
		menCameraBitmap=menBitmap;
	}
	public static Bitmap getMenBitmap(){
		return menCameraBitmap;
	}
	
}
