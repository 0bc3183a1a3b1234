/*
 * Stand-in for the game centre (api.gamecenter.example) and the statistics server (stats.example),
 * which can't be had here. It listens on 127.0.0.1 only; the JVM's http.proxyHost and
 * http.proxyPort point the app's URLs at it, so each request carries the absolute URL and is routed
 * on host and path. Every answer is made from a data folder:
 *   <packetname>.properties  the version that /update/game/search offers for that package
 *                            (vercode, vername, id, osver, model, file) and the help image that
 *                            /v1/game/layout/search offers (help)
 *   newcenter.properties     the game that /v1/game/newcenter offers, with its packetname
 *   files/                   the files named there, served under /files/
 * md5 and size are computed from the offered file. The statistics query is DES-decrypted with the
 * key given as a setting and logged; one that does not decrypt gets a 500.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class GameCenterServer {

	private static final String GAME_CENTER = "http://api.gamecenter.example";

	private final File data;
	private final SecretKeySpec statsKey;
	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final List<String> log = Collections.synchronizedList(new ArrayList<String>());

	public GameCenterServer(File data, String statsKey) throws IOException {
		this.data = data;
		byte[] key = new byte[8];
		byte[] given = statsKey.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(given, 0, key, 0, Math.min(given.length, key.length));
		this.statsKey = new SecretKeySpec(key, "DES");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** What the server did, a line a request. */
	public List<String> log() {
		synchronized (log) {
			return new ArrayList<String>(log);
		}
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void log(String line) {
		log.add(line);
		System.out.println("[server] " + line);
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
		String path = uri.getPath();
		String request = host + path;
		try {
			if ("stats.example".equals(host) && path.equals("/1.html")) {
				String report = decrypt(uri.getRawQuery());
				log(request + " 200 stats: " + report);
				send(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
				return;
			}
			if ("api.gamecenter.example".equals(host)) {
				String packetname = param(uri.getRawQuery(), "packetname");
				File answer = null;
				String json = null;
				if (path.equals("/update/game/search")) {
					json = versionJson(load(packetname + ".properties"), packetname);
				} else if (path.equals("/v1/game/newcenter")) {
					Properties game = load("newcenter.properties");
					json = versionJson(game, game == null ? null : game.getProperty("packetname"));
				} else if (path.equals("/v1/game/layout/search")) {
					json = layoutJson(load(packetname + ".properties"));
				} else if (path.startsWith("/files/")) {
					answer = offered(path.substring("/files/".length()));
				}
				if (json != null) {
					log(request + " 200 " + json);
					send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
					return;
				}
				if (answer != null && answer.isFile()) {
					log(request + " 200 file of " + answer.length() + " bytes");
					send(exchange, 200, Files.readAllBytes(answer.toPath()));
					return;
				}
			}
			log(request + " 404");
			send(exchange, 404, new byte[0]);
		} catch (Exception e) {
			log(request + " 500 " + e);
			send(exchange, 500, new byte[0]);
		}
	}

	private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}

	private static String param(String query, String name) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return pair.substring(name.length() + 1);
				}
			}
		}
		return null;
	}

	private Properties load(String name) throws IOException {
		File file = new File(data, name);
		if (!file.isFile()) {
			return null;
		}
		Properties properties = new Properties();
		InputStream in = new FileInputStream(file);
		try {
			properties.load(in);
		} finally {
			in.close();
		}
		return properties;
	}

	private File offered(String name) {
		File file = new File(new File(data, "files"), name);
		return name.contains("/") || name.contains("..") ? null : file;
	}

	private String versionJson(Properties p, String packetname) throws Exception {
		if (p == null || p.getProperty("file") == null) {
			return null;
		}
		File file = offered(p.getProperty("file"));
		return "{\"code\":0,\"message\":\"ok\",\"data\":[{"
				+ "\"vercode\":" + Long.parseLong(p.getProperty("vercode").trim())
				+ ",\"size\":" + file.length()
				+ ",\"durl\":" + quote(GAME_CENTER + "/files/" + file.getName())
				+ ",\"vername\":" + quote(p.getProperty("vername"))
				+ ",\"md5\":" + quote(md5(file))
				+ ",\"id\":" + Integer.parseInt(p.getProperty("id").trim())
				+ ",\"osver\":" + Integer.parseInt(p.getProperty("osver").trim())
				+ ",\"packetname\":" + quote(packetname)
				+ ",\"model\":" + Integer.parseInt(p.getProperty("model", "0").trim())
				+ "}]}";
	}

	private String layoutJson(Properties p) throws Exception {
		if (p == null || p.getProperty("help") == null) {
			return null;
		}
		File file = offered(p.getProperty("help"));
		return "{\"code\":0,\"message\":\"ok\",\"data\":[{\"md5\":" + quote(md5(file))
				+ ",\"img\":" + quote(GAME_CENTER + "/files/" + file.getName()) + "}]}";
	}

	private static String quote(String value) {
		return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/** Upper-case hex, as the app writes it. */
	private static String md5(File file) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
			hex.append(String.format("%02X", b));
		}
		return hex.toString();
	}

	private String decrypt(String hex) throws Exception {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.DECRYPT_MODE, statsKey);
		return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
	}
}
