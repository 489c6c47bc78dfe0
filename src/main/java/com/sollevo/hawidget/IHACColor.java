/*
 * Fixed colors for the widget views; each constant is a packed ARGB int parsed once from a hex
 * string.
 */
package com.sollevo.hawidget;

import android.graphics.Color;

public interface IHACColor
{
	static final int canvasColor = Color.parseColor("#5f3f3f");
	static final int bckgColor =  Color.parseColor("#773030");
	static final int shadowColor =  Color.parseColor("#995555");
	static final int fontColor =  Color.parseColor("#cc5848");
	static final int offColor =  Color.parseColor("#965050");
	static final int blakColor =  Color.parseColor("#000000");


}
