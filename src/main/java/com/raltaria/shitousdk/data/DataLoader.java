/*
 * Subclasses turn the request arguments into an address with buildRequest and turn the response
 * body into a result with parseStream. load joins the two over a single HTTP connection, and any
 * exception thrown on the way, whether from the address, the connection or parsing, ends as a
 * printed stack trace and a null result.
 */
package com.raltaria.shitousdk.data;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步加载数据: request 在后台读取 buildRequest 给出的地址, parseStream 的结果交给 callback
 */
public abstract class DataLoader {

	ResultCallback callback;

	public final void setListener(ResultCallback callback) {
		this.callback = callback;
	}

	public final void request(Object... args) {
		new CallbackTask(this).execute(args);
	}

	/**
	 * 读取失败时返回null
	 */
	final Object load(Object... args) {
		HttpURLConnection connection = null;
		InputStream is = null;
		try {
			URL url = new URL(buildRequest(args));
			connection = (HttpURLConnection) url.openConnection();
			// Both limits are 15 seconds, so a server that accepts no connection or stops sending
			// ends in a timeout exception and therefore in null, not in a task that waits forever.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			is = connection.getInputStream();
			// parseStream gets the stream while it is open and must read everything it needs
			// before it returns, because the finally block closes the stream and disconnects right
			// after.
			return parseStream(is);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// A failure to close is only printed, so it cannot replace the value that the try or
			// catch block has already chosen to return.
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	protected abstract String buildRequest(Object... args);

	protected abstract Object parseStream(InputStream stream) throws IOException;
}
