/*
 * Stand-in for the ad server (not the real service): answers the library's ad requests from the
 * inventory in stubs/ads.txt, one JSON ad a line, logs its reports and serves the images in
 * stubs/. Listens on https://127.0.0.1:443 with the key in stubs/adserver.p12, made for
 * ad.adcorp.example; run it as `java stubs/AdServer.java` from the project root.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AdServer {
	static final Path DIR = Path.of("stubs");
	static List<String> inventory;
	// each session's next ad
	static final Map<String, Integer> sessions = new HashMap<>();
	static int lastSession = 0;

	public static void main(String[] args) throws IOException, GeneralSecurityException {
		inventory = Files.readAllLines(DIR.resolve("ads.txt"), StandardCharsets.UTF_8);
		inventory.removeIf(String::isBlank);
		KeyStore keys = KeyStore.getInstance("PKCS12");
		char[] password = "adserver".toCharArray();
		try (FileInputStream in = new FileInputStream(DIR.resolve("adserver.p12").toFile())) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/ad/", AdServer::ad);
		server.createContext("/img/", AdServer::image);
		server.start();
		System.out.println("ad server stand-in on https://127.0.0.1:443, " + inventory.size() + " ads");
	}

	static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> fields = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	static synchronized void ad(HttpExchange exchange) throws IOException {
		Map<String, String> q = query(exchange);
		String t = q.getOrDefault("t", "");
		if (!t.equals("1") && !t.equals("0")) {
			System.out.println("report t=" + t + " sid=" + q.get("sid") + " aid=" + q.get("aid") + " dp=" + q.get("dp") + " dm=" + q.get("dm"));
			send(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String sid = q.get("sid");
		if (t.equals("1") || sid == null || !sessions.containsKey(sid)) {
			sid = "s" + (++lastSession);
			sessions.put(sid, 0);
		}
		int next = sessions.get(sid);
		sessions.put(sid, next + 1);
		String ad = inventory.get(next % inventory.size()).trim();
		String uid = q.getOrDefault("uid", "").replace("\\", "\\\\").replace("\"", "\\\"");
		String body = "{\"v\":1,\"uid\":\"" + uid + "\",\"sid\":\"" + sid + "\"," + ad.substring(1);
		System.out.println((t.equals("1") ? "full" : "short") + " request " + exchange.getRequestURI().getRawQuery() + " -> " + sid + " " + ad);
		send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	static void image(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/img/".length());
		Path file = DIR.resolve(name).normalize();
		if (name.contains("/") || !Files.isRegularFile(file)) {
			System.out.println("image " + name + " not found");
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = name.endsWith(".gif") ? "image/gif" : name.endsWith(".png") ? "image/png" : "image/jpeg";
		System.out.println("image " + name);
		send(exchange, 200, type, Files.readAllBytes(file));
	}

	static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
		exchange.close();
	}
}
