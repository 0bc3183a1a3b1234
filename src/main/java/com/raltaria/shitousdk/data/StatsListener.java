package com.raltaria.shitousdk.data;

/**
 * 统计上报监听器
 */
public interface StatsListener {

}
