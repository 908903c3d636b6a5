/*
 * Stand-in for the image-search engine (images.uk.ask.com), the web camera
 * (camera.example/record/current.jpg) and the photo directory (www.calvin.edu/news/photos/staff/)
 * that the downloaders in apps.multiple and apps.training reach. Written for this project; it serves
 * the images of a local folder and needs no network: it listens on 127.0.0.1 only and makes no
 * outbound connection. Point a program at it with the JVM proxy setting, leaving its URLs unchanged:
 *   java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT ...
 * Start: java imageweb.ImageWebServer <folder-of-images> <port>
 */
package imageweb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageWebServer {

	/** Host written into search results; any host reaches this server through the proxy. */
	public static final String IMAGE_HOST = "http://images.example/";
	/** Results per search page. */
	public static final int PER_PAGE = 4;

	private final File folder;
	private final int port;
	private final AtomicInteger frame = new AtomicInteger();
	private HttpServer server;
	private ExecutorService executor;

	public ImageWebServer(File folder, int port) {
		this.folder = folder;
		this.port = port;
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("Usage: java imageweb.ImageWebServer <folder-of-images> <port>");
			System.exit(2);
		}
		ImageWebServer s = new ImageWebServer(new File(args[0]), Integer.parseInt(args[1]));
		s.start();
		System.out.println("ImageWebServer listening on 127.0.0.1:" + s.getPort() + " serving " + s.folder);
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::handle);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The folder's images, sorted by name. */
	List<String> images() {
		String[] names = folder.list((dir, name) -> contentType(name) != null);
		if (names == null)
			return new ArrayList<String>();
		Arrays.sort(names);
		return Arrays.asList(names);
	}

	static String contentType(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
		if (n.endsWith(".png")) return "image/png";
		if (n.endsWith(".gif")) return "image/gif";
		if (n.endsWith(".bmp")) return "image/bmp";
		return null;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			List<String> images = images();
			if (path.equals("/pictures")) {
				search(ex, images);
			} else if (path.equals("/record/current.jpg")) {
				if (images.isEmpty())
					send(ex, 404, "text/plain", "no images".getBytes(StandardCharsets.UTF_8));
				else
					sendFile(ex, images.get(Math.floorMod(frame.getAndIncrement(), images.size())));
			} else if (path.endsWith("/")) {
				StringBuilder sb = new StringBuilder("<html><body><h1>Index of " + path + "</h1>\n");
				for (String name : images)
					if (name.toLowerCase().endsWith(".jpg"))
						sb.append("<a href=\"").append(name).append("\">").append(name).append("</a><br>\n");
				send(ex, 200, "text/html", sb.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8));
			} else {
				String name = path.substring(path.lastIndexOf('/') + 1);
				if (images.contains(name))
					sendFile(ex, name);
				else
					send(ex, 404, "text/plain", ("not found: " + name).getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	/** Search page: matching images PER_PAGE at a time, wrapping round once they run out. */
	private void search(HttpExchange ex, List<String> images) throws IOException {
		String q = "";
		int page = 1;
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				if (key.equals("q"))
					q = value.toLowerCase();
				else if (key.equals("page")) {
					try {
						page = Integer.parseInt(value.trim());
					} catch (NumberFormatException e) {
						page = 1;
					}
				}
			}
		}
		List<String> matches = new ArrayList<String>();
		for (String name : images)
			if (name.toLowerCase().contains(q))
				matches.add(name);
		StringBuilder sb = new StringBuilder("<html><body><h1>Pictures</h1>\n");
		int count = Math.min(PER_PAGE, matches.size());
		for (int i = 0; i < count; i++) {
			String name = matches.get(Math.floorMod((page - 1) * PER_PAGE + i, matches.size()));
			// written as the engine did: imagesrc%3D<url with %253A for ':' and %252F for '/'>%26
			String url = (IMAGE_HOST + name).replace(":", "%253A").replace("/", "%252F");
			sb.append("<a href=\"/redirect?imagesrc%3D").append(url).append("%26page%3D").append(page)
					.append("\">").append(name).append("</a><br>\n");
		}
		if (count == 0)
			sb.append("<p>No results.</p>\n");
		send(ex, 200, "text/html", sb.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8));
	}

	private void sendFile(HttpExchange ex, String name) throws IOException {
		send(ex, 200, contentType(name), Files.readAllBytes(new File(folder, name).toPath()));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
