package com.raltaria.shitousdk.util;

public final class Thresholds {
	public static float baseX=0;
	public static float baseY=0;
	public static float maxX=-1;
	public static float maxY=-1;
	public static float maxZoom=-1;
}
