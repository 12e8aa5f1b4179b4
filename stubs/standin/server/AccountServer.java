// Plain stand-in (stubs/) of the account (SSO) HTTP server on a loopback port: a request to any
// path is answered with the data file <folder>/<last path segment>.json, or else with the file of
// that very name (an offered update, say); without a file it logs that and answers 404. It logs
// every request (a posted crash report with its fields) and reply.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AccountServer {
	private final HttpServer server;
	private final File replies;
	private final PrintStream logOut;
	/** Every line logged, in order. */
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

	public AccountServer(File replies, int port, PrintStream logOut) throws IOException {
		this.replies = replies;
		this.logOut = logOut;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		server.start();
		log("listening on " + getBaseUrl());
	}

	/** The base address ApiClient's setting sso.api.url takes. */
	public String getBaseUrl() {
		InetSocketAddress address = server.getAddress();
		return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
	}

	public void close() {
		server.stop(0);
	}

	private void log(String line) {
		String entry = "[account] " + line;
		log.add(entry);
		logOut.println(entry);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			body.write(buffer, 0, n);
		}
		log("request " + exchange.getRequestMethod() + " " + path + " " + body.toString("UTF-8"));
		String name = path.substring(path.lastIndexOf('/') + 1);
		File file = new File(replies, name + ".json");
		if (!file.isFile()) {
			file = new File(replies, name);
		}
		byte[] reply;
		int status;
		if (name.length() > 0 && file.isFile()) {
			reply = Files.readAllBytes(file.toPath());
			status = 200;
			log("reply " + file.getName() + (file.getName().endsWith(".json")
					? ": " + new String(reply, StandardCharsets.UTF_8).trim() : ", " + reply.length + " bytes"));
		} else {
			reply = new byte[0];
			status = 404;
			log("no reply file " + file + "(.json); 404");
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}
}
