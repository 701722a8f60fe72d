/*
 * Stand-in for the app's site, t.selvano.example (it can't be had here; not part of the app,
 * the tests and the start run it): an HTTP server on 127.0.0.1:80, reached through stubs/hosts.
 * index.php?r=push/index keeps the binding that it is sent and answers it back as JSON;
 * index.php?r=upload/image saves the file that it gets under target/uploads and answers JSON
 * with the file's address and size and the form's user_id, image_id and type.
 */
package cn.selvano.hz.site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SiteServer {
	public static final File UPLOADS = new File("target/uploads");
	private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
	/** The last binding sent to push/index. */
	public static volatile JSONObject binding;
	private static HttpServer sServer;

	public static synchronized void start() throws IOException {
		if (sServer == null) {
			sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			sServer.createContext("/", SiteServer::handle);
			sServer.start();
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		String query = exchange.getRequestURI().getQuery();
		JSONObject answer = new JSONObject();
		try {
			if ("r=push/index".equals(query)) {
				for (String pair : body.split("&")) {
					String[] kv = pair.split("=", 2);
					String value = URLDecoder.decode(kv[1], "UTF-8");
					answer.put(kv[0], kv[0].equals("token") ? new JSONObject(value) : value);
				}
				binding = answer;
			} else if ("r=upload/image".equals(query)) {
				String type = exchange.getRequestHeaders().getFirst("Content-Type");
				String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
				for (String part : body.split(Pattern.quote(boundary))) {
					int split = part.indexOf("\r\n\r\n");
					Matcher name = NAME.matcher(part);
					if (split < 0 || !name.find() || name.start() > split) {
						continue;
					}
					byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
					if (part.substring(0, split).contains("filename=")) {
						UPLOADS.mkdirs();
						File file = File.createTempFile("upload", ".jpg", UPLOADS);
						Files.write(file.toPath(), content);
						answer.put("url", "http://t.selvano.example/uploads/" + file.getName()).put("size", file.length());
					} else {
						answer.put(name.group(1), new String(content, StandardCharsets.UTF_8));
					}
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, out.length);
		exchange.getResponseBody().write(out);
		exchange.close();
	}
}
