// Stands in for Google's Calendar service (string setting google_calendar_root_url): the events insert
// and delete calls the calendar module makes, written from those callers. Events are kept in memory
// per calendar id; a request needs a Bearer token.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class CalendarServer {

	public static final int PORT = 8766;

	private static HttpServer server;
	private static final Map<String, Map<String, JsonObject>> calendars = new LinkedHashMap<>();
	private static int nextId = 1;
	private static int answers = -1;

	/** Starts the server on 127.0.0.1:8766 unless this class loader already runs it. */
	public static synchronized void start() throws IOException {
		if (server != null) return;
		Object old = System.getProperties().get("calendar.server");
		if (old instanceof HttpServer) ((HttpServer) old).stop(0);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/calendar/v3/calendars/", CalendarServer::handle);
		server.start();
		System.getProperties().put("calendar.server", server);
	}

	public static synchronized void reset() {
		calendars.clear();
		nextId = 1;
		answers = -1;
	}

	/** The network drops after the service answers this many more requests: later ones get no answer. */
	public static synchronized void dropAfter(int requests) {
		answers = requests;
	}

	/** The events a calendar holds now, in the order they were inserted. */
	public static synchronized List<JsonObject> events(String calendarId) {
		Map<String, JsonObject> events = calendars.get(calendarId);
		return events == null ? new ArrayList<JsonObject>() : new ArrayList<>(events.values());
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Calendar service running at http://127.0.0.1:" + PORT + "/");
		Thread.currentThread().join();
	}

	// calendar/v3/calendars/{calendarId}/events[/{eventId}]
	private static void handle(HttpExchange ex) throws IOException {
		String[] p = ex.getRequestURI().getRawPath().split("/");
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		InputStream in = ex.getRequestBody();
		if ("gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
		byte[] body = in.readAllBytes();
		int code = 200;
		String reply = "";
		synchronized (CalendarServer.class) {
			if (answers == 0) {
				ex.close();
				return;
			}
			if (answers > 0) answers--;
			// Any Bearer token passes here, unlike Google, which checks the token and answers 401
			// for one that is invalid or expired.
			if (auth == null || !auth.startsWith("Bearer ") || auth.length() < 8) {
				code = 401;
			} else if (p.length < 6 || !p[5].equals("events")) {
				code = 404;
			} else {
				// An unknown calendar id gets a new empty calendar in this stub, whereas Google
				// answers 404 Not Found.
				Map<String, JsonObject> events = calendars.computeIfAbsent(URLDecoder.decode(p[4], "UTF-8"), k -> new LinkedHashMap<>());
				String method = ex.getRequestMethod();
				if (method.equals("POST") && p.length == 6) {
					JsonObject event = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
					if (!event.has("start") || !event.has("end")) {
						code = 400;
					} else {
						// Only id, etag and status are added here, while Google's insert reply
						// also carries fields such as kind, htmlLink, created and updated.
						String id = "ev" + nextId++;
						event.addProperty("id", id);
						event.addProperty("etag", "\"" + id + "\"");
						event.addProperty("status", "confirmed");
						events.put(id, event);
						reply = event.toString();
					}
				} else if (method.equals("DELETE") && p.length == 7) {
					code = events.remove(URLDecoder.decode(p[6], "UTF-8")) != null ? 204 : 404;
				} else {
					code = 404;
				}
			}
		}
		if (code >= 400) reply = "{\"error\":{\"code\":" + code + ",\"message\":\"" + (code == 401 ? "Login Required" : code == 400 ? "Missing start or end" : "Not Found") + "\"}}";
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		if (out.length > 0) ex.getResponseBody().write(out);
		ex.close();
	}
}
