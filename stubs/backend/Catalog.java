// Part of the backend stand-in (see BackendServer): the goods, categories, brands and site blocks it
// ships under /backend/data, with the fields the app reads derived from them, and the lists it asks for.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Catalog {
	final List<JSONObject> goods = new ArrayList<JSONObject>();
	final JSONArray cates, brands, homeCates = new JSONArray();
	final JSONObject site;
	final String about;
	final Map<String, String> parentCate = new HashMap<String, String>();

	Catalog() throws Exception {
		site = new JSONObject(BackendServer.resource("site.json"));
		about = BackendServer.resource("about.html");
		cates = new JSONArray(BackendServer.resource("cates.json"));
		for (int i = 0; i < cates.length(); i++) {
			JSONObject c = strings(cates.getJSONObject(i));
			homeCates.put(new JSONObject().put("name", c.getString("name")).put("item_cate", c.getString("id"))
					.put("link", BackendServer.BASE + "index.php?g=api&m=index&a=cate&cid=" + c.getString("id"))
					.put("icon", BackendServer.img(96, 96, "c" + c.getString("id"))));
			JSONArray subs = c.getJSONArray("sub_cate");
			for (int j = 0; j < subs.length(); j++) {
				JSONObject s = strings(subs.getJSONObject(j));
				s.put("cateimg", BackendServer.img(96, 96, "c" + s.getString("id")));
				parentCate.put(s.getString("id"), c.getString("id"));
			}
		}
		homeCates.put(new JSONObject().put("name", "更多分类").put("item_cate", "more").put("link", "")
				.put("icon", BackendServer.img(96, 96, "more")));
		brands = new JSONArray(BackendServer.resource("brands.json"));
		for (int i = 0; i < brands.length(); i++) {
			JSONObject b = strings(brands.getJSONObject(i));
			String id = b.getString("id");
			b.put("activityId", id).put("logo", BackendServer.img(160, 80, "b" + id + "logo"))
					.put("pic", BackendServer.img(360, 240, "b" + id + "pic"))
					.put("newpic", BackendServer.img(750, 300, "b" + id + "new"))
					.put("banner", BackendServer.img(750, 300, "b" + id + "banner"));
		}
		JSONArray g = new JSONArray(BackendServer.resource("goods.json"));
		for (int i = 0; i < g.length(); i++) goods.add(derive(strings(g.getJSONObject(i))));
	}

	/** Every value as a string, as the app reads them all with getString. */
	private static JSONObject strings(JSONObject o) throws JSONException {
		for (Iterator<String> it = o.keys(); it.hasNext();) {
			String k = it.next();
			if (!(o.get(k) instanceof JSONArray)) o.put(k, String.valueOf(o.get(k)));
		}
		return o;
	}

	static String num(double d) {
		return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	/** Adds the computed fields: price after coupon, coupon flag and share, discount, links, texts. */
	private static JSONObject derive(JSONObject g) throws JSONException {
		double price = g.getDouble("price"), quan = g.getDouble("quan");
		String id = g.getString("id"), numIid = g.getString("num_iid"), after = num(price - quan);
		String page = "https://item.taobao.com/item.htm?id=" + numIid;
		return g.put("coupon_price", after).put("isq", quan > 0 ? "1" : "0")
				.put("percent", String.valueOf(Math.round(quan * 100 / price)))
				.put("coupon_rate", String.valueOf(Math.round(quan * 100 / price)))
				.put("zk", num(Math.round((price - quan) * 100 / price) / 10.0))
				.put("pic_url", BackendServer.img(300, 300, "g" + id)).put("jumpurl", page).put("jurl", page)
				.put("quanurl", quan > 0 ? "https://uland.taobao.com/coupon/edetail?itemId=" + numIid : "")
				.put("intro", "券后" + after + "元，已售" + g.getString("volume") + "件")
				.put("cu", quan > 0 ? "领券立减" + g.getString("quan") + "元" : "限时特价").put("group", "0");
	}

	/** The item with its HTML description, for the detail screens. */
	static JSONObject detail(JSONObject g) throws JSONException {
		return new JSONObject(g.toString()).put("desc", "<p>" + g.getString("title") + "</p><p>" + g.getString("intro")
				+ "</p><img src=\"" + BackendServer.img(600, 600, "g" + g.getString("id") + "d") + "\" style=\"width:100%\"/>");
	}

	JSONObject find(String key, String value) throws JSONException {
		for (JSONObject g : goods) if (g.getString(key).equals(value)) return g;
		return null;
	}

	/** m=jiu, shijiu, quan, index&a=cate, brand&a=view, search and the home list: goods that match, in order. */
	List<JSONObject> list(String m, String a, String cid, String k, String sort) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject g : goods) {
			double cp = g.getDouble("coupon_price");
			boolean in = m.equals("jiu") ? cp <= 9.9 : m.equals("shijiu") ? cp > 9.9 && cp <= 19.9
					: m.equals("quan") ? g.getString("isq").equals("1")
					: m.equals("index") ? g.getString("cid").equals(cid) || String.valueOf(cid).equals(parentCate.get(g.getString("cid")))
					: m.equals("brand") ? g.getString("brand").equals(cid)
					: m.equals("search") ? k != null && g.getString("title").toLowerCase().contains(k.toLowerCase()) : true;
			if (in) out.add(g);
		}
		if (m.equals("quan")) Collections.sort(out, order(sort));
		return out;
	}

	/** The quan sorts: price up or down after coupon, sales, coupon share; default keeps the data order. */
	private static Comparator<JSONObject> order(String sort) {
		final String key = "price".equals(sort) || "price_desc".equals(sort) ? "coupon_price"
				: "volume".equals(sort) ? "volume" : "rate".equals(sort) ? "percent" : "id";
		final int sign = "price".equals(sort) || key.equals("id") ? 1 : -1;
		return new Comparator<JSONObject>() {
			public int compare(JSONObject x, JSONObject y) {
				return sign * Double.compare(x.optDouble(key), y.optDouble(key));
			}
		};
	}

	JSONObject brand(String id) throws JSONException {
		for (int i = 0; i < brands.length(); i++) if (brands.getJSONObject(i).getString("id").equals(id)) return brands.getJSONObject(i);
		return null;
	}

	List<JSONObject> brandsOf(String cid) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < brands.length(); i++) if (brands.getJSONObject(i).getString("cid").equals(cid)) out.add(brands.getJSONObject(i));
		return out;
	}

	/** m=search&a=label: hot words, category and brand names and goods titles that hold the keyword. */
	JSONArray labels(String k) throws JSONException {
		Set<String> names = new LinkedHashSet<String>();
		JSONArray hot = site.getJSONArray("hot");
		for (int i = 0; i < hot.length(); i++) names.add(hot.getJSONObject(i).getString("k"));
		for (int i = 0; i < cates.length(); i++) {
			names.add(cates.getJSONObject(i).getString("name"));
			JSONArray subs = cates.getJSONObject(i).getJSONArray("sub_cate");
			for (int j = 0; j < subs.length(); j++) names.add(subs.getJSONObject(j).getString("name"));
		}
		for (int i = 0; i < brands.length(); i++) names.add(brands.getJSONObject(i).getString("title"));
		for (JSONObject g : goods) names.add(g.getString("title"));
		JSONArray out = new JSONArray();
		for (String n : names)
			if (k != null && n.toLowerCase().contains(k.toLowerCase()) && out.length() < 10) out.put(new JSONObject().put("name", n));
		return out;
	}
}
