/*
 * Holds the fields of a single statistics report as public values; each String starts as null and
 * infoType starts as 0 until the caller fills them in.
 */
package com.raltaria.shitousdk.data;

/**
 * 统计上报信息
 */
public final class StatInfo {
	public String deviceId;
	public String model;
	public String packageName;
	public String extra;
	public String versionName;
	public String versionCode;
	public String sdkVersion; // 系统版本
	public String sdkver; // 配置文件中的sdk版本
	public String note;
	public String remark;
	public int infoType;
	public String reportTime;
	public String channel;
}
