package gameserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the game's servers (the SDK's API, node, log, H5 and game hosts under *.example),
 * which can't be reached here. One small HTTPS server on 127.0.0.1 answers the paths the SDK posts
 * to, keeping what it is sent in memory, seeded from a JSON file ({@code -Dgameserver.seed=FILE}).
 * The SDK's URLs stay as written: the JVM reaches the server through its standard proxy settings
 * (https.proxyHost/https.proxyPort, set here to a CONNECT tunnel on 127.0.0.1) and trusts it
 * through javax.net.ssl.trustStore (the key store that the build makes, which this server also
 * serves with). Hosts listed in the seed's "down" array refuse the tunnel, as a dead host would;
 * a seed with "blacklisted": true answers every request as for a blocked device (status -400).
 */
public class GameServer {
	/** What one route answers; the returned JSON (or text) is the reply body. */
	public interface Route {
		Object handle(Request request) throws Exception;
	}

	public static class Request {
		public final String host;
		public final String path;
		public final JSONObject body;

		Request(String host, String path, JSONObject body) {
			this.host = host;
			this.path = path;
			this.body = body;
		}

		@Override
		public String toString() {
			return host + path + " " + body;
		}
	}

	private static GameServer instance;

	/** The seed, and everything the routes keep. */
	public final JSONObject data = new JSONObject();
	/** Each request received, in order. */
	public final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
	public final Set<String> down = Collections.synchronizedSet(new HashSet<String>());
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private int proxyPort;

	/** Starts the server once, seeded from -Dgameserver.seed if given, and points the JVM at it. */
	public static synchronized GameServer start() throws Exception {
		if (instance == null) {
			instance = new GameServer();
			instance.listen();
			String seed = System.getProperty("gameserver.seed");
			if (seed != null && !seed.isEmpty()) {
				instance.seed(new JSONObject(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8)));
			}
		}
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(instance.proxyPort));
		return instance;
	}

	private GameServer() {
		NodeRoutes.register(this);
		PayRoutes.register(this);
		SdkRoutes.register(this);
		LoginRoutes.register(this);
		AdRoutes.register(this);
	}

	/** A path ending in "*" answers every path that starts with the part before it. */
	public void route(String path, Route route) {
		routes.put(path, route);
	}

	/** Replaces what the server holds with the given seed. */
	public synchronized void seed(JSONObject seed) throws Exception {
		for (String key : new ArrayList<String>(toList(data.names()))) {
			data.remove(key);
		}
		for (String key : toList(seed.names())) {
			data.put(key, seed.get(key));
		}
		down.clear();
		JSONArray hosts = seed.optJSONArray("down");
		for (int i = 0; hosts != null && i < hosts.length(); i++) {
			down.add(hosts.getString(i));
		}
		received.clear();
	}

	/** The requests received for a path, oldest first. */
	public List<Request> requests(String path) {
		List<Request> out = new ArrayList<Request>();
		synchronized (received) {
			for (Request r : received) {
				if (r.path.equals(path)) {
					out.add(r);
				}
			}
		}
		return out;
	}

	private static List<String> toList(JSONArray names) throws Exception {
		List<String> out = new ArrayList<String>();
		for (int i = 0; names != null && i < names.length(); i++) {
			out.add(names.getString(i));
		}
		return out;
	}

	private void listen() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		InetAddress local = InetAddress.getByName("127.0.0.1");
		HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.setExecutor(Executors.newCachedThreadPool(daemon()));
		https.createContext("/", exchange -> {
			String host = exchange.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceAll(":\\d+$", "");
			String path = exchange.getRequestURI().toString().split("\\?")[0].replaceAll("/{2,}", "/");
			String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
			int code = 200;
			String reply;
			byte[] bytes = null;
			try {
				Request request = new Request(host, path, text.isEmpty() ? new JSONObject() : new JSONObject(text));
				received.add(request);
				Route route = routes.get(path);
				for (Map.Entry<String, Route> r : routes.entrySet()) {
					if (route == null && r.getKey().endsWith("*") && path.startsWith(r.getKey().substring(0, r.getKey().length() - 1))) {
						route = r.getValue();
					}
				}
				if (data.optBoolean("blacklisted")) {
					reply = "{\"status\":-400}";
				} else if (route == null) {
					code = 404;
					reply = "{\"status\":0,\"msg\":\"unknown path\"}";
				} else {
					Object answer;
					synchronized (this) {
						answer = route.handle(request);
					}
					if (answer instanceof byte[]) {
						bytes = (byte[]) answer;
					}
					reply = bytes == null ? String.valueOf(answer) : "(" + bytes.length + " bytes)";
				}
			} catch (Exception e) {
				code = 500;
				reply = "{\"status\":0,\"msg\":" + JSONObject.quote(String.valueOf(e)) + "}";
			}
			System.out.println("  [server] " + host + path + " " + text + " -> " + reply);
			if (bytes == null) {
				bytes = reply.getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			}
			// no kept-alive tunnels, so a host marked down stays down
			exchange.getResponseHeaders().set("Connection", "close");
			exchange.sendResponseHeaders(code, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		https.start();
		int httpsPort = https.getAddress().getPort();

		ServerSocket tunnel = new ServerSocket(0, 50, local);
		proxyPort = tunnel.getLocalPort();
		Thread accept = new Thread(() -> {
			while (true) {
				try {
					Socket client = tunnel.accept();
					daemon().newThread(() -> connect(client, local, httpsPort)).start();
				} catch (Exception e) {
					return;
				}
			}
		}, "gameserver-tunnel");
		accept.setDaemon(true);
		accept.start();
	}

	/** Answers one CONNECT request: refused for a host that is down, else piped to the server. */
	private void connect(Socket client, InetAddress local, int httpsPort) {
		try {
			InputStream in = client.getInputStream();
			StringBuilder head = new StringBuilder();
			while (!head.toString().endsWith("\r\n\r\n")) {
				int c = in.read();
				if (c < 0) {
					client.close();
					return;
				}
				head.append((char) c);
			}
			String target = head.toString().split(" ")[1];
			String host = target.replaceAll(":\\d+$", "");
			OutputStream out = client.getOutputStream();
			if (down.contains(host)) {
				out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				client.close();
				return;
			}
			Socket server = new Socket(local, httpsPort);
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			out.flush();
			daemon().newThread(() -> pipe(server, client)).start();
			pipe(client, server);
		} catch (Exception e) {
			try {
				client.close();
			} catch (Exception ignored) {
			}
		}
	}

	private static void pipe(Socket from, Socket to) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
				out.flush();
			}
		} catch (Exception ignored) {
		} finally {
			try {
				from.close();
				to.close();
			} catch (Exception ignored) {
			}
		}
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static java.util.concurrent.ThreadFactory daemon() {
		return r -> {
			Thread t = new Thread(r, "gameserver");
			t.setDaemon(true);
			return t;
		};
	}
}
