/*
 * A stand-in for the portal's head-picture server, which cannot be had here.
 * Run from the project's root: java stubs/HeadServer.java
 * It listens on localhost:8080, the base in Urls. For both head URLs it answers with the picture
 * stored for the userId parameter, stubs/heads/<userId>.png, and 404 when there is none.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HeadServer {

	private static final Pattern USER_ID = Pattern.compile("(?:^|&)userId=(\\d+)(?:&|$)");

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
		server.createContext("/showNormalHeader", HeadServer::sendHead);
		server.createContext("/showHeaderIcon", HeadServer::sendHead);
		server.start();
		System.out.println("HeadServer: http://localhost:8080/, pictures from stubs/heads");
	}

	private static void sendHead(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		Matcher m = USER_ID.matcher(query == null ? "" : query);
		Path file = m.find() ? Path.of("stubs", "heads", m.group(1) + ".png") : null;
		if (file == null || !Files.isRegularFile(file)) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] png = Files.readAllBytes(file);
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		exchange.sendResponseHeaders(200, png.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(png);
		}
	}
}
