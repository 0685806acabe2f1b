// Stands in for the app's own backend server (string setting production_url): a small local
// replacement written from the app's web service callers and parsers. Content comes from
// stubs/backend/data.json; users, check-ins, posts and profiles are kept in memory.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendServer {

	public static final int PORT = 8765;
	public static final String BASE = "http://127.0.0.1:" + PORT + "/";
	private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");

	private static HttpServer server;
	private static JsonObject data;
	private static final Map<String, User> users = new HashMap<>();
	private static final List<Post> posts = new ArrayList<>();
	private static final Map<String, byte[]> uploads = new HashMap<>();
	/** Hotels suggested since the last reset, as "name/city/country". */
	public static final List<String> suggestions = new ArrayList<>();
	/** The next PDF download breaks off halfway, as when the phone loses the network. */
	public static volatile boolean breakNextPdf;
	private static int nextId;

	static class User {
		String token, name = "", email = "", facebookId = "", image = "";
		double lat, lng;
		boolean active, blocked;
		Integer hotel;
		Set<Integer> interests = new LinkedHashSet<>();
		Set<String> conventions = new LinkedHashSet<>();
	}

	static class Post {
		int id, parent, hotel;
		User author;
		String title, text;
		boolean open = true;
		Date date = new Date();
		Set<User> subscribers = new HashSet<>(), reporters = new HashSet<>();
	}

	/** A reply other than a plain 200: the error JSON, or a 403/404 with a status. */
	static class Fail extends RuntimeException {
		final int code;
		final String status;

		Fail(int code, String status, String message) {
			super(message);
			this.code = code;
			this.status = status;
		}
	}

	static Fail error(String message) {
		return new Fail(200, "error", message);
	}

	// ---------------------------------------------------------------- entry points for tests

	/** Starts the server on 127.0.0.1:8765 unless this class loader already runs it. */
	public static synchronized void start() throws IOException {
		if (server != null) return;
		// Another class loader (a second test sandbox) may hold the port: stop its server first.
		Object old = System.getProperties().get("backend.server");
		if (old instanceof HttpServer) ((HttpServer) old).stop(0);
		reset();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", BackendServer::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		System.getProperties().put("backend.server", server);
	}

	public static synchronized void stop() {
		if (server == null) return;
		server.stop(0);
		System.getProperties().remove("backend.server");
		server = null;
	}

	/** Reloads the data file (system property backend.data, else stubs/backend/data.json) and forgets users and posts. */
	public static synchronized void reset() throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(System.getProperty("backend.data", "stubs/backend/data.json"))), StandardCharsets.UTF_8)).getAsJsonObject();
		users.clear();
		posts.clear();
		uploads.clear();
		suggestions.clear();
		breakNextPdf = false;
		nextId = 1;
		for (JsonElement e : data.getAsJsonArray("posts")) {
			JsonObject o = e.getAsJsonObject();
			Post p = addPost(o.get("hotel").getAsInt(), 0, seedUser(o.get("author").getAsString()), o.get("title").getAsString(), o.get("text").getAsString());
			for (JsonElement a : o.getAsJsonArray("answers"))
				addPost(p.hotel, p.id, seedUser(a.getAsJsonObject().get("author").getAsString()), "", a.getAsJsonObject().get("text").getAsString());
		}
		for (int i = 0; i < posts.size(); i++) posts.get(i).date = new Date(System.currentTimeMillis() - (posts.size() - i) * 3600000L);
	}

	/** Marks the user with this token as blocked: pinboard requests then answer 403 blocked_user. */
	public static synchronized void block(String token) {
		users.get(token).blocked = true;
	}

	/** The hotel the user is checked in to (null if none) and the codes of the conventions joined. */
	public static synchronized Integer hotelOf(String token) {
		return users.get(token).hotel;
	}

	public static synchronized List<String> conventionsOf(String token) {
		return new ArrayList<>(users.get(token).conventions);
	}

	/** A post as this user gets it, with its answers; a user's profile; a photo uploaded. */
	public static synchronized JsonObject postFor(int id, String token) {
		return postJson(post("" + id), users.get(token), true);
	}

	public static synchronized JsonObject profileOf(String token) {
		return JsonParser.parseString(profile(users.get(token))).getAsJsonObject().getAsJsonObject("user");
	}

	public static synchronized byte[] uploadAt(String url) {
		return uploads.get(url.substring(url.lastIndexOf('/') + 1));
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Backend running at " + BASE);
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- HTTP

	private static void handle(HttpExchange ex) throws IOException {
		try {
			// as a web server does: the path is split at its slashes, then each segment is decoded
			String[] p = ex.getRequestURI().getRawPath().substring(1).split("/");
			for (int i = 0; i < p.length; i++) p[i] = decode(p[i]);
			byte[] body = ex.getRequestBody().readAllBytes();
			if (p[0].equals("images")) {
				byte[] b;
				synchronized (BackendServer.class) {
					b = uploads.get(p[1]);
				}
				send(ex, 200, b != null ? "image/jpeg" : "image/png", b != null ? b : png(p[1]), false);
				return;
			}
			if (p[0].equals("pdf")) {
				byte[] pdf = pdf(p[1].replaceFirst("\\.pdf$", ""));
				if (breakNextPdf) {
					// the connection drops halfway through the file
					breakNextPdf = false;
					ex.sendResponseHeaders(200, 0);
					ex.getResponseBody().write(pdf, 0, pdf.length / 2);
					ex.getResponseBody().flush();
					throw new IOException("connection lost");
				}
				send(ex, 200, "application/pdf", pdf, false);
				return;
			}
			Map<String, List<String>> q = params(ex.getRequestURI().getRawQuery());
			Map<String, byte[]> files = new HashMap<>();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/")) multipart(body, type, q, files);
			else q.putAll(params(new String(body, StandardCharsets.UTF_8)));
			Object reply;
			try {
				synchronized (BackendServer.class) {
					reply = route(ex.getRequestMethod(), java.util.Arrays.copyOfRange(p, 1, p.length), q, files);
				}
			} catch (Fail f) {
				JsonObject o = new JsonObject();
				o.addProperty("status", f.status);
				o.addProperty("message", f.getMessage());
				send(ex, f.code, "application/json", o.toString().getBytes(StandardCharsets.UTF_8), false);
				return;
			}
			String text = reply.toString();
			send(ex, 200, text.startsWith("<") ? "text/xml" : "application/json", text.getBytes(StandardCharsets.UTF_8), ex.getRequestMethod().equals("GET"));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), false);
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body, boolean etag) throws IOException {
		if (etag) {
			String tag = "\"" + UUID.nameUUIDFromBytes((ex.getRequestURI() + "\n" + new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8)) + "\"";
			ex.getResponseHeaders().set("ETag", tag);
			if (tag.equals(ex.getRequestHeaders().getFirst("If-None-Match"))) {
				ex.sendResponseHeaders(304, -1);
				ex.close();
				return;
			}
		}
		ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") || type.endsWith("pdf") ? "" : "; charset=utf-8"));
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** Form or query text; values are decoded where they can be (the app leaves form values unencoded). */
	private static Map<String, List<String>> params(String s) {
		Map<String, List<String>> m = new HashMap<>();
		if (s != null) for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (!kv.isEmpty()) m.computeIfAbsent(decode(i < 0 ? kv : kv.substring(0, i)), k -> new ArrayList<>()).add(i < 0 ? "" : decode(kv.substring(i + 1)));
		}
		return m;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static void multipart(byte[] body, String type, Map<String, List<String>> q, Map<String, byte[]> files) {
		String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		Pattern name = Pattern.compile("name=\"([^\"]*)\"");
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int i = part.indexOf("\r\n\r\n");
			Matcher m = name.matcher(i < 0 ? "" : part.substring(0, i));
			if (!m.find()) continue;
			String v = part.substring(i + 4);
			byte[] b = (v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v).getBytes(StandardCharsets.ISO_8859_1);
			if (part.substring(0, i).contains("filename=")) files.put(m.group(1), b);
			else q.computeIfAbsent(m.group(1), k -> new ArrayList<>()).add(new String(b, StandardCharsets.UTF_8));
		}
	}

	private static String p(Map<String, List<String>> q, String key) {
		List<String> v = q.get(key);
		return v == null ? "" : v.get(0).trim();
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			throw error("Invalid coordinates");
		}
	}

	// ---------------------------------------------------------------- routing

	private static Object route(String m, String[] r, Map<String, List<String>> q, Map<String, byte[]> files) {
		if (r.length < 2) throw new Fail(404, "error", "Unknown request");
		if (!r[0].equals("posts") && !data.get("api_key").getAsString().equals(p(q, "api_key"))) throw error("Invalid API key");
		String a = r.length > 2 ? r[2] : "", b = r.length > 3 ? r[3] : "";
		switch (r[0]) {
		case "venues":
			return wrap("venues", venues(num(r[1]), num(a)));
		case "hotels":
			if (r[1].equals("suggest") && r.length > 4) {
				suggestions.add(a + "/" + b + "/" + r[4]);
				return message("Thank you for suggesting " + a);
			}
			JsonObject v = r[1].equals("location") ? venues(num(a), num(b)) : venues(num(r[1]), num(a));
			JsonArray all = v.getAsJsonArray("near");
			if (!r[1].equals("location")) all.addAll(v.getAsJsonArray("other"));
			return all;
		case "events":
			User e = user(r[1]);
			return a.equals("interests") ? data.get("interest_groups") : messages(e, q);
		case "posts":
			return pinboard(m, user(r[1]), a, b, q);
		case "users":
			if (r[1].equals("new") && m.equals("POST")) return createUser();
			User u = user(r[1]);
			switch (m + " " + a) {
			case "GET activate":
				u.lat = num(b);
				u.lng = num(r.length > 4 ? r[4] : "");
				u.active = true;
				return "{\"user\":{\"token\":\"" + u.token + "\",\"active\":true}}";
			case "GET show":
				return profile(u);
			case "PUT update":
				return updateProfile(u, q, files);
			case "GET hotel":
				if (b.equals("interests")) return data.get("interest_groups");
				if (b.equals("messages")) return messages(u, q);
				if (u.hotel == null) throw error("You are not checked in to a hotel");
				return wrap("property", hotel(hotelById(u.hotel), u.lat, u.lng));
			case "GET interests":
				JsonArray list = new JsonArray();
				for (JsonElement g : data.getAsJsonArray("interest_groups"))
					for (JsonElement i : g.getAsJsonObject().getAsJsonObject("group").getAsJsonArray("interests"))
						if (u.interests.contains(i.getAsJsonObject().get("id").getAsInt())) list.add(wrap("interest", i));
				return list;
			case "PUT interests":
				u.interests.clear();
				for (String id : q.getOrDefault("interests[]", new ArrayList<>())) u.interests.add((int) num(id));
				return message("Your interests were saved");
			case "POST checkin":
				return checkIn(u, q);
			case "DELETE checkin":
			case "DELETE checkout":
				if (u.hotel == null) throw error("You are not checked in to a hotel");
				u.hotel = null;
				return message("You are checked out");
			case "POST conventions":
				JsonObject c = convention(p(q, "convention_code"));
				if (c == null) throw error("There is no convention with this code");
				u.conventions.add(c.get("code").getAsString());
				return message("Welcome to " + c.get("title").getAsString());
			case "DELETE conventions":
				c = convention(b);
				if (c == null || !u.conventions.remove(c.get("code").getAsString())) throw error("You have not joined this convention");
				return message("You left " + c.get("title").getAsString());
			case "GET conventions":
				return conventions(u);
			case "GET nodes":
				JsonObject nodes = data.getAsJsonObject("nodes");
				JsonArray tree = u.hotel == null || !nodes.has("" + u.hotel) ? new JsonArray() : nodes.getAsJsonArray("" + u.hotel).deepCopy();
				filterNodes(tree, u, places(q));
				return tree;
			case "GET weather":
				return weather(u);
			}
		}
		throw new Fail(404, "error", "Unknown request");
	}

	// ---------------------------------------------------------------- users

	private static User user(String token) {
		User u = users.get(token);
		if (u == null) throw error("Unknown user");
		return u;
	}

	private static String createUser() {
		User u = new User();
		u.token = UUID.randomUUID().toString().replace("-", "");
		users.put(u.token, u);
		return "{\"user\":{\"token\":\"" + u.token + "\"}}";
	}

	private static User seedUser(String name) {
		User u = users.computeIfAbsent("seed-" + name.toLowerCase(Locale.ROOT), t -> new User());
		u.token = "seed-" + name.toLowerCase(Locale.ROOT);
		u.name = name;
		u.image = BASE + "images/avatar_" + name.toLowerCase(Locale.ROOT) + ".png";
		return u;
	}

	private static String profile(User u) {
		JsonObject o = new JsonObject();
		o.addProperty("token", u.token);
		o.addProperty("name", u.name);
		o.addProperty("email", u.email);
		o.addProperty("image", u.image);
		o.addProperty("is_registered", !u.name.isEmpty());
		o.addProperty("facebook_id", u.facebookId);
		return wrap("user", o).toString();
	}

	private static String updateProfile(User u, Map<String, List<String>> q, Map<String, byte[]> files) {
		String name = p(q, "user[name]"), email = p(q, "user[email]");
		if (name.isEmpty()) throw error("Please enter your name");
		if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw error("Please enter a valid email address");
		u.name = name;
		u.email = email;
		if (q.containsKey("user[facebook_id]")) u.facebookId = p(q, "user[facebook_id]");
		if (files.containsKey("user[image]")) {
			String file = "user_" + nextId++ + ".jpg";
			uploads.put(file, files.get("user[image]"));
			u.image = BASE + "images/" + file;
		}
		return profile(u);
	}

	// ---------------------------------------------------------------- hotels and conventions

	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return Math.round(2 * 6371 * Math.asin(Math.sqrt(h)) * 10) / 10.0;
	}

	/** Distance from the user; an item without coordinates lies at its owner (hotel or convention). */
	private static double distance(JsonObject o, JsonObject owner, User u) {
		if (!o.has("lat") && owner != null) {
			o.add("lat", owner.get("lat"));
			o.add("lng", owner.get("lng"));
		}
		return o.has("lat") ? distance(u.lat, u.lng, o.get("lat").getAsDouble(), o.get("lng").getAsDouble()) : 0;
	}

	private static JsonObject hotelById(int id) {
		for (JsonElement h : data.getAsJsonArray("hotels"))
			if (h.getAsJsonObject().get("id").getAsInt() == id) return h.getAsJsonObject();
		return null;
	}

	private static JsonObject hotel(JsonObject h, double lat, double lng) {
		JsonObject o = h.deepCopy();
		o.addProperty("distance", distance(lat, lng, h.get("lat").getAsDouble(), h.get("lng").getAsDouble()));
		return o;
	}

	/** Every hotel as {"property":H} ordered by distance, split at near_km into near and other. */
	private static JsonObject venues(double lat, double lng) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement h : data.getAsJsonArray("hotels")) list.add(hotel(h.getAsJsonObject(), lat, lng));
		list.sort((x, y) -> Double.compare(x.get("distance").getAsDouble(), y.get("distance").getAsDouble()));
		JsonObject v = new JsonObject();
		v.add("near", new JsonArray());
		v.add("other", new JsonArray());
		for (JsonObject h : list)
			v.getAsJsonArray(h.get("distance").getAsDouble() <= data.get("near_km").getAsDouble() ? "near" : "other").add(wrap("property", h));
		return v;
	}

	private static String checkIn(User u, Map<String, List<String>> q) {
		if (!u.active) throw error("Please activate the app first");
		boolean event = q.containsKey("event_token");
		String id = p(q, event ? "event_token" : "property_id");
		JsonObject h = id.matches("\\d+") ? hotelById(Integer.parseInt(id)) : null;
		if (h == null) throw error("This hotel does not take part");
		if (!p(q, "lat").isEmpty()) {
			u.lat = num(p(q, "lat"));
			u.lng = num(p(q, "lng"));
		}
		u.hotel = h.get("id").getAsInt();
		return wrap(event ? "event" : "property", hotel(h, u.lat, u.lng)).toString();
	}

	private static JsonObject convention(String code) {
		for (JsonElement c : data.getAsJsonArray("conventions"))
			if (c.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code.trim())) return c.getAsJsonObject();
		return null;
	}

	private static String conventions(User u) {
		JsonArray list = new JsonArray();
		for (String code : u.conventions) {
			JsonObject c = convention(code).deepCopy();
			LocalDate today = LocalDate.now();
			c.addProperty("start", today.plusDays(c.remove("start_day").getAsInt()).atTime(9, 0).atZone(ZoneId.systemDefault()).format(ISO));
			c.addProperty("end", today.plusDays(c.remove("end_day").getAsInt()).atTime(18, 0).atZone(ZoneId.systemDefault()).format(ISO));
			c.addProperty("distance", distance(c, null, u));
			list.add(wrap("convention", c));
		}
		return list.toString();
	}

	// ---------------------------------------------------------------- messages and directory

	private static Set<String> places(Map<String, List<String>> q) {
		return new HashSet<>(q.getOrDefault("places[]", new ArrayList<>()));
	}

	private static String placeName(Integer hotel, String place) {
		JsonObject h = hotel == null ? null : hotelById(hotel);
		if (h != null && h.has("places")) for (JsonElement e : h.getAsJsonArray("places")) {
			JsonObject pl = e.getAsJsonObject().getAsJsonObject("place");
			if (pl.get("id").getAsString().equals(place)) return pl.get("name").getAsString();
		}
		return "";
	}

	/** Messages of the checked-in hotel and the joined conventions, dated from today, at the chosen places. */
	private static String messages(User u, Map<String, List<String>> q) {
		Set<String> places = places(q);
		JsonArray list = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("messages")) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			Integer hotel = o.has("hotel") ? o.remove("hotel").getAsInt() : null;
			String convention = o.has("convention") ? o.remove("convention").getAsString() : null;
			String place = o.has("place") ? o.get("place").getAsString() : "";
			if (!(hotel != null && hotel.equals(u.hotel) || convention != null && u.conventions.contains(convention))) continue;
			if (!places.isEmpty() && !place.isEmpty() && !places.contains(place)) continue;
			LocalDate day = LocalDate.now().plusDays(o.remove("day").getAsInt());
			o.addProperty("start", day.atTime(java.time.LocalTime.parse(o.remove("from").getAsString())).atZone(ZoneId.systemDefault()).format(ISO));
			// "days": how many days after its first day a message ends
			LocalDate last = day.plusDays(o.has("days") ? o.remove("days").getAsInt() : 0);
			o.addProperty("end", last.atTime(java.time.LocalTime.parse(o.remove("to").getAsString())).atZone(ZoneId.systemDefault()).format(ISO));
			boolean relevant = false;
			if (o.has("interests")) for (JsonElement i : o.remove("interests").getAsJsonArray()) relevant |= u.interests.contains(i.getAsInt());
			o.addProperty("relevant_for_user", relevant);
			o.addProperty("distance", distance(o, hotel != null ? hotelById(hotel) : convention(convention), u));
			// the place is shown as "place, place_name": the hotel, then its room
			o.addProperty("place", place.isEmpty() ? "" : hotelById(hotel).get("name").getAsString());
			o.addProperty("place_name", placeName(hotel, place));
			list.add(wrap("message", o));
		}
		return list.toString();
	}

	/** Drops pages at places outside the filter and fills in distances and place names, through all folders. */
	private static void filterNodes(JsonArray nodes, User u, Set<String> places) {
		for (int i = nodes.size() - 1; i >= 0; i--) {
			JsonObject n = nodes.get(i).getAsJsonObject();
			if (n.has("folder")) filterNodes(n.getAsJsonObject("folder").getAsJsonArray("children"), u, places);
			if (!n.has("page")) continue;
			JsonObject page = n.getAsJsonObject("page");
			String place = page.has("place") ? page.get("place").getAsString() : "";
			if (!places.isEmpty() && !place.isEmpty() && !places.contains(place)) nodes.remove(i);
			page.addProperty("distance", distance(page, hotelById(u.hotel), u));
			// shown as "place, place_name", as an activity at a place is
			page.addProperty("place", place.isEmpty() ? "" : hotelById(u.hotel).get("name").getAsString());
			page.addProperty("place_name", placeName(u.hotel, place));
		}
	}

	// ---------------------------------------------------------------- pinboard

	private static Post addPost(int hotel, int parent, User author, String title, String text) {
		Post p = new Post();
		p.id = nextId++;
		p.hotel = hotel;
		p.parent = parent;
		p.author = author;
		p.title = title;
		p.text = text;
		p.subscribers.add(author);
		posts.add(p);
		return p;
	}

	private static Post post(String id) {
		for (Post p : posts)
			if (String.valueOf(p.id).equals(id)) return p;
		throw error("This post does not exist any more");
	}

	private static JsonObject postJson(Post p, User u, boolean answers) {
		Post top = p.parent == 0 ? p : post("" + p.parent);
		JsonObject o = new JsonObject();
		o.addProperty("id", p.id);
		o.addProperty("title", p.title);
		o.addProperty("subtitle", p.author.name + ", " + new SimpleDateFormat("dd.MM.yy HH:mm").format(p.date));
		o.addProperty("text", p.text);
		o.addProperty("image_url", p.author.image);
		o.addProperty("is_subscribed", top.subscribers.contains(u));
		o.addProperty("is_open", top.open);
		o.addProperty("is_reportable", p.author != u && !p.reporters.contains(u));
		o.addProperty("is_closable", p.parent == 0 && p.author == u);
		JsonArray list = new JsonArray();
		for (Post a : posts)
			if (a.parent == p.id) list.add(postJson(a, u, answers && p.parent == 0));
		o.addProperty("answer_count", list.size());
		if (answers) o.add("answers", list);
		return o;
	}

	private static JsonObject postList(User u, boolean mine, int parent) {
		JsonArray list = new JsonArray();
		for (int i = posts.size() - 1; i >= 0; i--) {
			Post p = posts.get(i);
			if (p.hotel == u.hotel && p.parent == parent && (!mine || p.author == u || p.subscribers.contains(u))) list.add(postJson(p, u, false));
		}
		return wrap("posts", list);
	}

	private static JsonObject pinboard(String m, User u, String a, String b, Map<String, List<String>> q) {
		if (u.blocked) throw new Fail(403, "blocked_user", "Your pinboard access was blocked");
		if (m.equals("DELETE") && a.equals("all")) {
			posts.removeIf(p -> p.author == u);
			posts.removeIf(p -> p.parent != 0 && posts.stream().noneMatch(t -> t.id == p.parent));
			u.name = u.email = u.facebookId = u.image = "";
			return message("Your pinboard profile was deleted");
		}
		JsonObject h = u.hotel == null ? null : hotelById(u.hotel);
		if (h == null || !h.has("forum_enabled") || !h.get("forum_enabled").getAsBoolean()) throw error("The pinboard is not available at your hotel");
		if ((m.equals("POST") || a.equals("my")) && u.name.isEmpty()) throw new Fail(403, "registration_required", "Please create a pinboard profile first");
		Post p;
		switch (m + " " + a) {
		case "GET all":
			return postList(u, false, 0);
		case "GET my":
			return postList(u, true, 0);
		case "GET show":
			return wrap("post", postJson(post(b), u, true));
		case "POST new":
			String text = p(q, "post[text]");
			if (text.isEmpty()) throw error("Please enter a text");
			if (q.containsKey("post[parent_id]")) {
				p = post(p(q, "post[parent_id]"));
				if (!p.open) throw error("This post is closed");
				addPost(p.hotel, p.id, u, "", text);
				p.subscribers.add(u);
				return postList(u, false, p.id);
			}
			if (p(q, "post[title]").isEmpty()) throw error("Please enter a title");
			return postJson(addPost(u.hotel, 0, u, p(q, "post[title]"), text), u, false);
		case "POST close":
		case "POST reopen":
			p = post(p(q, "id"));
			if (p.author != u) throw error("Only the author can close this post");
			p.open = a.equals("reopen");
			return message(p.open ? "The post is open again" : "The post was closed");
		case "POST subscription":
			p = post(p(q, "id"));
			if (p(q, "action").equals("subscribe")) p.subscribers.add(u);
			else p.subscribers.remove(u);
			return message(p.subscribers.contains(u) ? "You will be told about new answers" : "You will not be told about new answers");
		case "POST report":
			p = post(p(q, "id"));
			p.reporters.add(u);
			Set<User> reporters = new HashSet<>();
			for (Post x : posts)
				if (x.author == p.author) reporters.addAll(x.reporters);
			if (reporters.size() >= data.get("report_limit").getAsInt()) p.author.blocked = true;
			return message("Thank you, the post was reported");
		}
		throw new Fail(404, "error", "Unknown request");
	}

	// ---------------------------------------------------------------- weather, images, pdf

	/** A forecast in the WorldWeatherOnline XML layout, worked out from the place and the date. */
	private static String weather(User u) {
		// WorldWeatherOnline serves forecasts from weather data. This stub instead works out the
		// five days from the hotel's latitude and longitude, or the user's when there is no hotel,
		// the day of the year, and a seed made from the date and the position. So a given place
		// and day always get the same maximum, minimum and weather code.
		JsonObject h = u.hotel == null ? null : hotelById(u.hotel);
		double lat = h == null ? u.lat : h.get("lat").getAsDouble(), lng = h == null ? u.lng : h.get("lng").getAsDouble();
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><data><request><type>LatLon</type><query>")
				.append(h == null ? String.format(Locale.US, "Lat %.2f and Lon %.2f", lat, lng) : h.get("city").getAsString()).append("</query></request>");
		LocalDate today = LocalDate.now();
		for (int d = 0; d < 5; d++) {
			LocalDate day = today.plusDays(d);
			double season = Math.cos((day.getDayOfYear() - 200) * 2 * Math.PI / 365) * Math.signum(lat);
			long seed = (day.toEpochDay() * 31 + Math.round(lat * 100)) * 31 + Math.round(lng * 100);
			int mean = (int) Math.round(28 - 0.45 * Math.abs(lat) + 10 * season + Math.floorMod(seed * 7919, 7) - 3);
			int[] codes = mean < 1 ? new int[]{113, 116, 122, 227, 326} : new int[]{113, 116, 119, 122, 176, 200, 353};
			int code = codes[Math.floorMod(seed * 104729, codes.length)], max = mean + 5, min = mean - 4;
			if (d == 0) {
				// The current temperature is not an observation. It is placed between the minimum
				// and maximum by the server's clock hour and peaks at 15:00. At 9:00 with a
				// minimum of 20 and a maximum of 29, it is 20 + 9 * (12 - 6) / 12 = 24.
				int hour = java.time.LocalTime.now().getHour(), now = min + (max - min) * (12 - Math.abs(hour - 15)) / 12;
				// The observation time is simply the server's current time, not the time of any
				// reading.
				x.append("<current_condition><observation_time>").append(new SimpleDateFormat("hh:mm a", Locale.US).format(new Date()))
						.append("</observation_time><temp_C>").append(now).append("</temp_C><temp_F>").append(f(now))
						.append("</temp_F>").append(code(code)).append("</current_condition>");
			}
			x.append("<weather><date>").append(day).append("</date><tempMaxC>").append(max).append("</tempMaxC><tempMaxF>").append(f(max))
					.append("</tempMaxF><tempMinC>").append(min).append("</tempMinC><tempMinF>").append(f(min)).append("</tempMinF>")
					.append(code(code)).append("</weather>");
		}
		return x.append("</data>").toString();
	}

	private static long f(int c) {
		return Math.round(c * 9 / 5.0 + 32);
	}

	private static String code(int code) {
		return "<weatherCode>" + code + "</weatherCode><weatherIconUrl>" + BASE + "images/weather_" + code + ".png</weatherIconUrl>";
	}

	/** A solid placeholder whose colour comes from the image name. */
	private static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.8f));
		g.fillRect(0, 0, 160, 120);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** A one-page PDF that shows the name. */
	private static byte[] pdf(String name) {
		String text = "BT /F1 24 Tf 72 720 Td (" + name.replace('_', ' ').replaceAll("[^A-Za-z0-9 .,-]", "") + ") Tj ET";
		String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
		StringBuilder s = new StringBuilder("%PDF-1.4\n");
		List<Integer> offsets = new ArrayList<>();
		for (int i = 0; i < objects.length; i++) {
			offsets.add(s.length());
			s.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int xref = s.length();
		s.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
		for (int o : offsets) s.append(String.format("%010d 00000 n \n", o));
		s.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		return s.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	// ---------------------------------------------------------------- JSON helpers

	private static JsonObject wrap(String key, JsonElement value) {
		JsonObject o = new JsonObject();
		o.add(key, value);
		return o;
	}

	private static JsonObject message(String text) {
		JsonObject o = new JsonObject();
		o.addProperty("message", text);
		return o;
	}
}
