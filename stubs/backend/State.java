/*
 * Stands in for the app's backend: the in-memory state of backend.BackendServer (seeded from
 * /backend/seed.json) and the helpers every endpoint uses (paging, money, time, entity views).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

class State {

    final JsonObject seed;
    final long startTime = now();
    private long nextId = 1000;

    final JsonArray categories;
    final Map<String, JsonObject> goods = new LinkedHashMap<>();
    final List<JsonObject> sessions = new ArrayList<>();
    final List<JsonObject> groups = new ArrayList<>();
    final List<JsonObject> notices = new ArrayList<>();
    final List<JsonObject> comments = new ArrayList<>();
    final List<JsonObject> scoreGoods = new ArrayList<>();
    final List<JsonObject> members = new ArrayList<>();
    final Map<String, JsonObject> stores = new LinkedHashMap<>();
    final List<JsonObject> orders = new ArrayList<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, JsonObject> oauth = new HashMap<>();
    final Map<String, String> wxTokens = new HashMap<>();
    final Map<String, Integer> searches = new LinkedHashMap<>();
    final List<String> qiniuTokens = new ArrayList<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final List<JsonObject> suggestions = new ArrayList<>();

    private State(JsonObject seed) {
        this.seed = seed;
        categories = seed.getAsJsonArray("categories").deepCopy();
        fixCategories(categories, "0");
        for (JsonObject g : list(seed.getAsJsonArray("goods"))) {
            g = g.deepCopy();
            g.addProperty("on_time", startTime - 86400L * i(g, "on_time_days"));
            goods.put(s(g, "id"), g);
        }
        long today = startOfDay(startTime);
        for (JsonObject ss : list(seed.getAsJsonArray("seckill"))) {
            ss = ss.deepCopy();
            ss.addProperty("b_time", today + 3600L * i(ss, "b_hour"));
            ss.addProperty("e_time", today + 3600L * (i(ss, "b_hour") + i(ss, "hours")));
            sessions.add(ss);
        }
        for (JsonObject gr : list(seed.getAsJsonArray("open_groups"))) {
            gr = gr.deepCopy();
            gr.addProperty("deadline_time", startTime + 3600L * i(gr, "hours_left"));
            gr.addProperty("done_time", 0);
            gr.add("orders", new JsonArray());
            groups.add(gr);
        }
        for (JsonObject n : list(seed.getAsJsonArray("notices"))) {
            n = n.deepCopy();
            n.addProperty("createtime", startTime - 86400L * i(n, "days_ago"));
            notices.add(n);
        }
        for (JsonObject c : list(seed.getAsJsonArray("comments"))) {
            c = c.deepCopy();
            c.addProperty("id", Integer.parseInt(id()));
            long time = startTime - 86400L * i(c, "days_ago");
            if (c.has("at")) { // a time of day, HH:mm
                String[] hm = s(c, "at").split(":");
                time = startOfDay(time) + 3600L * Integer.parseInt(hm[0]) + 60L * Integer.parseInt(hm[1]);
            }
            c.addProperty("createtime", time);
            c.addProperty("store_id", "");
            comments.add(c);
        }
        for (JsonObject g : list(seed.getAsJsonArray("score_goods"))) scoreGoods.add(g.deepCopy());
        for (JsonObject m : list(seed.getAsJsonArray("members"))) {
            JsonObject mem = newMember(s(m, "mobile"), s(m, "password"));
            mem.addProperty("id", s(m, "id"));
            mem.addProperty("nickname", s(m, "nickname"));
            for (JsonObject st : list(m.getAsJsonArray("stores"))) {
                st = st.deepCopy();
                st.addProperty("member_id", s(mem, "id"));
                st.addProperty("createtime", startTime - 86400L * 30);
                for (String k : new String[]{"bills", "withdraws", "score_records", "converts", "recharges"}) {
                    if (!st.has(k)) st.add(k, new JsonArray());
                    for (JsonObject x : list(st.getAsJsonArray(k))) {
                        if (x.has("days_ago")) x.addProperty("create_time", date(startTime - 86400L * i(x, "days_ago")));
                        x.remove("days_ago");
                    }
                }
                stores.put(s(st, "id"), st);
                if (s(mem, "store_id").isEmpty()) mem.addProperty("store_id", s(st, "id"));
            }
            for (JsonObject msg : list(m.getAsJsonArray("messages"))) {
                JsonObject x = msg.deepCopy();
                x.addProperty("id", id());
                x.addProperty("time", startTime - 86400L * i(msg, "days_ago"));
                mem.getAsJsonArray("messages").add(x);
            }
            for (JsonObject a : list(m.getAsJsonArray("addresses"))) {
                JsonObject x = a.deepCopy();
                x.addProperty("id", id());
                x.addProperty("store_id", s(mem, "store_id"));
                mem.getAsJsonArray("addresses").add(x);
            }
            members.add(mem);
        }
    }

    static State load() throws Exception {
        try (InputStream in = State.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IllegalStateException("/backend/seed.json is not on the class path");
            return new State(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
    }

    /** Adds pid and an empty children list where missing, at every level. */
    private void fixCategories(JsonArray arr, String pid) {
        for (JsonObject c : list(arr)) {
            c.addProperty("pid", pid);
            if (!c.has("children")) c.add("children", new JsonArray());
            fixCategories(c.getAsJsonArray("children"), s(c, "id"));
        }
    }

    /** The ids of a category and all below it (empty when the id is unknown). */
    List<String> categoryIds(String id) {
        List<String> out = new ArrayList<>();
        collect(categories, id, false, out);
        return out;
    }

    private void collect(JsonArray arr, String id, boolean inside, List<String> out) {
        for (JsonObject c : list(arr)) {
            boolean in = inside || s(c, "id").equals(id);
            if (in) out.add(s(c, "id"));
            collect(c.getAsJsonArray("children"), id, in, out);
        }
    }

    JsonObject newMember(String mobile, String password) {
        JsonObject m = new JsonObject();
        m.addProperty("id", id());
        m.addProperty("nickname", mobile.length() >= 4 ? "用户" + mobile.substring(mobile.length() - 4) : "新用户");
        m.addProperty("mobile", mobile);
        m.addProperty("password", password);
        m.addProperty("avatar", "");
        m.addProperty("store_id", "");
        m.addProperty("openid", "");
        m.addProperty("unionid", "");
        m.addProperty("sign_day", "");
        for (String k : new String[]{"cart", "addresses", "coupons", "favs", "messages", "invoice_heads",
                "invoice_logs", "new_pros", "noticed"}) {
            m.add(k, new JsonArray());
        }
        return m;
    }

    JsonObject memberByToken(String token) {
        String id = token.isEmpty() ? null : tokens.get(token);
        return id == null ? null : memberById(id);
    }

    JsonObject memberById(String id) {
        for (JsonObject m : members) if (s(m, "id").equals(id)) return m;
        return null;
    }

    JsonObject memberByMobile(String mobile) {
        for (JsonObject m : members) if (s(m, "mobile").equals(mobile)) return m;
        return null;
    }

    /** A new token for the member: LoginInfo{oauth_id, token, refresh_token}. */
    JsonObject login(JsonObject m) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, s(m, "id"));
        JsonObject o = new JsonObject();
        o.addProperty("oauth_id", "");
        o.addProperty("token", t);
        o.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        return o;
    }

    /** Checks and uses up the SMS code last sent to the mobile. */
    void checkSms(String mobile, String code) {
        if (code.isEmpty()) throw new BackendServer.Fail("请输入验证码");
        if (!code.equals(smsCodes.get(mobile))) throw new BackendServer.Fail("验证码错误");
        smsCodes.remove(mobile);
    }

    void message(JsonObject member, String title, String content) {
        JsonObject x = new JsonObject();
        x.addProperty("id", id());
        x.addProperty("title", title);
        x.addProperty("content", content);
        x.addProperty("time", now());
        x.addProperty("is_read", 0);
        member.getAsJsonArray("messages").add(x);
    }

    JsonObject goodsOr(String id) {
        JsonObject g = goods.get(id);
        if (g == null) throw new BackendServer.Fail("商品不存在");
        return g;
    }

    // ---- entity views ----

    /** Goods{id, product_name, cover_image, norm, sale_price, org_price, price, cate_id, stock, ...}. */
    JsonObject goodsView(JsonObject g) {
        JsonObject o = new JsonObject();
        double price = d(g, "price"), sale = d(g, "sale_price");
        o.addProperty("id", s(g, "id"));
        o.addProperty("product_name", s(g, "product_name"));
        o.addProperty("cover_image", s(g, "cover_image"));
        o.addProperty("norm", s(g, "norm"));
        o.addProperty("sale_price", money(sale));
        o.addProperty("org_price", money(d(g, "org_price")));
        o.addProperty("price", money(price));
        o.addProperty("cate_id", s(g, "cate_id"));
        o.addProperty("stock", s(g, "stock"));
        o.addProperty("sale_num", s(g, "sale_num"));
        o.addProperty("earn_money", money(sale - price));
        o.addProperty("profit", profit(g));
        o.addProperty("factory", s(g, "factory"));
        o.addProperty("product_count", "");
        o.addProperty("product_id", s(g, "id"));
        return o;
    }

    static String profit(JsonObject g) {
        double price = d(g, "price"), sale = d(g, "sale_price");
        return sale <= 0 ? "0" : String.valueOf(Math.round((sale - price) * 100 / sale));
    }

    /** ShoppingCar{id, product_name, cover_image, validity, norm, org_price, price, product_id, count, ...}. */
    JsonObject lineView(String rowId, JsonObject g, double price, int count) {
        JsonObject o = new JsonObject();
        o.addProperty("id", rowId);
        o.addProperty("product_name", s(g, "product_name"));
        o.addProperty("cover_image", s(g, "cover_image"));
        o.addProperty("validity", s(g, "validity"));
        o.addProperty("norm", s(g, "norm"));
        o.addProperty("org_price", money(d(g, "org_price")));
        o.addProperty("price", round2(price));
        o.addProperty("product_id", s(g, "id"));
        o.addProperty("count", count);
        o.addProperty("stock", i(g, "stock"));
        o.addProperty("mid_sized_package", i(g, "mid_sized_package"));
        o.addProperty("is_packs", i(g, "is_packs"));
        o.addProperty("factory", s(g, "factory"));
        o.addProperty("sale_price", money(d(g, "sale_price")));
        o.addProperty("is_control", i(g, "is_control"));
        return o;
    }

    /** Announcement{id, title, image, source, createtime, brief, read_num, content_url, content, ...}. */
    JsonObject noticeView(JsonObject n) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "title", "image", "source", "brief"}) o.addProperty(k, s(n, k));
        o.addProperty("createtime", n.get("createtime").getAsLong());
        o.addProperty("read_num", s(n, "read_num"));
        o.addProperty("content_url", "");
        o.addProperty("content", s(n, "content"));
        o.addProperty("updatetime", date(n.get("createtime").getAsLong()));
        o.addProperty("status_text", "正常");
        return o;
    }

    /** The seckill session running now, else the next one to start (null when none). */
    JsonObject currentSession() {
        long now = now();
        JsonObject next = null;
        for (JsonObject ss : sessions) {
            long b = ss.get("b_time").getAsLong(), e = ss.get("e_time").getAsLong();
            if (b <= now && now < e) return ss;
            if (b > now && (next == null || b < next.get("b_time").getAsLong())) next = ss;
        }
        return next;
    }

    JsonObject session(String id) {
        for (JsonObject ss : sessions) if (s(ss, "id").equals(id)) return ss;
        return null;
    }

    JsonObject sessionItem(JsonObject ss, String productId) {
        for (JsonObject it : list(ss.getAsJsonArray("items"))) if (s(it, "product_id").equals(productId)) return it;
        return null;
    }

    /** GoodsKill{id, product_name, cover_image, norm, org_price, price, seckill_id, seckill_price}. */
    JsonObject killView(JsonObject ss, JsonObject item) {
        JsonObject g = goods.get(s(item, "product_id"));
        JsonObject o = new JsonObject();
        o.addProperty("id", s(g, "id"));
        o.addProperty("product_name", s(g, "product_name"));
        o.addProperty("cover_image", s(g, "cover_image"));
        o.addProperty("norm", s(g, "norm"));
        o.addProperty("org_price", money(d(g, "org_price")));
        o.addProperty("price", money(d(g, "price")));
        o.addProperty("seckill_id", s(ss, "id"));
        o.addProperty("seckill_price", s(item, "seckill_price"));
        return o;
    }

    /** cons.entity.Store: id, name, address, image, balance, score, status, pay_password (set or not). */
    JsonObject storeView(JsonObject st) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s(st, "id"));
        o.addProperty("name", s(st, "name"));
        o.addProperty("address", s(st, "province") + s(st, "city") + s(st, "county") + s(st, "address"));
        o.addProperty("image", s(st, "image"));
        o.addProperty("balance", s(st, "balance"));
        o.addProperty("score", s(st, "score"));
        o.addProperty("status", s(st, "status"));
        o.addProperty("pay_password", s(st, "pay_password").isEmpty() ? "" : "******");
        return o;
    }

    // ---- money, points ----

    void addBill(JsonObject st, String ioe, double amount, String remark) {
        double bal = round2(d(st, "balance") + ("in".equals(ioe) ? amount : -amount));
        st.addProperty("balance", money(bal));
        JsonObject b = new JsonObject();
        b.addProperty("ioe", ioe);
        b.addProperty("bill_money", money(amount));
        b.addProperty("create_time", date(now()));
        b.addProperty("remark", remark);
        b.addProperty("money", money(bal));
        b.addProperty("status", "done");
        st.getAsJsonArray("bills").add(b);
    }

    void addScore(JsonObject st, String ioe, int amount, String remark, String source) {
        st.addProperty("score", String.valueOf(i(st, "score") + ("in".equals(ioe) ? amount : -amount)));
        JsonObject b = new JsonObject();
        b.addProperty("ioe", ioe);
        b.addProperty("bill_money", String.valueOf(amount));
        b.addProperty("create_time", date(now()));
        b.addProperty("ioe_text", "in".equals(ioe) ? "收入" : "支出");
        b.addProperty("remark", remark);
        b.addProperty("source_text", source);
        b.addProperty("type_text", "积分");
        st.getAsJsonArray("score_records").add(b);
    }

    // ---- paging ----

    /** {total_page, total, page, lists} for the page asked by page and size (or page_size). */
    static JsonObject page(List<JsonObject> all, BackendServer.Req r) {
        int size = r.num("size", r.num("page_size", 20));
        if (size <= 0) size = 20;
        int page = Math.max(1, r.num("page", 1));
        JsonArray lists = new JsonArray();
        for (int k = (page - 1) * size; k < Math.min(all.size(), page * size); k++) lists.add(all.get(k));
        JsonObject o = new JsonObject();
        o.addProperty("total_page", (all.size() + size - 1) / size);
        o.addProperty("total", all.size());
        o.addProperty("page", page);
        o.add("lists", lists);
        return o;
    }

    static JsonObject lists(List<JsonObject> all) {
        JsonArray a = new JsonArray();
        all.forEach(a::add);
        JsonObject o = new JsonObject();
        o.add("lists", a);
        return o;
    }

    static JsonArray array(List<JsonObject> all) {
        JsonArray a = new JsonArray();
        all.forEach(a::add);
        return a;
    }

    static <T> List<T> newestFirst(List<T> l) {
        List<T> out = new ArrayList<>(l);
        java.util.Collections.reverse(out);
        return out;
    }

    // ---- small helpers ----

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** JSON text without HTML escaping, nulls kept. */
    static String json(JsonElement e) {
        return GSON.toJson(e);
    }

    String id() {
        return String.valueOf(++nextId);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static long startOfDay(long sec) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(sec * 1000);
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    static String date(long sec) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(sec * 1000));
    }

    static String day(long sec) {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(new Date(sec * 1000));
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String k) {
        try {
            return Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int i(JsonObject o, String k) {
        return (int) Math.round(d(o, k));
    }

    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    static JsonObject find(JsonArray a, String key, String value) {
        for (JsonObject o : list(a)) if (s(o, key).equals(value)) return o;
        return null;
    }

    static boolean remove(JsonArray a, String key, String value) {
        for (int k = 0; k < a.size(); k++) {
            if (s(a.get(k).getAsJsonObject(), key).equals(value)) {
                a.remove(k);
                return true;
            }
        }
        return false;
    }

    static JsonArray strings(String csv) {
        JsonArray a = new JsonArray();
        for (String x : csv.split(",")) if (!x.trim().isEmpty()) a.add(x.trim());
        return a;
    }

    static <T> Comparator<T> cmp(java.util.function.ToDoubleFunction<T> f, boolean desc) {
        Comparator<T> c = Comparator.comparingDouble(f);
        return desc ? c.reversed() : c;
    }
}
