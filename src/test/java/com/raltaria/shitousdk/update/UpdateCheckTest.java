/*
 * Tests the decision made by UpdateChecker and the parsing done by UpdateInfoReader. check runs
 * checkUpdate with a handler on the main looper, idles the looper so the posted message is
 * handled, and returns the what of the single message sent.
 */
package com.raltaria.shitousdk.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	private static int check(long vercode, int osver) {
		final List<Integer> sent = new ArrayList<Integer>();
		UpdateInfo info = new UpdateInfo();
		info.setVercode(vercode);
		info.setOsver(osver);
		new UpdateChecker(RuntimeEnvironment.getApplication(), info).checkUpdate(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				sent.add(msg.what);
			}
		});
		// idle handles every message queued on the main looper, so the checker's message has been
		// collected before the size is checked. Exactly one message is required.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, sent.size());
		return sent.get(0);
	}

	@Test
	public void updateOnlyForANewerVersionThatTheDeviceCanRun() {
		int sdk = Build.VERSION.SDK_INT;
		// 1 is sent only when vercode 2 is above the app's own and osver is no higher than the
		// device's SDK level. 2 is sent for an equal vercode, and also for a newer version that
		// needs a higher SDK level than the device has.
		assertEquals(1, check(2, sdk));
		assertEquals(2, check(1, 14));
		assertEquals(2, check(2, sdk + 1));
	}

	@Test
	public void readerParsesTheServersAnswerAndNull() throws Exception {
		// The record sits as the first element of the data array. desc, size, time, code and
		// message are present in the answer but are not checked.
		String json = "{\"time\":[1],\"code\":0,\"message\":\"ok\",\"data\":[{\"desc\":{\"a\":1},\"vercode\":3,\"size\":161,"
				+ "\"durl\":\"http://h/ShitouGame.apk\",\"vername\":\"2.0\",\"md5\":\"AB\",\"id\":9,\"osver\":14,"
				+ "\"packetname\":\"com.raltaria.shitougame\",\"model\":1}]}";
		UpdateInfo info = (UpdateInfo) new UpdateInfoReader().parseJson(new JsonReader(new StringReader(json)));

		assertEquals(3, info.getVercode());
		assertEquals("http://h/ShitouGame.apk", info.getDurl());
		assertEquals("2.0", info.getVername());
		assertEquals("AB", info.getMd5());
		assertEquals(9, info.getId());
		assertEquals(14, info.getOsver());
		assertEquals("com.raltaria.shitougame", info.getPacketName());
		assertEquals(1, info.getModel());
		// Over a lenient reader, parseJson returns null for the literal null.
		JsonReader nothing = new JsonReader(new StringReader("null"));
		nothing.setLenient(true);
		assertNull(new UpdateInfoReader().parseJson(nothing));
	}
}
