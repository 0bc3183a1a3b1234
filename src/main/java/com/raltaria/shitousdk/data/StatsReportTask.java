/*
 * Sends one stats report for a StatsReporter owner as an HTTP GET. The StatInfo fields are
 * formatted into a query string, passed through AppUtils.encrypt and appended to the report URL.
 * Only the status class matters: a 5xx status sets the owner's reportFailed flag and returns 5, an
 * exception sets the flag and returns 0, and any other status returns 0.
 */
package com.raltaria.shitousdk.data;

import android.os.AsyncTask;
import android.os.Environment;

import com.raltaria.shitousdk.util.AppUtils;

import java.net.HttpURLConnection;
import java.net.URL;

final class StatsReportTask extends AsyncTask {

	StatsReportTask(StatsReporter owner) {
		this.owner = owner;
	}

	final StatsReporter owner;

	@Override
	final protected Object doInBackground(Object... params) {
		return sendReport((StatInfo[]) params);
	}

	private Integer sendReport(StatInfo... params) {
		StatInfo param = params[0];

		// Cleared at the start so the flag reflects only this request.
		owner.reportFailed = false;

		int responseCode = 0;
		HttpURLConnection connection;
		try {

			String url1 = String.format("model=%d&timestamp=%s&uuid=%s&packet=%s&vername=%s&vercode=%s&osver=%s&sdkver=%s&channel=%s&device=%s", param.infoType, param.reportTime, param.deviceId, param.packageName, param.versionName,
					param.versionCode, param.sdkVersion, param.sdkver, param.channel, param.model);
			url1 = AppUtils.encrypt(url1);

			String URLParam = "http://stats.example/1.html?" + url1;

			URL url = new URL(URLParam);

			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(6000);
			connection.connect();
			String codeStr = String.valueOf(connection.getResponseCode());
			if (codeStr != null) {
				// The first digit gives the status class, e.g. 503 gives "5".
				String firstWord = codeStr.substring(0, 1);
				if (firstWord.equals("5")) {
					owner.reportFailed = true;
					responseCode = 5;
				}
			}
			connection.disconnect();

		} catch (Exception e) {
			e.printStackTrace();
			owner.reportFailed = true;
		}

		return responseCode;

	}

	@Override
	final protected void onPostExecute(Object obj) {
		Integer result = (Integer) obj;
		if (owner.listener != null) {
			if (!owner.reportFailed) {
				result.intValue();
			} else {
				result.intValue();
			}
		}
	}

	@Override
	final protected void onPreExecute() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			owner.sdCardMounted = true;
		} else {
			owner.sdCardMounted = false;
		}
	}
}
