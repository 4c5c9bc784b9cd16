// Stand-in for the application server that drives the client's screens; it is not rebuilt.
// It serves the documents of one folder on the loopback address:
//   GET  /app (any path outside /srv/)  a page with <base href="http://HOST/srv/"/> and a session cookie
//   POST /srv/Init.main.wgx             prints the parameters, answers the folder's Init.xml
//   POST /srv/Content.main.wgx          prints the event XML, answers <SR>.<TP>[.<X>].xml of the first
//                                       event that has one, else Content.xml, else <R LR="0"/>
//   GET  /srv/<name>                    the folder's file of that (URL-decoded) name, or 404
// Run: java stubs/AppServer.java <folder> [port]   (port 8087 by default, as R.string.app_url)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServer {
	private static final Pattern EVENT = Pattern.compile("<E\\s([^>]*)/>");
	private static Path folder;

	public static void main(String[] args) throws IOException {
		folder = Paths.get(args.length > 0 ? args[0] : "stubs/forms");
		final int port = args.length > 1 ? Integer.parseInt(args[1]) : 8087;
		final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", AppServer::handle);
		server.start();
		System.out.println("listening on port " + port + ", serving " + folder.toAbsolutePath());
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			final String path = exchange.getRequestURI().getPath();
			final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (!path.startsWith("/srv/")) {
				final String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/srv/";
				exchange.getResponseHeaders().add("Set-Cookie", "SID=" + UUID.randomUUID());
				log("GET " + path);
				send(exchange, 200, "<html><head><base href=\"" + base + "\"/></head><body></body></html>");
			} else if (path.endsWith("/Init.main.wgx")) {
				log("INIT " + body);
				send(exchange, 200, read("Init.xml", "<R LR=\"0\"/>"));
			} else if (path.endsWith("/Content.main.wgx")) {
				log("CONTENT " + body);
				send(exchange, 200, answer(body));
			} else {
				final String name = URLDecoder.decode(path.substring("/srv/".length()), StandardCharsets.UTF_8);
				final Path file = folder.resolve(name).normalize();
				log("GET " + name);
				if (file.startsWith(folder) && Files.isRegularFile(file)) {
					send(exchange, 200, Files.readAllBytes(file));
				} else {
					send(exchange, 404, "not found");
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, String.valueOf(e));
		}
	}

	/** The document named after the first event that has one, else Content.xml, else an empty R. */
	private static String answer(String events) throws IOException {
		final Matcher m = EVENT.matcher(events);
		while (m.find()) {
			final String sr = attribute(m.group(1), "SR");
			final String tp = attribute(m.group(1), "TP");
			final String x = attribute(m.group(1), "X");
			final String name = sr + "." + tp + (x == null ? "" : "." + x) + ".xml";
			if (Files.isRegularFile(folder.resolve(name))) {
				log("ANSWER " + name);
				return read(name, null);
			}
		}
		return read("Content.xml", "<R LR=\"0\"/>");
	}

	private static String attribute(String attributes, String name) {
		final Matcher m = Pattern.compile("(?:^|\\s)" + name + "=\"([^\"]*)\"").matcher(attributes);
		return m.find() ? m.group(1) : null;
	}

	private static String read(String name, String fallback) throws IOException {
		final Path file = folder.resolve(name);
		return Files.isRegularFile(file) ? Files.readString(file) : fallback;
	}

	private static void send(HttpExchange exchange, int status, String text) throws IOException {
		send(exchange, status, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, byte[] data) throws IOException {
		exchange.sendResponseHeaders(status, data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}

	private static void log(String line) {
		System.out.println(line);
		System.out.flush();
	}
}
