/*
 * Receives download progress as a percent and bytes per second, then one success or failure
 * outcome.
 */
package com.raltaria.shitousdk.data;

import java.io.File;

public interface UpdateListener {
	public void onSuccess(File file);

	public void onFailed();

	public void onProgress(int progress, int speed);
}
