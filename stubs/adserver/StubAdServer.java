/*
 * STAND-IN AD SERVER. The real ad server can't be had here, so this small HTTP server on a
 * loopback port takes its place for runs and tests. It is not the real service: it answers the
 * SDK's ad request (POST on /adServe) with an ad's HTML, gives each new client a session cookie,
 * and serves the ad's click link (/click), which redirects to a landing page (/landing).
 *
 * Start it:  java stubs/adserver/StubAdServer.java [port]      (port 8089 when none is given)
 * and point the app at it with the system property
 *            torroza.adServerUrl=http://127.0.0.1:<port>/adServe
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class StubAdServer {
	private final HttpServer server;
	private int adsServed;
	private int sessions;

	/** The Cookie header of the last ad request; null when it had none. */
	public volatile String lastRequestCookie;

	public StubAdServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/adServe", this::serveAd);
		server.createContext("/click", this::click);
		server.createContext("/landing", this::landing);
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public String adServerUrl() {
		return baseUrl() + "/adServe";
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void serveAd(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			send(exchange, 405, "POST only");
			return;
		}
		lastRequestCookie = exchange.getRequestHeaders().getFirst("Cookie");
		if (lastRequestCookie == null)
			exchange.getResponseHeaders().add("Set-Cookie", "session=s" + (++sessions) + "; Path=/");
		int ad = ++adsServed;
		send(exchange, 200, "<a href=\"" + baseUrl() + "/click?ad=" + ad + "\">Ad " + ad + ": tap to see the offer</a>"
				+ " <a href=\"mailto:ads@example.com?subject=Ad" + ad + "\">Write to us</a>");
	}

	private void click(HttpExchange exchange) throws IOException {
		exchange.getResponseHeaders().add("Location", baseUrl() + "/landing?" + exchange.getRequestURI().getQuery());
		send(exchange, 302, "");
	}

	private void landing(HttpExchange exchange) throws IOException {
		send(exchange, 200, "<h1>Offer for " + exchange.getRequestURI().getQuery() + "</h1>");
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		StubAdServer server = new StubAdServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("Stand-in ad server: torroza.adServerUrl=" + server.adServerUrl());
	}
}
