/*
 * The app's backend, which can't be had, replaced by a small working server for tests and the start.
 * It listens on 127.0.0.1 only, on a free port, keeps its state in memory (State, seeded from
 * catalogue.json beside it) and answers with the envelope of notes/protocol.md: transport A posts to
 * api/<Controller>/<Action>, transport B posts to the root naming mobileReqBody.servReqInfo.method
 * (both go to Api). The village service (village.example, village-portal.example) is served here too:
 * its screens post forms to api/<Controller>/<Action>, whose fields Api takes as the parameters, and
 * read {"source": "<JSON array>"} back.
 * An SMS gateway can't be had either: each verify code issued is printed as
 * "SMS to <phone>: <code>" and kept (code(phone)). It also serves what its answers name: placeholder
 * PNGs at /img/*, uploaded avatars at /avatar/*, the update at /download/* and small pages.
 * Each class loader that loads these classes (Robolectric has one per sandbox) starts its own server,
 * on its own port, with its own state: a test reads the state of the server its sandbox started.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class StubServer {

	/** answered by App/VersionCheck as lastVerInfo; defaults from catalogue.json, set them after start() */
	public static int verCode;
	public static int forceMiniver;
	public static String profile;
	/** a path on this server, or an absolute URL */
	public static String downloadUrl;

	static volatile String base;
	private static final Map<String, byte[]> pngs = new ConcurrentHashMap<String, byte[]>();

	/** Starts the server once per class loader; returns its base URL "http://127.0.0.1:<port>/". */
	public static synchronized String start() {
		if (base != null) {
			return base;
		}
		try {
			State.load();
			final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", StubServer::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stubserver");
				t.setDaemon(true);
				return t;
			}));
			// started from a daemon thread, so that the server's own dispatcher thread is a daemon too
			Thread t = new Thread(server::start);
			t.setDaemon(true);
			t.start();
			t.join();
			base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		} catch (Exception e) {
			throw new RuntimeException("stubserver: cannot start", e);
		}
		return base;
	}

	/** the last verify code issued to that phone, or null */
	public static String code(String phone) {
		synchronized (State.class) {
			return State.codes.get(phone);
		}
	}

	/** a path of this server ("/img/a.png") as an absolute URL; other texts unchanged */
	static String abs(String s) {
		return s != null && s.startsWith("/") ? base + s.substring(1) : s;
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			URI u = ex.getRequestURI();
			// a request for "//api/..." arrives with "api" parsed as the authority
			String path = (u.getScheme() == null && u.getRawAuthority() != null ? "/" + u.getRawAuthority() : "") + u.getRawPath();
			path = path.replaceAll("/+", "/");
			byte[] in = ex.getRequestBody().readAllBytes();
			if (path.startsWith("/api/") || "POST".equals(ex.getRequestMethod()) && "/".equals(path)) {
				JsonObject req = new JsonObject();
				String text = new String(in, StandardCharsets.UTF_8).trim();
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
					// the village service's form posts (android-async-http): the fields are the parameters
					JsonObject form = new JsonObject();
					for (NameValuePair field : URLEncodedUtils.parse(text, StandardCharsets.UTF_8)) {
						form.addProperty(field.getName(), field.getValue() == null ? "" : field.getValue());
					}
					req.add("parameter", form);
				} else if (!text.isEmpty()) {
					req = JsonParser.parseString(text).getAsJsonObject();
				}
				JsonObject body = req.has("mobileReqBody") && req.get("mobileReqBody").isJsonObject() ? req.getAsJsonObject("mobileReqBody") : req;
				JsonElement p = body.has("parameter") ? body.get("parameter") : req.get("parameter");
				String name = path.substring(Math.min(path.length(), 5));
				if ("/".equals(path)) {
					JsonElement info = body.get("servReqInfo");
					name = info != null && info.isJsonObject() && info.getAsJsonObject().has("method") ? info.getAsJsonObject().get("method").getAsString() : "";
				}
				String out;
				synchronized (State.class) {
					out = Api.answer(name, p != null && p.isJsonObject() ? p.getAsJsonObject() : new JsonObject()).toString();
				}
				send(ex, 200, "application/json;charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", pngs.computeIfAbsent(path.substring(5), StubServer::png));
			} else if (path.startsWith("/avatar/")) {
				byte[] b;
				synchronized (State.class) {
					b = State.avatars.get(path.substring(8));
				}
				if (b == null) {
					send(ex, 404, "text/plain", new byte[0]);
				} else {
					send(ex, 200, "image/png", b);
				}
			} else if (path.startsWith("/download/")) {
				// a few KB standing for the app's update package
				byte[] b = new byte[4096];
				new Random(path.hashCode()).nextBytes(b);
				send(ex, 200, "application/vnd.android.package-archive", b);
			} else {
				send(ex, 200, "text/html;charset=utf-8", page(path, u.getRawQuery()).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	/** a small page for the H5 links the answers name (commodity detail, customer service, activities...) */
	private static String page(String path, String query) {
		String title = "新田园";
		String text = esc(path + (query == null ? "" : "?" + query));
		synchronized (State.class) {
			JsonObject c = path.startsWith("/Store/Best/") ? State.commodities.get(path.substring(12)) : null;
			if (c != null) {
				title = c.get("title").getAsString();
				text = esc(c.get("description").getAsString()) + " ￥" + Api.yuan(c.get("price").getAsString());
			} else if (path.endsWith("/customer.html")) {
				title = "在线客服";
			}
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
				+ esc(title) + "</h1><p>" + text + "</p></body></html>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** a 160x160 PNG of one colour, chosen by the name */
	private static byte[] png(String name) {
		try {
			int w = 160, h = name.hashCode();
			byte[] row = new byte[1 + w * 3];
			for (int i = 0; i < w; i++) {
				row[1 + i * 3] = (byte) (96 + (h & 0x7f));
				row[2 + i * 3] = (byte) (96 + (h >> 7 & 0x7f));
				row[3 + i * 3] = (byte) (96 + (h >> 14 & 0x7f));
			}
			ByteArrayOutputStream pixels = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
				for (int y = 0; y < w; y++) {
					z.write(row);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(ihdr);
			d.writeInt(w);
			d.writeInt(w);
			d.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(out, "IHDR", ihdr.toByteArray());
			chunk(out, "IDAT", pixels.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}
}
