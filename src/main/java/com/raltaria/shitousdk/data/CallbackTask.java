/*
 * Runs a DataLoader's load off the UI thread and hands the result to its callback: null goes to
 * onEmpty, anything else to onResult, and a cancelled task calls neither.
 */
package com.raltaria.shitousdk.data;

import android.os.AsyncTask;

final class CallbackTask extends AsyncTask{

	CallbackTask(DataLoader loader) {
		this.loader = loader;
	}

	final DataLoader loader;

	@Override
	final protected Object doInBackground(Object... params) {
		return isCancelled() ? null : loader.load(params);
	}

	@Override
	final protected void onPostExecute(Object result) {
		if (isCancelled()) {
			return;
		}
		if (result == null) {
			if (loader.callback != null) {
				loader.callback.onEmpty();
			}
			return;
		} else if (loader.callback != null) {
			loader.callback.onResult(result);
		}
	}
}
