/*
 * The endpoints of the stub server (StubServer), the stand-in for the app's backend that can't be
 * had: each answer is computed from State and the request's parameter object, in the envelope and
 * field names the app's parsers read (notes/protocol.md sections 2 and 3). Money is integer fen in
 * strings. A name it doesn't know is refused ("-1", 接口不存在). The village service's lists come
 * back as {"source": "<JSON array>"}, as its screens read them. StubServer calls answer() under
 * synchronized (State.class).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Every method is static and reads or changes the shared State collections and State.seq directly,
 * taking no lock of its own; a call that changes state must therefore stay inside the caller's
 * synchronized block.
 */
final class Api {

	/**
	 * Fourteen digits, largest unit first, so two such strings compare as text in time order;
	 * activities, coupons, headlines and order sorting all compare times this way.
	 */
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
	/**
	 * One shared generator serves both the six-digit verify codes and the hex keys and tokens.
	 */
	private static final Random random = new Random();

	static JsonObject answer(String name, JsonObject p) {
		// The name is lowercased first, so "User/Login" and "user/login" reach the same case; each
		// lowercase label below must therefore be written in lowercase to ever match.
		switch (name.toLowerCase()) {
		case "log/pageview":
			return pageView(p);
		case "app/versioncheck":
			return versionCheck();
		case "slideshow/slideshow":
			// An empty recommendId keeps every slide, and a missing or non-positive top keeps all
			// matches.
			return ok(recommends(State.slideShows, str(p, "recommendId"), num(p, "top", 0)));
		case "motif/getmotif":
			return ok(recommends(State.motifs, "", 0));
		case "order/querygoodcommodity":
		case "goods/querygoodcommodity":
		case "queryorder/querynew":
		case "commodity/gettyshhcommoditylist3":
			// All four names answer the same first-come list: find with an empty title matches
			// every commodity, because any string contains "".
			return ok(commodityPage(find("", "", ""), p));
		case "queryorder/queryhot":
			// orderby "1" makes find sort by sales, most first.
			return ok(commodityPage(find("", "", "1"), p));
		case "order/youpincommoditylist":
			return ok(featured(find("", "", ""), p));
		case "order/hotcommoditylist":
			return ok(featured(find("", "", "1"), p));
		case "goods/getcommoditycategorylist":
			return categories();
		case "customindex/getindexdata":
			return ok(indexData());
		case "index/headlines":
			return ok(headlines(""));
		case "index/newactivitycount":
		case "index/newactivitymodulecount":
			// The data here is a bare number, the count of headlines running now for that location
			// plus those for every location.
			return ok(new JsonPrimitive(headlines(str(p, "locationId")).size()));
		case "motif/getmotif2":
			// Motifs come back paged as {list, pageCount} here, while motif/getmotif answers the
			// plain array.
			return ok(page(recommends(State.motifs, "", 0).asList(), num(p, "pageNo", 1), num(p, "pageSize", 10)));
		case "order/querycommoditybytitle":
		case "order/querycommoditybycq":
			// The capitalised Title wins; title is read only when Title is absent or empty.
			return ok(commodityPage(find(str(p, "Title").isEmpty() ? str(p, "title") : str(p, "Title"), str(p, "locationid"), str(p, "orderby")), p));
		case "order/queryspecialtylocation":
			return regions();
		case "order/queryspecialtyguidebycq":
			return guides(str(p, "locationid"));
		case "order/queryspecialty":
			return specialties(p);
		case "activity/list":
			return activities(p);
		case "verifycode/requestverify":
			return requestVerify(p);
		case "verifycode/checkverify":
			return checkVerify(p);
		case "user/register":
			return register(p);
		case "user/login":
			return login(p);
		case "user/dynamiclogin":
			return dynamicLogin(p);
		case "user/changepassword":
		case "user/changepassword2":
			// Both names share one handler; the trailing "2" selects the variant that looks the
			// user up by phone.
			return changePassword(name.toLowerCase().endsWith("2"), p);
		case "user/changenicknamebyid":
			return changeNickName(p);
		case "user/changesex":
			return changeSex(p);
		case "user/changeavatar":
			return changeAvatar(p);
		case "user/authkey":
			return authKey(p);
		case "user/requestonlineservicetoken":
			return serviceToken(p);
		case "order/queryshopcart":
			return queryShopCart(p);
		case "order/delshopcart":
			return delShopCart(p);
		case "order/parentordercode":
			return parentOrders(p);
		case "order/getorderstatistics":
			return orderStatistics(p);
		case "order/takedelivery":
			return takeDelivery(str(p, "orderCode"));
		case "order/cancelorder":
			return cancelOrder(str(p, "orderCode"));
		case "order/querycouponlist4elec":
		case "queryorder/querycouponlist4elec":
			return coupons(p);
		case "queryorder/querycouponlist4elecbycode":
			return couponsByCode(array(p, "code"));
		case "order/saveorder":
			return saveOrder(p);
		case "order/batchsaveorder":
			return batchSaveOrder(p);
		case "order/saveorderforcoupon":
			return saveOrderForCoupon(p);
		case "order/deleteorder":
			return deleteOrder(str(p, "orderCode"));
		case "commodity/expressdelivery":
			return express(str(p, "orderCode"));
		case "order/getorder":
			return getOrder(str(p, "orderCode"));
		case "order/getcommodity":
			// The lookup sits in the switch itself, so this case's local c is visible to later
			// cases but used only here.
			JsonObject c = State.commodities.get(str(p, "code"));
			return c == null ? fail("-1", "商品不存在") : ok(commodity(c));
		case "order/getcommodityfreight":
			return freight(p);
		case "goods/getcommodityandfreight":
			return commodityDetail(str(p, "code"));
		case "goods/getassessinfo":
			return assessInfo(p);
		case "order/firmorder":
			return firmOrder(p);
		case "order/getfreightaddresses":
			return ok(addressArray(str(p, "customerPhone")));
		case "order/syncfreightaddress":
			return syncAddress(p);
		case "address/syncfreightaddress":
			// No freightCode means a new address (opType "1"), otherwise an edit of that address
			// (opType "3").
			return addressByUser(p, str(p, "freightCode").isEmpty() ? "1" : "3");
		case "address/deletefreightaddress":
			return addressByUser(p, "2");
		case "order/setdefaultfreightaddress":
			return setDefaultAddress(str(p, "customerPhone"), str(p, "freightCode"));
		case "order/getmerchants":
			return merchants(p);
		case "order/applyreturngoods":
			return applyReturnGoods(p);
		case "village/getvillagelist":
			return villages(str(p, "name"));
		case "village/getvillagelistbycoordinates":
			// Both coordinates are parsed as doubles and the list is ordered by distance from that
			// point.
			return villagesNear(Double.parseDouble(str(p, "longitude")), Double.parseDouble(str(p, "latitude")));
		case "theme/getthemelist":
			return themes();
		case "slideshow/getslideshowlistbyrecommendid":
			return hotVillages(str(p, "recommendId"));
		default:
			System.out.println("stubserver: unknown endpoint \"" + name + "\"");
			return fail("-1", "接口不存在");
		}
	}

	// ---- envelope and helpers

	static JsonObject envelope(String code, String desc, JsonElement data) {
		// The envelope always has the same shape: {"mobileRespHeader": {respCode, respDesc},
		// "mobileRespBody": {"data": data}}; the app tells success from failure by respCode.
		JsonObject header = new JsonObject();
		header.addProperty("respCode", code);
		header.addProperty("respDesc", desc);
		JsonObject body = new JsonObject();
		body.add("data", data);
		JsonObject o = new JsonObject();
		o.add("mobileRespHeader", header);
		o.add("mobileRespBody", body);
		return o;
	}

	static JsonObject ok(JsonElement data) {
		// Success is respCode "0"; some handlers (the order actions) still report a refusal inside
		// the data of a successful envelope.
		return envelope("0", "成功", data);
	}

	static JsonObject fail(String code, String desc) {
		// A failure carries an empty object as data, so readers of data see {} rather than null.
		return envelope(code, desc, new JsonObject());
	}

	/** a parameter as text, "" when absent or null */
	static String str(JsonObject p, String k) {
		JsonElement e = p.get(k);
		if (e == null || e.isJsonNull()) {
			return "";
		}
		// Primitives give their text, so the number 5 becomes "5"; an object or array gives its
		// JSON text instead.
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static int num(JsonObject p, String k, int def) {
		try {
			// A missing key (null from get), a non-numeric string or an object all throw here and
			// fall back to def; a numeric string such as "12" parses to 12.
			return p.get(k).getAsInt();
		} catch (Exception e) {
			return def;
		}
	}

	static JsonArray array(JsonObject p, String k) {
		JsonElement e = p.get(k);
		// Anything that is not a JSON array, including a missing key, reads as an empty array, so
		// loops over it simply do nothing.
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	static String s(JsonObject o, String k) {
		// Unlike str, this is for stored data: it expects primitives, and a missing or JSON-null
		// field gives "".
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	static String yuan(String fen) {
		long f = Long.parseLong(fen);
		// Splits integer fen into yuan and two-digit fen: "1999" gives 19 and 99, so "19.99"; "5"
		// gives "0.05".
		return f / 100 + "." + String.format("%02d", f % 100);
	}

	static String hex(int bytes) {
		StringBuilder b = new StringBuilder();
		// Each byte becomes two lowercase hex digits, so hex(16) yields a 32-character string.
		for (int i = 0; i < bytes; i++) {
			b.append(String.format("%02x", random.nextInt(256)));
		}
		return b.toString();
	}

	/** {list, pageCount} for page pageNo of pageSize (pageCount at least 1) */
	static JsonObject page(List<? extends JsonElement> all, int pageNo, int pageSize) {
		// Zero or negative paging values fall back to page 1 of 10.
		if (pageSize <= 0) {
			pageSize = 10;
		}
		if (pageNo <= 0) {
			pageNo = 1;
		}
		JsonArray list = new JsonArray();
		// The loop covers indexes from (pageNo - 1) * pageSize up to, but not including, pageNo *
		// pageSize, within the list: page 2 of 10 is items 10 to 19, and a page past the end is
		// empty; i >= 0 ends the loop at once when a huge pageNo makes the start index overflow
		// negative.
		for (int i = (pageNo - 1) * pageSize; i >= 0 && i < all.size() && i < pageNo * pageSize; i++) {
			list.add(all.get(i));
		}
		JsonObject d = new JsonObject();
		d.add("list", list);
		// Ceiling division: 25 items of 10 per page gives (25 + 9) / 10 = 3 pages; an empty list
		// still reports 1.
		d.addProperty("pageCount", Math.max(1, (all.size() + pageSize - 1) / pageSize));
		return d;
	}

	/** copies the named fields of o, turning paths of this server into URLs */
	static JsonObject pick(JsonObject o, String... keys) {
		JsonObject r = new JsonObject();
		for (String k : keys) {
			if (o.has(k)) {
				JsonElement e = o.get(k);
				// Only string values go through StubServer.abs; numbers, booleans and nested
				// values are deep-copied, so later edits to the answer never reach State.
				r.add(k, e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() ? new JsonPrimitive(StubServer.abs(e.getAsString())) : e.deepCopy());
			}
		}
		return r;
	}

	static JsonObject shop(String code) {
		// A linear search; the first shop with that code wins, and an unknown code gives null,
		// which callers turn into "".
		for (JsonElement e : State.shops) {
			if (s(e.getAsJsonObject(), "code").equals(code)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static String regionName(String id) {
		// An unknown region id gives "" rather than null, so it can go straight into an answer.
		for (JsonElement e : State.regions) {
			if (s(e.getAsJsonObject(), "id").equals(id)) {
				return s(e.getAsJsonObject(), "name");
			}
		}
		return "";
	}

	// ---- catalogue

	static JsonArray recommends(JsonArray all, String recommendId, int top) {
		JsonArray r = new JsonArray();
		for (JsonElement e : all) {
			JsonObject o = e.getAsJsonObject();
			// With top 3, only the first three slides that pass the recommendId filter are kept,
			// in State order.
			if ((recommendId.isEmpty() || recommendId.equals(s(o, "RecommendId"))) && (top <= 0 || r.size() < top)) {
				r.add(pick(o, "name", "image", "url", "type", "RecommendId", "nativeUrl"));
			}
		}
		return r;
	}

	/** a Commodity: image is an array of URLs, stock a numeric string */
	static JsonObject commodity(JsonObject c) {
		// Prices are copied as stored, in fen; the image array is rebuilt below with each entry
		// turned into a URL.
		JsonObject r = pick(c, "code", "name", "price", "marketPrice", "stock", "typeCode", "shopCode", "description", "brand", "unit", "weight");
		JsonArray images = new JsonArray();
		for (JsonElement e : c.getAsJsonArray("image")) {
			images.add(StubServer.abs(e.getAsString()));
		}
		r.add("image", images);
		JsonObject shop = shop(s(c, "shopCode"));
		// A commodity whose shop is unknown still answers, with an empty shopName.
		r.addProperty("shopName", shop == null ? "" : s(shop, "name"));
		r.addProperty("placeofOriginName", regionName(s(c, "region")));
		return r;
	}

	/** a Commodity2: image is one URL */
	static JsonObject commodity2(JsonObject c, int num) {
		JsonObject r = new JsonObject();
		String code = s(c, "code");
		r.addProperty("code", code);
		r.addProperty("title", s(c, "title"));
		// Only the first stored image is used, so every commodity needs at least one.
		r.addProperty("image", StubServer.abs(c.getAsJsonArray("image").get(0).getAsString()));
		r.addProperty("description", s(c, "description"));
		// The detail and buy links are built on StubServer.base from the commodity code; buyUrl
		// always asks for one piece.
		r.addProperty("url", StubServer.base + "Store/Best/" + code);
		r.addProperty("buyUrl", StubServer.base + "Store/Buy/?code=" + code + "&count=1");
		// num carries the quantity: a cart count in cart answers, 1 in catalogue lists.
		r.addProperty("num", num);
		r.add("commodity", commodity(c));
		return r;
	}

	/** commodities whose title contains title, of region (any when ""), by sales when orderby is "1" */
	static List<JsonObject> find(String title, String region, String orderby) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonObject c : State.commodities.values()) {
			// The title is trimmed and may match either the title or the name; region must equal
			// the commodity's region id exactly unless empty.
			if ((s(c, "title").contains(title.trim()) || s(c, "name").contains(title.trim())) && (region.isEmpty() || region.equals(s(c, "region")))) {
				r.add(c);
			}
		}
		if ("1".equals(orderby)) {
			// List.sort is stable, so commodities with equal sales keep their State order.
			r.sort((a, b) -> b.get("sales").getAsInt() - a.get("sales").getAsInt());
		}
		return r;
	}

	static JsonObject commodityPage(List<JsonObject> found, JsonObject p) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject c : found) {
			// Each match is wrapped as a Commodity2 with num 1 before paging, so pageCount counts
			// commodities.
			list.add(commodity2(c, 1));
		}
		return page(list, num(p, "pageNo", 1), num(p, "pageSize", 10));
	}

	static JsonObject regions() {
		JsonArray r = new JsonArray();
		for (JsonElement e : State.regions) {
			r.add(pick(e.getAsJsonObject(), "id", "name"));
		}
		return ok(r);
	}

	static JsonObject guides(String region) {
		JsonArray r = new JsonArray();
		for (JsonElement e : State.guides) {
			// An empty region returns every guide.
			if (region.isEmpty() || region.equals(s(e.getAsJsonObject(), "region"))) {
				r.add(pick(e.getAsJsonObject(), "id", "name", "image", "url", "summary", "content"));
			}
		}
		return ok(r);
	}

	/** the shops of a region, each with its commodities (tyshhCommodity) */
	static JsonObject specialties(JsonObject p) {
		String region = str(p, "locationid");
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : State.shops) {
			JsonObject shop = e.getAsJsonObject();
			// The shops are paged, but each shop's commodity list below is complete and unpaged.
			if (region.isEmpty() || region.equals(s(shop, "region"))) {
				JsonObject o = pick(shop, "name", "code", "image");
				// The shop page link is StubServer.base plus "Shop/" and the shop code.
				o.addProperty("url", StubServer.base + "Shop/" + s(shop, "code"));
				JsonArray goods = new JsonArray();
				for (JsonObject c : State.commodities.values()) {
					if (s(c, "shopCode").equals(s(shop, "code"))) {
						goods.add(commodity2(c, 1));
					}
				}
				o.add("tyshhCommodity", goods);
				list.add(o);
			}
		}
		return ok(page(list, num(p, "pageNo", 1), num(p, "pageSize", 10)));
	}

	static JsonObject activities(JsonObject p) {
		String location = str(p, "locationId");
		String now = now();
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : State.activities) {
			JsonObject a = e.getAsJsonObject();
			// An activity with no locationId is shown for every location; one with a locationId
			// only for that exact id.
			if (s(a, "locationId").isEmpty() || s(a, "locationId").equals(location)) {
				JsonObject o = pick(a, "id", "title", "url", "thumb");
				o.addProperty("nowtime", now);
				// isEnd compares endTime with now as text, which orders correctly only when
				// endTime uses the same fourteen-digit form.
				o.addProperty("isEnd", s(a, "endTime").compareTo(now) < 0);
				list.add(o);
			}
		}
		return ok(page(list, num(p, "pageNo", 1), num(p, "pageSize", 10)));
	}

	/** HighQualityCommodity rows: sale is the commodity's selling line, typeIcon its category's icon */
	static JsonObject featured(List<JsonObject> found, JsonObject p) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject c : found) {
			// commodity2 is reused only to get the absolute image, detail and buy links; the other
			// fields are set from the stored commodity below.
			JsonObject o = pick(commodity2(c, 1), "code", "image", "url", "buyUrl");
			o.addProperty("name", s(c, "name"));
			o.addProperty("price", s(c, "price"));
			o.addProperty("marketPrice", s(c, "marketPrice"));
			o.addProperty("sale", s(c, "description"));
			// A typeCode under no category gives an empty object, so typeIcon becomes
			// StubServer.abs of "".
			o.addProperty("typeIcon", StubServer.abs(s(category(s(c, "typeCode")), "imageUrl")));
			list.add(o);
		}
		return page(list, num(p, "pageNo", 1), num(p, "pageSize", 10));
	}

	/** the category of catalogue.json that a type code falls under */
	static JsonObject category(String typeCode) {
		for (JsonElement e : State.categories) {
			// The first category whose code is a prefix of the type code wins, so with nested
			// codes the order of State.categories decides: "01" listed before "0108" would claim
			// "010801".
			if (typeCode.startsWith(s(e.getAsJsonObject(), "code"))) {
				return e.getAsJsonObject();
			}
		}
		return new JsonObject();
	}

	/** the categories of catalogue.json, each with its commodities' type codes as subcategories, named after their commodity */
	static JsonObject categories() {
		JsonArray r = new JsonArray();
		for (JsonElement e : State.categories) {
			JsonObject o = pick(e.getAsJsonObject(), "code", "name", "imageUrl", "selectImageUrl");
			JsonArray kids = new JsonArray();
			for (JsonObject c : State.commodities.values()) {
				// Each commodity becomes its own subcategory, so two commodities with the same
				// typeCode give two entries.
				if (s(c, "typeCode").startsWith(s(o, "code"))) {
					JsonObject k = new JsonObject();
					k.addProperty("code", s(c, "typeCode"));
					k.addProperty("name", s(c, "name"));
					k.addProperty("parentCode", s(o, "code"));
					k.addProperty("imageUrl", StubServer.abs(c.getAsJsonArray("image").get(0).getAsString()));
					kids.add(k);
				}
			}
			o.add("categoryList", kids);
			r.add(o);
		}
		return ok(r);
	}

	/** the activities running now for that location and for every location, as HeadLines */
	static JsonArray headlines(String location) {
		String now = now();
		JsonArray r = new JsonArray();
		for (JsonElement e : State.activities) {
			JsonObject a = e.getAsJsonObject();
			if ((s(a, "locationId").isEmpty() || s(a, "locationId").equals(location)) && s(a, "startTime").compareTo(now) <= 0
					&& s(a, "endTime").compareTo(now) >= 0) {
				r.add(pick(a, "title"));
			}
		}
		return r;
	}

	/**
	 * the template home page, a module of each moduletype HomeoneFragment draws (1 to 9): the four
	 * entries' icons, the headlines, the motifs, the NTC_TOP slides, each region's best sellers and the overall ones
	 */
	static JsonArray indexData() {
		JsonArray nav = new JsonArray();
		// Four navigation entries for moduletype 1, each only an icon URL built from its name.
		for (String n : new String[] { "youpin", "rexiao", "caizhai", "pincun" }) {
			JsonObject i = new JsonObject();
			i.addProperty("iconurl", StubServer.base + "img/nav_" + n + ".png");
			nav.add(i);
		}
		// These slides supply the banner of every module, so at least one NTC_TOP slide must
		// exist; module divides by their count.
		JsonArray top = recommends(State.slideShows, "NTC_TOP", 0);
		JsonArray pictures = banners(top);
		// Moduletype 9 shows the top slides first, then every motif.
		pictures.addAll(banners(State.motifs));
		// Module 6 is built ahead so its second list (grid3InfoList) can be added before it joins
		// the array in its turn.
		JsonObject five = module(top, 6, "四川臻品", "grid2InfoList", banners(State.motifs));
		// Region ids 51, 50 and 43 select the commodities of modules 6, 5 and 7, three each, best
		// sellers first.
		five.add("grid3InfoList", goods(find("", "51", "1"), 3, false));
		JsonArray r = new JsonArray();
		r.add(module(top, 1, "", "navigationListInfos", nav));
		r.add(module(top, 2, "田园头条", "headlineInfo", headlines("")));
		r.add(module(top, 3, "精彩专题", "bannerInfoList", banners(State.motifs)));
		r.add(module(top, 4, "今日推荐", "gridInfoList", banners(top)));
		r.add(module(top, 5, "重庆味道", "bannerGridInfoList", goods(find("", "50", "1"), 3, false)));
		r.add(five);
		r.add(module(top, 7, "湘味特产", "horizontalInfoList", goods(find("", "43", "1"), 3, false)));
		// Only this module gets prices in fen, and it takes four commodities from the whole
		// catalogue.
		r.add(module(top, 8, "猜你喜欢", "likeInfoList", goods(find("", "", "1"), 4, true)));
		r.add(module(top, 9, "特色专区", "image4GridList", pictures));
		return r;
	}

	/** a home module: its title and icon, a banner from the slides, its entries under key */
	static JsonObject module(JsonArray slides, int type, String title, String key, JsonArray list) {
		// Slides are reused in turn by module type: with three slides, type 4 takes slide 4 % 3 =
		// 1.
		JsonObject slide = slides.get(type % slides.size()).getAsJsonObject();
		JsonObject m = new JsonObject();
		m.addProperty("moduletype", String.valueOf(type));
		m.addProperty("title", title);
		m.addProperty("description", "");
		m.addProperty("hidetitle", "0");
		m.addProperty("titleicon", StubServer.base + "img/module" + type + ".png");
		m.addProperty("hidebanner", "0");
		m.addProperty("bannerthumb", StubServer.abs(s(slide, "image")));
		m.addProperty("bannerurl", StubServer.abs(s(slide, "url")));
		m.add(key, list);
		return m;
	}

	/** slides or motifs as module entries: the picture, the link and the commodity code it ends in */
	static JsonArray banners(JsonArray all) {
		JsonArray r = new JsonArray();
		for (JsonElement e : all) {
			String url = s(e.getAsJsonObject(), "url");
			JsonObject o = pick(e.getAsJsonObject(), "url");
			o.addProperty("bannerthumb", StubServer.abs(s(e.getAsJsonObject(), "image")));
			// The code is the text after the last '/', or the whole link when it has no slash
			// (lastIndexOf gives -1, so the cut starts at 0).
			o.addProperty("code", url.substring(url.lastIndexOf('/') + 1));
			r.add(o);
		}
		return r;
	}

	/** the first n commodities as module entries, prices in yuan, or in fen for the module that reads fen (likeInfoList) */
	static JsonArray goods(List<JsonObject> found, int n, boolean fen) {
		JsonArray r = new JsonArray();
		// subList takes at most n, fewer when fewer commodities matched.
		for (JsonObject c : found.subList(0, Math.min(n, found.size()))) {
			JsonObject o = pick(commodity2(c, 1), "code", "image", "url", "description");
			// img repeats image under a second key.
			o.add("img", o.get("image"));
			o.addProperty("title", s(c, "name"));
			o.addProperty("unit", s(c, "unit"));
			// With fen false, a price "1999" is sent as "19.99"; with fen true it stays "1999".
			o.addProperty("price", fen ? s(c, "price") : yuan(s(c, "price")));
			o.addProperty("marketprice", fen ? s(c, "marketPrice") : yuan(s(c, "marketPrice")));
			r.add(o);
		}
		return r;
	}

	static JsonObject pageView(JsonObject p) {
		Map<String, String> pv = new LinkedHashMap<String, String>();
		for (Map.Entry<String, JsonElement> e : p.entrySet()) {
			// Every parameter is kept as text via str; the time added next replaces a parameter
			// that is itself named time.
			pv.put(e.getKey(), str(p, e.getKey()));
		}
		pv.put("time", now());
		State.pageViews.add(pv);
		return ok(new JsonObject());
	}

	static JsonObject versionCheck() {
		JsonObject info = new JsonObject();
		info.addProperty("verCode", StubServer.verCode);
		info.addProperty("forceMiniver", StubServer.forceMiniver);
		info.addProperty("profile", StubServer.profile);
		info.addProperty("downloadUrl", StubServer.abs(StubServer.downloadUrl));
		JsonObject o = ok(new JsonObject());
		// The version data goes in the header under lastVerInfo, while the body's data stays an
		// empty object.
		o.getAsJsonObject("mobileRespHeader").add("lastVerInfo", info);
		return o;
	}

	// ---- users

	static JsonObject userInfo(State.User u) {
		JsonObject o = new JsonObject();
		o.addProperty("id", u.id);
		o.addProperty("username", u.username);
		o.addProperty("phoneNumber", u.phoneNumber);
		o.addProperty("nickName", u.nickName);
		o.addProperty("sex", u.sex);
		o.addProperty("avatar", StubServer.abs(u.avatar));
		o.addProperty("qqOpenId", u.qqOpenId);
		// The user's addresses come along, keyed by the user's phone number, so a QQ user with an
		// empty phone shares whatever is stored under "".
		o.add("listFreightAddress", addressArray(u.phoneNumber));
		return o;
	}

	static State.User newUser(String username, String phone) {
		State.User u = new State.User();
		// State.seq is one counter shared with parent codes, order codes, freight codes and avatar
		// file names, so ids are unique but not consecutive per kind.
		u.id = String.valueOf(++State.seq);
		u.username = username;
		u.phoneNumber = phone;
		// The default avatar path holds the user id; changeAvatar later replaces it.
		u.avatar = "/img/avatar_" + u.id + ".png";
		// Users are keyed by username: the phone for phone users, the QQ openId for QQ users.
		State.users.put(username, u);
		return u;
	}

	static boolean isPhone(String phone) {
		// Exactly eleven digits with a leading 1; spaces or a country prefix are refused.
		return phone.matches("1\\d{10}");
	}

	/** type 0 (register) refuses a registered phone with "-4"; type 1 (login, forgotten password) an unknown one with "-3" */
	static JsonObject requestVerify(JsonObject p) {
		String phone = str(p, "phone");
		if (!isPhone(phone)) {
			return fail("-1", "手机号码格式不正确");
		}
		boolean registered = State.users.containsKey(phone);
		// type defaults to 0 when absent, so a request without type is treated as a registration.
		if (num(p, "type", 0) == 0 && registered) {
			return fail("-4", "该手机号已注册，请直接登录");
		}
		if (num(p, "type", 0) != 0 && !registered) {
			return fail("-3", "该手机号尚未注册，请先注册");
		}
		// Six digits, zero-padded (42 becomes "000042"); printed to the console instead of sent,
		// and a new request for the same phone replaces the earlier code.
		String code = String.format("%06d", random.nextInt(1000000));
		State.codes.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
		return ok(new JsonObject());
	}

	static boolean codeOk(String phone, String code) {
		// An empty code never matches; a matched code is not removed, so it stays usable until the
		// next request for that phone.
		return !code.isEmpty() && code.equals(State.codes.get(phone));
	}

	static JsonObject checkVerify(JsonObject p) {
		String phone = str(p, "phone");
		if (!codeOk(phone, str(p, "code"))) {
			return fail("-1", "验证码错误");
		}
		// Marks the phone for one ChangePassword2, which consumes the mark.
		State.verified.add(phone);
		return ok(new JsonObject());
	}

	static JsonObject register(JsonObject p) {
		String phone = str(p, "phoneNumber");
		if (!isPhone(phone)) {
			return fail("-1", "手机号码格式不正确");
		}
		if (State.users.containsKey(phone)) {
			return fail("-4", "该手机号已注册，请直接登录");
		}
		// The phone and registration checks come before the code, so a registered phone gets "-4"
		// whatever code is sent.
		if (!codeOk(phone, str(p, "code"))) {
			return fail("-2", "验证码错误");
		}
		State.User u = newUser(phone, phone);
		// A registration without password leaves it null, so that user can log in only by code
		// (dynamicLogin) until a password is set.
		if (!str(p, "password").isEmpty()) {
			u.password = str(p, "password");
		}
		return ok(userInfo(u));
	}

	static JsonObject login(JsonObject p) {
		String phone = str(p, "phoneNumber");
		String qq = str(p, "qqOpenId");
		// A QQ login is taken only when no phone is sent; with both, the phone path below is used.
		if (phone.isEmpty() && !qq.isEmpty()) {
			State.User u = null;
			for (State.User x : State.users.values()) {
				if (qq.equals(x.qqOpenId)) {
					// The loop does not stop, so if several users hold the openId the last one
					// wins.
					u = x;
				}
			}
			if (u == null) {
				// An unknown openId creates a user keyed by the openId, with an empty phone and
				// the nickname and avatar sent.
				u = newUser(qq, "");
				u.qqOpenId = qq;
				u.nickName = str(p, "nickName");
				u.avatar = str(p, "avatarUrl");
			}
			return ok(userInfo(u));
		}
		State.User u = State.users.get(phone);
		if (u == null) {
			return fail("-1", "该手机号尚未注册");
		}
		// A null password (registered without one, or a QQ user) refuses every password login.
		if (u.password == null || !u.password.equals(str(p, "password"))) {
			return fail("-2", "手机号或密码错误");
		}
		return ok(userInfo(u));
	}

	static JsonObject dynamicLogin(JsonObject p) {
		String phone = str(p, "phoneNumber");
		State.User u = State.users.get(phone);
		if (u == null) {
			return fail("-3", "该手机号尚未注册，请先注册");
		}
		if (!codeOk(phone, str(p, "code"))) {
			return fail("-1", "验证码错误");
		}
		return ok(userInfo(u));
	}

	/** ChangePassword (by id) and ChangePassword2 (by phoneNumber, after CheckVerify) */
	static JsonObject changePassword(boolean byPhone, JsonObject p) {
		String password = str(p, "newPassword");
		if (password.isEmpty()) {
			return fail("-1", "参数格式不正确");
		}
		State.User u;
		if (byPhone) {
			String phone = str(p, "phoneNumber");
			u = State.users.get(phone);
			// remove both checks and consumes the verify mark, so each change by phone needs a
			// fresh CheckVerify.
			if (u == null || !State.verified.remove(phone)) {
				return fail("-2", "参数不正确");
			}
		} else {
			u = State.userById(str(p, "id"));
			if (u == null) {
				return fail("-3", "修改失败");
			}
		}
		u.password = password;
		return ok(new JsonObject());
	}

	static JsonObject changeNickName(JsonObject p) {
		String nick = str(p, "nickName").trim();
		if (nick.isEmpty()) {
			return fail("-1", "参数格式不正确");
		}
		State.User u = State.userById(str(p, "id"));
		if (u == null) {
			return fail("-3", "修改失败");
		}
		// The nickname must be unique among other users; setting one's own current nickname again
		// is allowed.
		for (State.User x : State.users.values()) {
			if (x != u && nick.equals(x.nickName)) {
				return fail("-2", "该昵称已被占用");
			}
		}
		u.nickName = nick;
		return ok(new JsonObject());
	}

	static JsonObject changeSex(JsonObject p) {
		String sex = str(p, "sex");
		// Only "0" and "1" pass, so the parseInt below cannot fail.
		if (!"0".equals(sex) && !"1".equals(sex)) {
			return fail("-1", "参数格式不正确");
		}
		State.User u = State.userById(str(p, "id"));
		if (u == null) {
			return fail("-3", "修改失败");
		}
		u.sex = Integer.parseInt(sex);
		return ok(new JsonObject());
	}

	static JsonObject changeAvatar(JsonObject p) {
		State.User u = State.userById(str(p, "id"));
		if (u == null) {
			return fail("-3", "修改失败");
		}
		byte[] png;
		try {
			// The MIME decoder accepts line breaks in the text; a malformed string or an empty
			// result (as for a missing parameter) is refused with "-1".
			png = Base64.getMimeDecoder().decode(str(p, "avatarBytes"));
		} catch (IllegalArgumentException e) {
			return fail("-1", "参数格式不正确");
		}
		if (png.length == 0) {
			return fail("-1", "参数格式不正确");
		}
		// The counter makes each upload a new file name, so an earlier avatar stays stored under
		// its old name.
		String name = u.id + "_" + (++State.seq) + ".png";
		State.avatars.put(name, png);
		u.avatar = "/avatar/" + name;
		return ok(userInfo(u));
	}

	static JsonObject authKey(JsonObject p) {
		State.User u = State.userById(str(p, "id"));
		if (u == null) {
			return fail("-1", "用户不存在");
		}
		// The auth key is made once per user and then returned unchanged on every call.
		if (u.authKey == null) {
			u.authKey = hex(16);
		}
		JsonObject o = new JsonObject();
		o.addProperty("key", u.authKey);
		return ok(o);
	}

	static JsonObject serviceToken(JsonObject p) {
		State.User u = State.userById(str(p, "id"));
		if (u == null) {
			return fail("-1", "用户不存在");
		}
		// Unlike the auth key, a new service token is made on every call, replacing the previous
		// one.
		u.serviceToken = hex(16);
		JsonObject o = new JsonObject();
		o.addProperty("token", u.serviceToken);
		o.addProperty("serviceUrl", StubServer.base + "service");
		return ok(o);
	}

	// ---- carts

	static JsonArray cartArray(Map<String, Integer> cart) {
		JsonArray r = new JsonArray();
		for (Map.Entry<String, Integer> e : cart.entrySet()) {
			// Cart entries are only ever added for known commodities, so the lookup finds each
			// code.
			r.add(commodity2(State.commodities.get(e.getKey()), e.getValue()));
		}
		return r;
	}

	/** codelist only: those commodities with num; userid and codelist: add the nums to the cart; userid only: the cart */
	static JsonObject queryShopCart(JsonObject p) {
		String userId = str(p, "userid");
		JsonArray codes = array(p, "codelist");
		// Without userid the cart is not touched: the codelist is just priced, dropping unknown
		// codes and non-positive nums.
		if (userId.isEmpty()) {
			JsonArray r = new JsonArray();
			for (JsonElement e : codes) {
				JsonObject c = State.commodities.get(str(e.getAsJsonObject(), "code"));
				int n = num(e.getAsJsonObject(), "num", 0);
				if (c != null && n > 0) {
					r.add(commodity2(c, n));
				}
			}
			return ok(r);
		}
		// A user's cart is created empty on first use; insertion order decides the answer's order.
		Map<String, Integer> cart = State.carts.computeIfAbsent(userId, k -> new LinkedHashMap<String, Integer>());
		for (JsonElement e : codes) {
			String code = str(e.getAsJsonObject(), "code");
			if (State.commodities.containsKey(code)) {
				// num is added to what is there: 3 in the cart plus num -1 gives 2, plus -5 gives
				// -2 and removes the code.
				int n = cart.getOrDefault(code, 0) + num(e.getAsJsonObject(), "num", 0);
				if (n > 0) {
					cart.put(code, n);
				} else {
					cart.remove(code);
				}
			}
		}
		return ok(cartArray(cart));
	}

	static JsonObject delShopCart(JsonObject p) {
		Map<String, Integer> cart = State.carts.computeIfAbsent(str(p, "userid"), k -> new LinkedHashMap<String, Integer>());
		for (JsonElement e : array(p, "codelist")) {
			// Codes not in the cart are ignored, and the answer is the cart as left.
			cart.remove(str(e.getAsJsonObject(), "code"));
		}
		return ok(cartArray(cart));
	}

	// ---- orders

	static long total(State.Order o) {
		// In fen: transport fee minus discount plus each unit's price times quantity; fee "800",
		// discount 1000 and two units at 1200 give 800 - 1000 + 2400 = 2200.
		long t = Long.parseLong(o.transportFee) - o.discount;
		for (JsonElement e : o.units) {
			t += Long.parseLong(s(e.getAsJsonObject(), "price")) * Long.parseLong(s(e.getAsJsonObject(), "quantity"));
		}
		return t;
	}

	static JsonObject order(State.Order o) {
		JsonObject j = new JsonObject();
		j.addProperty("orderCode", o.orderCode);
		j.addProperty("parentCode", o.parentCode);
		j.addProperty("orderState", o.orderState);
		j.addProperty("assessState", o.assessState);
		// totalPrice is computed afresh from the kept units, so it includes the freight and the
		// coupon discount.
		j.addProperty("totalPrice", String.valueOf(total(o)));
		j.addProperty("plusPrice", "0");
		j.addProperty("userPhone", o.userPhone);
		j.addProperty("createTime", o.createTime);
		// An order is valid for one day after its createTime.
		j.addProperty("orderValidTime", LocalDateTime.parse(o.createTime, TIME).plusDays(1).format(TIME));
		JsonArray units = new JsonArray();
		for (JsonElement e : o.units) {
			// The copy keeps StubServer.abs from rewriting the image paths stored on the order.
			JsonObject u = e.getAsJsonObject().deepCopy();
			JsonArray images = new JsonArray();
			for (JsonElement i : u.getAsJsonArray("image")) {
				images.add(StubServer.abs(i.getAsString()));
			}
			u.add("image", images);
			units.add(u);
		}
		j.add("orderUnitList", units);
		j.add("freightAddress", o.freightAddress.deepCopy());
		JsonObject shop = shop(o.shopCode);
		JsonObject repo = new JsonObject();
		repo.addProperty("name", shop == null ? "" : s(shop, "name"));
		repo.addProperty("address", shop == null ? "" : s(shop, "address"));
		repo.addProperty("phone", shop == null ? "" : s(shop, "officePhone"));
		j.add("repoAddress", repo);
		JsonObject transport = new JsonObject();
		transport.addProperty("transportType", "1");
		transport.addProperty("transportFee", o.transportFee);
		transport.addProperty("remark", o.remark);
		j.add("transportation", transport);
		return j;
	}

	/** the user's orders grouped by parent, newest first */
	static List<List<State.Order>> parents(String userPhone) {
		List<State.Order> mine = new ArrayList<State.Order>();
		for (State.Order o : State.orders) {
			if (o.userPhone.equals(userPhone)) {
				mine.add(o);
			}
		}
		// Newest createTime first; orders of the same second are ordered by parentCode, highest
		// first.
		mine.sort((a, b) -> b.createTime.compareTo(a.createTime) != 0 ? b.createTime.compareTo(a.createTime) : b.parentCode.compareTo(a.parentCode));
		Map<String, List<State.Order>> groups = new LinkedHashMap<String, List<State.Order>>();
		for (State.Order o : mine) {
			// The LinkedHashMap keeps the sorted order of each group's first appearance, so
			// parents come newest first.
			groups.computeIfAbsent(o.parentCode, k -> new ArrayList<State.Order>()).add(o);
		}
		return new ArrayList<List<State.Order>>(groups.values());
	}

	/** orderState "" = any; orderStates [] = any; assessState "1" = only those waiting for review */
	static JsonObject parentOrders(JsonObject p) {
		String state = str(p, "orderState");
		String assess = str(p, "assessState");
		List<String> states = new ArrayList<String>();
		for (JsonElement e : array(p, "orderStates")) {
			states.add(e.getAsString());
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (List<State.Order> kids : parents(str(p, "userPhone"))) {
			boolean hit = false;
			for (State.Order o : kids) {
				// A parent is listed when any one child meets all three conditions; all its
				// children are then sent.
				hit |= (state.isEmpty() || state.equals(o.orderState)) && (states.isEmpty() || states.contains(o.orderState))
						&& (!"1".equals(assess) || "1".equals(o.assessState));
			}
			if (hit) {
				JsonObject row = new JsonObject();
				// The key joins the parent code and the first child's state, the
				// "<parent>|<state>" form that kids() accepts back.
				row.addProperty("key", kids.get(0).parentCode + "|" + kids.get(0).orderState);
				JsonArray value = new JsonArray();
				for (State.Order o : kids) {
					value.add(order(o));
				}
				row.add("value", value);
				rows.add(row);
			}
		}
		return ok(page(rows, num(p, "pageNo", 1), num(p, "pageSize", 10)));
	}

	/** per group of states, the number of parent orders with a child in it; "-1" stands for finished and waiting for review */
	static JsonObject orderStatistics(JsonObject p) {
		JsonArray groups = array(p, "states");
		JsonArray r = new JsonArray();
		List<List<State.Order>> parents = parents(str(p, "userPhone"));
		for (JsonElement g : groups) {
			List<String> states = new ArrayList<String>();
			for (JsonElement e : g.getAsJsonArray()) {
				states.add(e.getAsString());
			}
			int n = 0;
			for (List<State.Order> kids : parents) {
				boolean hit = false;
				for (State.Order o : kids) {
					// && binds before ||: a child counts when its state is in the group, or when
					// the group holds "-1" and the child is finished ("8") and waiting for review.
					hit |= states.contains(o.orderState) || states.contains("-1") && "8".equals(o.orderState) && "1".equals(o.assessState);
				}
				n += hit ? 1 : 0;
			}
			r.add(n);
		}
		return ok(r);
	}

	/** the child order of that code, or the children of that parent code ("<parent>|<state>" too) */
	static List<State.Order> kids(String code) {
		// "P20|0" is cut to "P20"; a code without '|' is used whole.
		String c = code.contains("|") ? code.substring(0, code.indexOf('|')) : code;
		List<State.Order> r = new ArrayList<State.Order>();
		for (State.Order o : State.orders) {
			// A child order code is looked for first and answers alone; only when none matches are
			// all children of a parent with that code returned.
			if (o.orderCode.equals(c)) {
				r.add(o);
				return r;
			}
		}
		for (State.Order o : State.orders) {
			if (o.parentCode.equals(c)) {
				r.add(o);
			}
		}
		return r;
	}

	/** the D code for an order in a state no action applies to: "2" shipped, "3" finished, "4" closed, else "9" */
	static String refusal(String state) {
		// "2" gives "2", "8" gives "3", "4" gives "4"; any other state, to pay or returned for
		// instance, gives "9".
		return "2".equals(state) ? "2" : "8".equals(state) ? "3" : "4".equals(state) ? "4" : "9";
	}

	/** to-receive ("2") becomes finished, waiting for review ("8") */
	static JsonObject takeDelivery(String code) {
		List<State.Order> kids = kids(code);
		if (kids.isEmpty()) {
			// An unknown code is answered with "1" as data inside a success envelope.
			return ok(new JsonPrimitive("1"));
		}
		for (State.Order o : kids) {
			// Every child must be awaiting receipt; the first one that is not decides the code,
			// and nothing is changed.
			if (!"2".equals(o.orderState)) {
				return ok(new JsonPrimitive(refusal(o.orderState)));
			}
		}
		for (State.Order o : kids) {
			o.orderState = "8";
			o.assessState = "1";
		}
		return ok(new JsonPrimitive("0"));
	}

	/** to-pay ("0") and to-ship ("1") become closed ("4") */
	static JsonObject cancelOrder(String code) {
		List<State.Order> kids = kids(code);
		if (kids.isEmpty()) {
			return ok(new JsonPrimitive("1"));
		}
		for (State.Order o : kids) {
			// Every child must be to pay or to ship; the first other state decides the refusal,
			// and none is closed.
			if (!"0".equals(o.orderState) && !"1".equals(o.orderState)) {
				return ok(new JsonPrimitive(refusal(o.orderState)));
			}
		}
		for (State.Order o : kids) {
			o.orderState = "4";
		}
		return ok(new JsonPrimitive("0"));
	}

	static JsonObject getOrder(String code) {
		List<State.Order> kids = kids(code);
		// For a parent code this answers only its first child.
		return kids.isEmpty() ? fail("1", "无订单信息") : ok(order(kids.get(0)));
	}

	/** one order of one shop's goods; answers its code, or an E11xx code in data */
	static JsonObject saveOrder(JsonObject p) {
		State.Order o = new State.Order();
		// A missing phone is refused before the units are read; both kinds of refusal come back as
		// data in a success envelope.
		String refusal = str(p, "userPhone").isEmpty() ? "E1113" : fill(o, array(p, "orderUnit"));
		if (refusal != null) {
			return ok(new JsonPrimitive(refusal));
		}
		// SaveOrder takes the transport fee as sent, clamped at 0, instead of computing it with
		// fee().
		o.transportFee = String.valueOf(Math.max(0, num(p, "transportFee", 0)));
		keep(List.of(o), p, 0);
		return ok(new JsonPrimitive(o.orderCode));
	}

	/** the texts of the E11xx codes that refuse an order, as the app's order screen words them */
	static final Map<String, String> REFUSALS = Map.of("E1113", "接口中有必填参数为空", "E1115", "订购的商品此时不能购买", "E1116",
			"一个订单中只能包含同一商家的商品", "E1117", "订购的商品库存不足");

	/** fills o with the OrderUnit objects, all of one shop; answers the E11xx code that refuses them, or null */
	static String fill(State.Order o, JsonArray units) {
		// The checks run per unit in this order: unknown commodity E1115, quantity below 1 E1113,
		// another shop E1116, more than stock E1117; units before a refused one are already in o,
		// and the callers then drop o.
		if (units.size() == 0) {
			return "E1113";
		}
		for (JsonElement e : units) {
			JsonObject c = State.commodities.get(str(e.getAsJsonObject(), "code"));
			int n = num(e.getAsJsonObject(), "quantity", 0);
			if (c == null) {
				return "E1115";
			}
			if (n <= 0) {
				return "E1113";
			}
			if (o.shopCode != null && !o.shopCode.equals(s(c, "shopCode"))) {
				return "E1116";
			}
			if (n > Integer.parseInt(s(c, "stock"))) {
				return "E1117";
			}
			o.shopCode = s(c, "shopCode");
			o.units.add(State.unit(c, n));
		}
		return null;
	}

	/**
	 * keeps the orders as the children of one new parent, taking their goods from stock; e-coupons worth
	 * discount pay for them in turn. One left with nothing to pay, or paid on delivery (payType "11"),
	 * waits to be shipped, the others to be paid.
	 */
	static void keep(List<State.Order> kids, JsonObject p, long discount) {
		String time = now();
		// Every child shares this parent code, "P" plus the time plus the next counter value.
		String parent = "P" + time + (++State.seq);
		JsonElement address = p.get("freightAddress");
		for (State.Order o : kids) {
			for (JsonElement e : o.units) {
				JsonObject c = State.commodities.get(s(e.getAsJsonObject(), "code"));
				// Stock is lowered here, when the order is kept, not when it is checked in fill.
				c.addProperty("stock", String.valueOf(Integer.parseInt(s(c, "stock")) - Integer.parseInt(s(e.getAsJsonObject(), "quantity"))));
			}
			o.createTime = time;
			o.parentCode = parent;
			// The first child reuses the parent's counter value and the others take new ones:
			// parent P…7 gives children O…7, O…8.
			o.orderCode = "O" + time + (o == kids.get(0) ? State.seq : ++State.seq);
			o.userPhone = str(p, "userPhone");
			o.remark = str(p, "remark");
			o.freightAddress = address != null && address.isJsonObject() ? address.getAsJsonObject().deepCopy() : new JsonObject();
			// Coupon value is spent in order: 3000 over children totalling 2000 and 1500 gives the
			// first 2000 and the second 1000.
			o.discount = Math.min(discount, total(o));
			discount -= o.discount;
			// A child with nothing left to pay, or paid on delivery, starts as to ship ("1"); the
			// rest start as to pay ("0").
			o.orderState = total(o) == 0 || "11".equals(str(p, "payType")) ? "1" : "0";
			State.orders.add(o);
		}
	}

	/** the parts (OrderUnit arrays, one shop's each) as orders added to kids, priced as firmOrder; answers the E11xx code that refuses one, or null */
	static String shopOrders(JsonObject p, List<JsonArray> parts, List<State.Order> kids) {
		if (str(p, "userPhone").isEmpty() || parts.isEmpty()) {
			return "E1113";
		}
		for (JsonArray units : parts) {
			State.Order o = new State.Order();
			// The first refused part ends the whole call, and no order is kept, since keep runs
			// only afterwards.
			String refusal = fill(o, units);
			if (refusal != null) {
				return refusal;
			}
			// Each part's freight is its dearest commodity's, or 0 once its goods reach 9900 fen.
			o.transportFee = String.valueOf(fee(o.units));
			kids.add(o);
		}
		return null;
	}

	static String codes(List<State.Order> kids) {
		StringBuilder b = new StringBuilder();
		for (State.Order o : kids) {
			// The first code goes in without a separator, the rest after "|".
			b.append(b.length() == 0 ? "" : "|").append(o.orderCode);
		}
		return b.toString();
	}

	/** transport B's submission: an order for each part of shoppingOrderList under one parent; answers their codes joined by "|" */
	static JsonObject batchSaveOrder(JsonObject p) {
		List<JsonArray> parts = new ArrayList<JsonArray>();
		for (JsonElement e : array(p, "shoppingOrderList")) {
			parts.add(array(e.getAsJsonObject(), "orderUnit"));
		}
		List<State.Order> kids = new ArrayList<State.Order>();
		String refusal = shopOrders(p, parts, kids);
		if (refusal != null) {
			// Unlike saveOrder, a refusal here is a failed envelope with the E11xx code as
			// respCode.
			return fail(refusal, REFUSALS.get(refusal));
		}
		keep(kids, p, 0);
		return ok(new JsonPrimitive(codes(kids)));
	}

	/**
	 * transport B's submission with e-coupons (couponCode "A,B", each usable, then used): an order for
	 * each shop's units under one parent; answers the parent's code and theirs, joined by "|"
	 */
	static JsonObject saveOrderForCoupon(JsonObject p) {
		List<JsonObject> used = new ArrayList<JsonObject>();
		long value = 0;
		// An empty couponCode splits into one empty code, which must itself match a usable coupon.
		for (String code : str(p, "couponCode").split(",")) {
			JsonObject x = null;
			for (JsonObject c : State.coupons) {
				// Only usable coupons (state "1") match, the last one with that code winning;
				// naming a code twice is refused through used.contains.
				x = s(c, "code").equals(code) && "1".equals(s(coupon(c), "state")) ? c : x;
			}
			if (x == null || used.contains(x)) {
				return fail("-1", "电子券" + code + "不可用");
			}
			used.add(x);
			value += Long.parseLong(s(x, "value"));
		}
		Map<String, JsonArray> shops = new LinkedHashMap<String, JsonArray>();
		for (JsonElement e : array(p, "orderUnit")) {
			JsonObject c = State.commodities.get(str(e.getAsJsonObject(), "code"));
			// A unit with an unknown commodity is grouped under "", and fill refuses that group
			// with E1115.
			shops.computeIfAbsent(c == null ? "" : s(c, "shopCode"), k -> new JsonArray()).add(e);
		}
		List<State.Order> kids = new ArrayList<State.Order>();
		String refusal = shopOrders(p, new ArrayList<JsonArray>(shops.values()), kids);
		if (refusal != null) {
			return fail(refusal, REFUSALS.get(refusal));
		}
		keep(kids, p, value);
		for (JsonObject c : used) {
			// Coupons are marked used only after every order is kept, so a refusal leaves them
			// usable.
			c.addProperty("used", true);
		}
		// The first part is the shared parent code, followed by each child's code.
		return ok(new JsonPrimitive(kids.get(0).parentCode + "|" + codes(kids)));
	}

	/** closed ("4") and finished ("8") orders are deleted, a parent's children together ("10" for one child of several) */
	static JsonObject deleteOrder(String code) {
		List<State.Order> kids = kids(code);
		if (kids.isEmpty()) {
			return ok(new JsonPrimitive("1"));
		}
		// Deleting one child of a parent with more children is refused with "10"; deletion goes by
		// whole parent.
		if (kids(kids.get(0).parentCode).size() > kids.size()) {
			return ok(new JsonPrimitive("10"));
		}
		for (State.Order o : kids) {
			// Every child must be closed ("4") or finished ("8"), else "2" and nothing is removed.
			if (!"4".equals(o.orderState) && !"8".equals(o.orderState)) {
				return ok(new JsonPrimitive("2"));
			}
		}
		State.orders.removeAll(kids);
		return ok(new JsonPrimitive("0"));
	}

	/**
	 * the parcel of a shipped order (to receive or received): picked up at its shop the day after the
	 * order, at the buyer's area the next day, signed for once received; the newest step first
	 */
	static JsonObject express(String code) {
		List<State.Order> kids = kids(code);
		if (kids.isEmpty()) {
			return fail("-1", "订单不存在");
		}
		State.Order o = kids.get(0);
		if (!"2".equals(o.orderState) && !"8".equals(o.orderState)) {
			return fail("-2", "订单尚未发货");
		}
		LocalDateTime t = LocalDateTime.parse(o.createTime, TIME);
		JsonArray steps = new JsonArray();
		// Only a received order gets the signed-for step, dated three days after the order.
		if ("8".equals(o.orderState)) {
			steps.add(step(t.plusDays(3), "已签收，签收人：" + s(o.freightAddress, "receiverName")));
		}
		steps.add(step(t.plusDays(2), "快件已到达【" + s(o.freightAddress, "areaName") + "】，正在派送"));
		steps.add(step(t.plusDays(1), "【" + s(shop(o.shopCode), "name") + "】已发货，快件已揽收"));
		JsonObject d = pick(State.express, "name", "serviceCall", "website");
		// The bill number is "TY" plus the order code without its leading "O".
		d.addProperty("expressBillNo", "TY" + o.orderCode.substring(1));
		d.addProperty("state", "8".equals(o.orderState) ? "已签收" : "运输中");
		d.add("exDeliveryProcessList", steps);
		return ok(d);
	}

	static JsonObject step(LocalDateTime time, String remark) {
		JsonObject o = new JsonObject();
		o.addProperty("processTime", time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		o.addProperty("processRemark", remark);
		return o;
	}

	/** the commodity's freight, free from 99 yuan of goods; "-1" for an unknown commodity */
	static JsonObject freight(JsonObject p) {
		JsonObject c = State.commodities.get(str(p, "commodityCode"));
		if (c == null) {
			return ok(new JsonPrimitive("-1"));
		}
		// A missing or non-positive quantity counts as one piece.
		return ok(new JsonPrimitive(freight(c, Math.max(1, num(p, "commodityQuantity", 1)))));
	}

	/** the freight of pieces of commodity c, free from 99 yuan of goods */
	static String freight(JsonObject c, long pieces) {
		// Free when the goods reach 9900 fen: price 3300 times 3 pieces gives 9900, so "0"; at 2
		// pieces the commodity's freight applies.
		return Long.parseLong(s(c, "price")) * pieces >= 9900 ? "0" : s(c, "freight");
	}

	/**
	 * transport B's commodity page: the commodity with its sales, packing and pay types (those order
	 * confirmation offers), its shop, the freight for one piece and its views, this one counted
	 */
	static JsonObject commodityDetail(String code) {
		JsonObject c = State.commodities.get(code);
		if (c == null) {
			return fail("-1", "商品不存在");
		}
		JsonObject shop = shop(s(c, "shopCode"));
		int count = 0;
		for (JsonObject x : State.commodities.values()) {
			count += s(x, "shopCode").equals(s(c, "shopCode")) ? 1 : 0;
		}
		JsonObject d = new JsonObject();
		d.add("commodity", commodity(c));
		// sales is added as the JSON text of the stored element.
		d.getAsJsonObject("commodity").addProperty("sales", String.valueOf(c.get("sales")));
		d.getAsJsonObject("commodity").addProperty("specification", "包装:" + s(c, "weight") + ";");
		d.getAsJsonObject("commodity").add("payTypeList", payTypes());
		d.addProperty("shopName", shop == null ? "" : s(shop, "name"));
		d.addProperty("description", s(c, "description"));
		d.addProperty("commodityCount", String.valueOf(count));
		d.addProperty("freight", freight(c, 1));
		// merge counts this view: the first request for a commodity answers 1, the next 2.
		d.addProperty("viewCount", String.valueOf(State.views.merge(s(c, "code"), 1, Integer::sum)));
		return ok(d);
	}

	/** a commodity's reviews, newest first, the page asked for, with the counts of good (4-5), medium (3) and bad marks */
	static JsonObject assessInfo(JsonObject p) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		int[] marks = new int[3];
		int sum = 0;
		for (JsonElement e : State.assessments) {
			JsonObject a = e.getAsJsonObject();
			// Reviews match the commodity code without regard to case.
			if (s(a, "code").equalsIgnoreCase(str(p, "code"))) {
				int m = a.get("markGrade").getAsInt();
				// Marks 4 and 5 count as good, 3 as medium, anything lower as bad.
				marks[m >= 4 ? 0 : m == 3 ? 1 : 2]++;
				sum += m;
				all.add(a);
			}
		}
		all.sort((a, b) -> s(b, "assessTime").compareTo(s(a, "assessTime")));
		// This endpoint pages by pageIndex, not pageNo; the start index is clamped to the list
		// size, so a page past the end is empty instead of failing in subList.
		int size = Math.max(1, num(p, "pageSize", 10)), from = Math.min(all.size(), (Math.max(1, num(p, "pageIndex", 1)) - 1) * size);
		JsonArray list = new JsonArray();
		for (JsonObject a : all.subList(from, Math.min(all.size(), from + size))) {
			list.add(pick(a, "markGrade", "assessTitle", "assessTime", "userPhone", "description"));
		}
		JsonObject d = new JsonObject();
		d.addProperty("totalNo", String.valueOf(all.size()));
		String[] names = { "good", "medium", "bad" };
		for (int i = 0; i < 3; i++) {
			d.addProperty(names[i] + "Assess", String.valueOf(marks[i]));
			// Integer percentages: 2 good of 3 reviews gives 200 / 3 = 66%, so the three need not
			// add up to 100.
			d.addProperty(names[i] + "AssessPercent", all.isEmpty() ? "0" : marks[i] * 100 / all.size() + "%");
		}
		// One decimal place: marks 5, 4 and 3 average to "4.0".
		d.addProperty("averageAssess", all.isEmpty() ? "0" : String.format("%.1f", sum / (double) all.size()));
		d.add("assessDetailList", list);
		return ok(d);
	}

	/** the price of the OrderUnit objects' goods now, in fen */
	static long goodsPrice(JsonArray units) {
		long t = 0;
		for (JsonElement e : units) {
			// The price comes from the current catalogue, not from the unit, so a price change
			// after confirmation changes this sum.
			t += Long.parseLong(s(State.commodities.get(s(e.getAsJsonObject(), "code")), "price")) * Long.parseLong(s(e.getAsJsonObject(), "quantity"));
		}
		return t;
	}

	/** one shop's freight for the OrderUnit objects: the dearest of their commodities', free from 99 yuan of goods */
	static long fee(JsonArray units) {
		long fee = 0;
		for (JsonElement e : units) {
			// The freight of the dearest commodity, read as a number, is charged once for the
			// whole shop.
			fee = Math.max(fee, num(State.commodities.get(s(e.getAsJsonObject(), "code")), "freight", 0));
		}
		return goodsPrice(units) >= 9900 ? 0 : fee;
	}

	/** the pay types offered for every commodity: 23 支付宝支付, 11 货到付款 */
	static JsonArray payTypes() {
		JsonArray pay = new JsonArray();
		pay.add("23");
		// Order matters to the app's list: 23 is offered first, then 11.
		pay.add("11");
		return pay;
	}

	/**
	 * transport B's order confirmation: the units grouped by shop, each priced as SaveOrder keeps it
	 * (freight free from 99 yuan of a shop's goods), to the address sent or else the buyer's default
	 */
	static JsonObject firmOrder(JsonObject p) {
		Map<String, JsonObject> pres = new LinkedHashMap<String, JsonObject>();
		boolean coupons = false;
		for (JsonElement e : array(p, "orderUnit")) {
			JsonObject c = State.commodities.get(str(e.getAsJsonObject(), "code"));
			if (c == null) {
				return fail("-1", "商品不存在");
			}
			// Shops are grouped in the order their first unit appears.
			JsonObject pre = pres.computeIfAbsent(s(c, "shopCode"), k -> {
				JsonObject o = new JsonObject();
				o.addProperty("shopCode", k);
				o.addProperty("shopName", s(shop(k), "name"));
				o.add("payTypeList", payTypes());
				o.add("orderUnitList", new JsonArray());
				return o;
			});
			// A missing or non-positive quantity counts as one piece.
			JsonObject u = State.unit(c, Math.max(1, num(e.getAsJsonObject(), "quantity", 1)));
			u.addProperty("originPrice", s(c, "price"));
			JsonArray images = new JsonArray();
			for (JsonElement i : u.getAsJsonArray("image")) {
				images.add(StubServer.abs(i.getAsString()));
			}
			u.add("image", images);
			pre.getAsJsonArray("orderUnitList").add(u);
			// E-coupons are allowed when any commodity's typeCode starts with "0108".
			coupons |= s(c, "typeCode").startsWith("0108");
		}
		JsonArray preList = new JsonArray(), shopping = new JsonArray();
		long total = 0, fees = 0;
		for (JsonObject pre : pres.values()) {
			// goods and fee use the same fee() rule as batchSaveOrder, so confirmed totals match
			// the kept orders.
			long goods = goodsPrice(pre.getAsJsonArray("orderUnitList")), fee = fee(pre.getAsJsonArray("orderUnitList"));
			pre.addProperty("transportFee", String.valueOf(fee));
			pre.addProperty("totalPrice", String.valueOf(goods + fee));
			pre.addProperty("plusPrice", "0");
			pre.addProperty("commoditySpecialOffer", "0");
			JsonObject o = pick(pre, "transportFee", "totalPrice", "plusPrice");
			o.addProperty("transportType", "99");
			o.addProperty("specialOffer", "0");
			o.add("orderUnit", pre.get("orderUnitList").deepCopy());
			preList.add(pre);
			shopping.add(o);
			total += goods + fee;
			fees += fee;
		}
		JsonElement address = p.get("freightAddress");
		if (address == null || !address.isJsonObject()) {
			address = null;
			// The last address flagged default wins; with none the answer's freightAddress is JSON
			// null.
			for (JsonObject a : State.addresses.getOrDefault(str(p, "userPhone"), new ArrayList<JsonObject>())) {
				address = num(a, "isDefault", 0) == 1 ? a.deepCopy() : address;
			}
		}
		JsonObject d = new JsonObject();
		d.add("freightAddress", address);
		d.addProperty("totalPrice", String.valueOf(total));
		d.addProperty("transportFee", String.valueOf(fees));
		d.addProperty("specialOffer", "0");
		d.addProperty("plusPrice", "0");
		d.addProperty("allowedCoupons", coupons ? "1" : "0");
		d.add("preOrderList", preList);
		d.add("shoppingOrderList", shopping);
		return ok(d);
	}

	/** E0001 bad parameters, E0002 no order, E0003 not received yet or closed, E0004 another buyer, E0005 quality reason without pictures */
	static JsonObject applyReturnGoods(JsonObject p) {
		String code = str(p, "orderCode");
		// All three parameters must be non-empty before the order is looked up.
		if (code.isEmpty() || str(p, "userPhone").isEmpty() || str(p, "reason").isEmpty()) {
			return fail("E0001", "传入参数时发生错误");
		}
		List<State.Order> kids = kids(code);
		if (kids.isEmpty()) {
			return fail("E0002", "订单不存在");
		}
		// For a parent code only the first child is checked and marked returned.
		State.Order o = kids.get(0);
		if (!"2".equals(o.orderState) && !"8".equals(o.orderState)) {
			return fail("E0003", "订单不能申请退货");
		}
		if (!o.userPhone.equals(str(p, "userPhone"))) {
			return fail("E0004", "申请退货的用户手机号码跟下单时手机号码不一致");
		}
		if (str(p, "reason").contains("质量") && array(p, "picList").size() == 0) {
			return fail("E0005", "选择商品质量原因必须上传图片");
		}
		// The order moves to state "9", and the reason replaces its remark.
		o.orderState = "9";
		o.remark = str(p, "reason");
		return ok(new JsonPrimitive("R" + o.orderCode));
	}

	// ---- coupons, addresses, merchants

	/** a Coupons object: state "1" usable, "2" used, "3" expired */
	static JsonObject coupon(JsonObject c) {
		JsonObject o = pick(c, "code", "name", "value", "startTime", "endTime", "buyerPhone", "limitValue", "useLimit", "useLimitDetail", "classType");
		// Used wins over expired: a used coupon is "2" even past its endTime; otherwise an endTime
		// before now (compared as text) gives "3".
		o.addProperty("state", c.get("used").getAsBoolean() ? "2" : s(c, "endTime").compareTo(now()) < 0 ? "3" : "1");
		return o;
	}

	static JsonObject coupons(JsonObject p) {
		String phone = str(p, "buyerphone");
		String code = str(p, "code");
		JsonArray r = new JsonArray();
		for (JsonObject c : State.coupons) {
			// The buyer's phone must match exactly; code narrows to one coupon when sent.
			if (s(c, "buyerPhone").equals(phone) && (code.isEmpty() || code.equals(s(c, "code")))) {
				r.add(coupon(c));
			}
		}
		return ok(r);
	}

	/** the usable coupons of those codes, whoever holds them */
	static JsonObject couponsByCode(JsonArray codes) {
		JsonArray r = new JsonArray();
		for (JsonObject c : State.coupons) {
			// Codes are compared as JSON elements, so a code sent as a number does not match one
			// stored as a string; only usable coupons are returned.
			if (codes.contains(c.get("code")) && "1".equals(s(coupon(c), "state"))) {
				r.add(coupon(c));
			}
		}
		return ok(r);
	}

	/** the buyer's addresses; every area is delivered to (alloewd, which the version-B picker reads) */
	static JsonArray addressArray(String phone) {
		JsonArray r = new JsonArray();
		for (JsonObject a : State.addresses.getOrDefault(phone, new ArrayList<JsonObject>())) {
			JsonObject o = a.deepCopy();
			// The copy gets the flag, so the stored address never holds it.
			o.addProperty("alloewd", true);
			r.add(o);
		}
		return r;
	}

	/** opType "1" add, "2" delete, "3" modify; answers the freight code */
	static JsonObject syncAddress(JsonObject p) {
		String phone = str(p, "customerPhone");
		JsonElement e = p.get("freightAddress");
		if (phone.isEmpty() || e == null || !e.isJsonObject()) {
			return fail("-1", "参数错误");
		}
		// Only these fields of the sent address are kept, through pick.
		JsonObject a = pick(e.getAsJsonObject(), "freightCode", "receiverName", "receiverMobile", "areaCode", "areaName", "detailedAddress", "postCode", "isDefault");
		List<JsonObject> list = State.addresses.computeIfAbsent(phone, k -> new ArrayList<JsonObject>());
		String op = str(p, "opType");
		if ("1".equals(op)) {
			a.addProperty("freightCode", "F" + (++State.seq));
			// The user's first address is always made the default; later ones keep the isDefault
			// sent.
			a.addProperty("isDefault", list.isEmpty() ? 1 : num(a, "isDefault", 0));
			list.add(a);
		} else {
			JsonObject old = null;
			for (JsonObject x : list) {
				// No break: if two stored addresses share the code, the last one is used.
				if (s(x, "freightCode").equals(s(a, "freightCode"))) {
					old = x;
				}
			}
			if (old == null) {
				return fail("-2", "地址不存在");
			}
			if ("2".equals(op)) {
				list.remove(old);
				// Deleting the default makes the first remaining address the default.
				if (num(old, "isDefault", 0) == 1 && !list.isEmpty()) {
					list.get(0).addProperty("isDefault", 1);
				}
				return envelope("0", "删除成功", new JsonPrimitive(s(old, "freightCode")));
			}
			if (!"3".equals(op)) {
				return fail("-1", "参数错误");
			}
			// Editing copies each sent field over the stored one; fields not sent keep their
			// values.
			for (Map.Entry<String, JsonElement> x : a.entrySet()) {
				old.add(x.getKey(), x.getValue());
			}
			a = old;
		}
		// When the result is the default, every other address of that phone loses the flag, so one
		// default remains.
		if (num(a, "isDefault", 0) == 1) {
			for (JsonObject x : list) {
				x.addProperty("isDefault", x == a ? 1 : 0);
			}
		}
		return envelope("0", "保存成功", new JsonPrimitive(s(a, "freightCode")));
	}

	/** transport B's address calls, by user id, on the addresses kept by phone; a refusal's text is its data */
	static JsonObject addressByUser(JsonObject p, String opType) {
		State.User u = State.userById(str(p, "userId"));
		JsonObject q = new JsonObject();
		// An unknown user id gives an empty phone, which syncAddress refuses with "-1".
		q.addProperty("customerPhone", u == null ? "" : u.phoneNumber);
		q.addProperty("opType", opType);
		// The whole parameter object serves as the address, so its freightCode decides add or
		// edit.
		q.add("freightAddress", p);
		JsonObject r = syncAddress(q);
		JsonObject h = r.getAsJsonObject("mobileRespHeader");
		// On failure respDesc is repeated as data, since these screens read the refusal text
		// there.
		return "0".equals(s(h, "respCode")) ? r : envelope(s(h, "respCode"), s(h, "respDesc"), h.get("respDesc"));
	}

	static JsonObject setDefaultAddress(String phone, String freightCode) {
		List<JsonObject> list = State.addresses.getOrDefault(phone, new ArrayList<JsonObject>());
		boolean found = false;
		// The code must exist before any flag changes, so an unknown code leaves the defaults
		// untouched.
		for (JsonObject x : list) {
			found |= s(x, "freightCode").equals(freightCode);
		}
		if (!found) {
			return fail("-2", "地址不存在");
		}
		for (JsonObject x : list) {
			x.addProperty("isDefault", s(x, "freightCode").equals(freightCode) ? 1 : 0);
		}
		return ok(new JsonObject());
	}

	static JsonObject merchants(JsonObject p) {
		String code = str(p, "merchantCode"), name = str(p, "merchantName"), person = str(p, "legalPersonName"), area = str(p, "areaCode");
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : State.shops) {
			JsonObject shop = e.getAsJsonObject();
			// Empty filters match every shop: any string contains "" and starts with "".
			if ((code.isEmpty() || code.equals(s(shop, "code"))) && s(shop, "name").contains(name) && s(shop, "legalPersonName").contains(person)
					&& s(shop, "areaCode").startsWith(area)) {
				JsonObject m = pick(shop, "officePhone", "address", "legalPersonName", "areaCode");
				m.addProperty("merchantCode", s(shop, "code"));
				m.addProperty("merchantName", s(shop, "name"));
				list.add(m);
			}
		}
		JsonObject d = page(list, num(p, "pageNo", 1), num(p, "pageSize", 10));
		// totalNo counts every match, not just this page.
		d.addProperty("totalNo", String.valueOf(list.size()));
		return ok(d);
	}

	// ---- the village service (village.example, village-portal.example): lists as {"source": "<JSON array>"}

	static JsonObject source(JsonArray list) {
		JsonObject o = new JsonObject();
		// The array goes out as its JSON text inside a string, so the reader parses it a second
		// time.
		o.addProperty("source", list.toString());
		return o;
	}

	/** a Village; its header image stays a path relative to the village portal */
	static JsonObject village(JsonObject v) {
		return pick(v, "id", "headerImgUrl", "name", "countryName", "townName", "villageName", "coords");
	}

	/** the villages whose name holds the text, or that have the theme of that name; all for "" */
	static JsonObject villages(String name) {
		JsonArray r = new JsonArray();
		for (JsonElement e : State.villages) {
			JsonObject v = e.getAsJsonObject();
			// The name test is a substring match, the theme test an exact match; an empty name
			// matches every village.
			if (s(v, "name").contains(name) || v.getAsJsonArray("themes").contains(new JsonPrimitive(name))) {
				r.add(village(v));
			}
		}
		return source(r);
	}

	/** every village, nearest first to the longitude and latitude asked */
	static JsonObject villagesNear(double lng, double lat) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : State.villages) {
			list.add(e.getAsJsonObject());
		}
		list.sort(Comparator.comparingDouble(v -> {
			String[] c = s(v, "coords").split(",");
			// coords is "longitude,latitude"; the longitude gap is scaled by the cosine of the
			// asked latitude (at 60 degrees one degree counts as 0.5), and squared distances sort
			// the same as distances.
			double x = (Double.parseDouble(c[0]) - lng) * Math.cos(Math.toRadians(lat)), y = Double.parseDouble(c[1]) - lat;
			return x * x + y * y;
		}));
		JsonArray r = new JsonArray();
		for (JsonObject v : list) {
			r.add(village(v));
		}
		return source(r);
	}

	static JsonObject themes() {
		JsonArray r = new JsonArray();
		for (JsonElement e : State.themes) {
			r.add(pick(e.getAsJsonObject(), "name", "imageUrl"));
		}
		return source(r);
	}

	/** the slides of that recommendId as HotModle: "county|town|village", the picture, the village's portal page */
	static JsonObject hotVillages(String recommendId) {
		JsonArray r = new JsonArray();
		for (JsonElement e : State.villageSlides) {
			JsonObject slide = e.getAsJsonObject();
			if (!s(slide, "RecommendId").equals(recommendId)) {
				continue;
			}
			for (JsonElement x : State.villages) {
				JsonObject v = x.getAsJsonObject();
				// A slide whose village id matches no village adds nothing.
				if (s(slide, "village").equals(s(v, "id"))) {
					JsonObject h = pick(slide, "imageUrl");
					h.addProperty("content", s(v, "countryName") + "|" + s(v, "townName") + "|" + s(v, "villageName"));
					// Each entry links to the village's detail page on the portal by its id.
					h.addProperty("url", "http://village-portal.example/AppVillage/Detail/" + s(v, "id"));
					r.add(h);
				}
			}
		}
		return source(r);
	}
}
