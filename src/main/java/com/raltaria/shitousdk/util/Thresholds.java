/*
 * Process-wide mutable floats held as public static fields; baseX and baseY start at 0 and the
 * other three at -1.
 */
package com.raltaria.shitousdk.util;

public final class Thresholds {
	public static float baseX=0;
	public static float baseY=0;
	public static float density=-1;
	public static float heightDip=-1;
	public static float widthDip=-1;
}
