/*
 * Turns a response stream into a result by reading it as UTF-8 JSON and delegating to the
 * subclass's parseJson.
 */
package com.raltaria.shitousdk.data;

import android.util.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class JsonResponseLoader extends  DataLoader{

	@Override
	protected final Object parseStream(InputStream stream) throws IOException {
		InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
		JsonReader json = new JsonReader(reader);
		try {
			return parseJson(json);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			reader.close();
			json.close();
		}
		return null;
	}
	
	protected abstract Object parseJson(JsonReader reader) throws IOException;

}
