/*
 * The in-memory state of the stub server (StubServer), the stand-in for the app's backend that can't
 * be had: the catalogue, the seeded account and the village service's villages, themes and slides
 * read from catalogue.json, and everything requests change (users, verify codes, carts, orders,
 * addresses, coupons, page views, commodity views, avatars).
 * Tests read these fields directly; the server changes them under synchronized (State.class).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class State {

	public static class User {
		public String id;
		/** the phone, or the qqOpenId of a QQ user without a phone; orders are kept under it */
		public String username;
		public String phoneNumber = "";
		public String nickName = "";
		public int sex = 1;
		public String avatar = "";
		public String qqOpenId = "";
		/** as the app sends it (MD5Encode.generatePassword), compared as is; null when none was set */
		public String password;
		public String authKey;
		public String serviceToken;
	}

	/** a child order; the children of one parent share parentCode */
	public static class Order {
		public String parentCode;
		public String orderCode;
		/** username of the buyer */
		public String userPhone;
		/** "0" to pay, "1" to ship, "2" to receive, "8" finished, "4" closed, "9" return applied */
		public String orderState;
		/** "1" waiting for the buyer's review */
		public String assessState = "0";
		/** yyyyMMddHHmmss */
		public String createTime;
		public String transportFee = "0";
		/** fen taken off by e-coupons */
		public long discount;
		public String remark = "";
		public String shopCode;
		/** OrderUnit objects, image paths as stored */
		public JsonArray units = new JsonArray();
		public JsonObject freightAddress = new JsonObject();
	}

	/** users by username */
	public static final Map<String, User> users = new LinkedHashMap<String, User>();
	/** the last verify code issued, by phone */
	public static final Map<String, String> codes = new HashMap<String, String>();
	/** phones that passed CheckVerify, allowed one ChangePassword2 */
	public static final Set<String> verified = new HashSet<String>();
	/** carts by user id: commodity code to number, in the order added */
	public static final Map<String, Map<String, Integer>> carts = new HashMap<String, Map<String, Integer>>();
	public static final List<Order> orders = new ArrayList<Order>();
	/** FreightAddress objects by customer phone */
	public static final Map<String, List<JsonObject>> addresses = new HashMap<String, List<JsonObject>>();
	/** Coupons objects with buyerPhone and a server-side "used" flag */
	public static final List<JsonObject> coupons = new ArrayList<JsonObject>();
	/** every Log/PageView parameter set, values as strings, plus "time" */
	public static final List<Map<String, String>> pageViews = new ArrayList<Map<String, String>>();
	/** uploaded avatars by file name, served at /avatar/<name> */
	public static final Map<String, byte[]> avatars = new HashMap<String, byte[]>();
	/** views of each commodity's detail (Goods/getCommodityAndFreight) by commodity code */
	public static final Map<String, Integer> views = new HashMap<String, Integer>();

	/** catalogue: commodities by code, in code order, codes matched regardless of case as a database's are (stock changes with orders) */
	public static final Map<String, JsonObject> commodities = new TreeMap<String, JsonObject>(String.CASE_INSENSITIVE_ORDER);
	public static JsonArray regions, shops, slideShows, motifs, guides, activities, categories;
	/** reviews: code of the commodity, markGrade 1-5, assessTitle, assessTime yyyy-MM-dd HH:mm:ss, userPhone, description */
	public static JsonArray assessments;
	/** the carrier that ships every order */
	public static JsonObject express;

	static int seq;

	/** the village service: villages (with their themes and "lng,lat" coords), themes, hot-village slides */
	public static JsonArray villages, themes, villageSlides;

	/** (Re)seeds everything from catalogue.json; start() calls it once, a test may call it to start clean. */
	public static synchronized void load() {
		JsonObject data;
		try (InputStream in = StubServer.class.getResourceAsStream("catalogue.json")) {
			data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (Exception e) {
			throw new RuntimeException("stubserver: cannot read catalogue.json", e);
		}
		users.clear();
		codes.clear();
		verified.clear();
		carts.clear();
		orders.clear();
		addresses.clear();
		coupons.clear();
		pageViews.clear();
		avatars.clear();
		views.clear();
		commodities.clear();
		seq = 0;
		JsonObject v = data.getAsJsonObject("version");
		StubServer.verCode = v.get("verCode").getAsInt();
		StubServer.forceMiniver = v.get("forceMiniver").getAsInt();
		StubServer.profile = v.get("profile").getAsString();
		StubServer.downloadUrl = v.get("downloadUrl").getAsString();
		regions = data.getAsJsonArray("regions");
		shops = data.getAsJsonArray("shops");
		slideShows = data.getAsJsonArray("slideShows");
		motifs = data.getAsJsonArray("motifs");
		guides = data.getAsJsonArray("guides");
		activities = data.getAsJsonArray("activities");
		categories = data.getAsJsonArray("categories");
		assessments = data.getAsJsonArray("assessments");
		express = data.getAsJsonObject("express");
		for (JsonElement e : data.getAsJsonArray("commodities")) {
			commodities.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject());
		}
		for (JsonElement e : data.getAsJsonArray("accounts")) {
			JsonObject a = e.getAsJsonObject();
			User u = new User();
			u.id = a.get("id").getAsString();
			u.username = u.phoneNumber = a.get("phone").getAsString();
			u.password = md5(a.get("password").getAsString());
			u.nickName = a.get("nickName").getAsString();
			u.sex = a.get("sex").getAsInt();
			u.avatar = a.get("avatar").getAsString();
			users.put(u.username, u);
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement f : a.getAsJsonArray("addresses")) {
				list.add(f.getAsJsonObject().deepCopy());
			}
			addresses.put(u.phoneNumber, list);
			for (JsonElement f : a.getAsJsonArray("orders")) {
				JsonObject o = f.getAsJsonObject();
				Order order = new Order();
				order.parentCode = o.get("parentCode").getAsString();
				order.orderCode = o.get("orderCode").getAsString();
				order.userPhone = u.username;
				order.orderState = o.get("orderState").getAsString();
				order.assessState = o.get("assessState").getAsString();
				order.createTime = o.get("createTime").getAsString();
				order.freightAddress = list.isEmpty() ? new JsonObject() : list.get(0).deepCopy();
				for (JsonElement x : o.getAsJsonArray("units")) {
					JsonObject c = commodities.get(x.getAsJsonObject().get("code").getAsString());
					order.shopCode = c.get("shopCode").getAsString();
					order.units.add(unit(c, x.getAsJsonObject().get("quantity").getAsInt()));
				}
				orders.add(order);
			}
			for (JsonElement f : a.getAsJsonArray("coupons")) {
				JsonObject c = f.getAsJsonObject().deepCopy();
				c.addProperty("buyerPhone", u.phoneNumber);
				coupons.add(c);
			}
			seq = Math.max(seq, Integer.parseInt(u.id));
		}
		villages = data.getAsJsonArray("villages");
		themes = data.getAsJsonArray("themes");
		villageSlides = data.getAsJsonArray("villageSlides");
	}

	/** an OrderUnit for quantity pieces of commodity c, at its price now */
	static JsonObject unit(JsonObject c, int quantity) {
		JsonObject u = new JsonObject();
		for (String k : new String[] { "code", "name", "price", "marketPrice", "typeCode" }) {
			u.add(k, c.get(k));
		}
		u.addProperty("quantity", String.valueOf(quantity));
		u.add("image", c.get("image").deepCopy());
		u.addProperty("isAssess", "0");
		return u;
	}

	public static User userById(String id) {
		for (User u : users.values()) {
			if (u.id.equals(id)) {
				return u;
			}
		}
		return null;
	}

	/** lowercase hex MD5 of the UTF-8 text, as the app's MD5Encode.generatePassword */
	public static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				b.append(String.format("%02x", x & 0xff));
			}
			return b.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
