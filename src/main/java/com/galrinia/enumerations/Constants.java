/*
 * Static multiply-by factors for converting angles, metric lengths and milliseconds to seconds;
 * time factors are double, the others float.
 */
package com.galrinia.enumerations;

public class Constants
{
	// Constants
	public static final float Deg2Rad	= (float) Math.PI / 180;
	/**
	 * Reciprocal of Deg2Rad, about 57.3, so it carries float rounding.
	 */
	public static final float Rad2Deg	= 1 / Deg2Rad;
	
	public static final float M2Cm		= 100;
	public static final float Cm2M		= 0.01f;
	public static final float M2Mm		= 1000;
	public static final float Mm2M		= 0.001f;
	
	// Time conversion factors
	public static final double cnst_Msec2Sec = 0.001;
	public static final double cnst_Sec2Msec = 1000;
}
