/*
 * Stands in for the app's backend: the catalogue (home, categories, search, goods detail, flash
 * sales, groups, reviews), favourites and the cart of backend.BackendServer.
 */
package backend;

import static backend.State.d;
import static backend.State.i;
import static backend.State.list;
import static backend.State.money;
import static backend.State.s;

import backend.BackendServer.Fail;
import backend.BackendServer.Handler;
import backend.BackendServer.Reply;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Shop {

    static final Map<String, String> BANNER_TYPES = Map.of("goods", "商品", "notice", "公告", "question", "常见问题", "none", "无");

    static List<JsonObject> banners(State s, String client) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : list(s.seed.getAsJsonArray("banners"))) {
            if (!s(b, "client").equals(client)) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "banner_image", "title", "type", "params", "url"}) o.addProperty(k, s(b, k));
            o.addProperty("client_text", client);
            o.addProperty("type_text", BANNER_TYPES.getOrDefault(s(b, "type"), ""));
            out.add(o);
        }
        return out;
    }

    /** Goods ids the member has bought (orders paid at least once). */
    static Set<String> bought(State s, JsonObject m) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject o : s.orders) {
            if (s(o, "member_id").equals(s(m, "id")) && !s(o, "pay_time").isEmpty()) {
                for (JsonObject p : list(o.getAsJsonArray("products"))) ids.add(s(p, "product_id"));
            }
        }
        return ids;
    }

    static List<JsonObject> views(State s, List<JsonObject> goods) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : goods) out.add(s.goodsView(g));
        return out;
    }

    static boolean has(JsonObject g, String arrayKey, String value) {
        for (JsonElement e : g.getAsJsonArray(arrayKey)) if (e.getAsString().equals(value)) return true;
        return false;
    }

    static JsonObject param(JsonObject g) {
        JsonObject p = new JsonObject();
        for (String k : new String[]{"approval_num", "factory", "norm", "product_name", "unit", "unit_volume", "validity"}) {
            p.addProperty(k, s(g, k));
        }
        p.add("check_images", g.getAsJsonArray("check_images").deepCopy());
        p.addProperty("mid_sized_package", s(g, "mid_sized_package"));
        p.addProperty("stock", i(g, "stock"));
        return p;
    }

    static void register(Map<String, Handler> r) {
        r.put("shop/home", q -> {
            State s = q.s;
            JsonObject o = new JsonObject();
            o.add("banner", State.array(banners(s, "shop_mobile")));
            o.add("label", s.seed.getAsJsonArray("labels").deepCopy());
            List<JsonObject> notices = new ArrayList<>(s.notices);
            notices.sort(State.cmp(n -> n.get("createtime").getAsLong(), true));
            JsonArray na = new JsonArray();
            for (JsonObject n : notices.subList(0, Math.min(5, notices.size()))) na.add(s.noticeView(n));
            o.add("notice", na);
            o.add("recommend", s.seed.getAsJsonArray("recommend").deepCopy());
            JsonArray kill = new JsonArray();
            JsonObject ss = s.currentSession();
            if (ss != null) for (JsonObject it : list(ss.getAsJsonArray("items"))) kill.add(s.killView(ss, it));
            o.add("seckill", kill);
            o.add("activity", s.seed.getAsJsonArray("activity").deepCopy());
            return o;
        });
        r.put("index/tag", q -> q.s.seed.getAsJsonArray("labels").deepCopy());
        r.put("shop/cates", q -> q.s.categories.deepCopy());
        r.put("shop/keywords", q -> {
            List<String> hots = new ArrayList<>();
            q.s.seed.getAsJsonArray("hot_keywords").forEach(e -> hots.add(e.getAsString()));
            q.s.searches.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                    .map(Map.Entry::getKey).filter(k -> !hots.contains(k)).limit(6).forEach(hots::add);
            JsonArray a = new JsonArray();
            hots.forEach(a::add);
            JsonObject o = new JsonObject();
            o.add("hots", a);
            return o;
        });
        r.put("shop/norms", q -> {
            Set<String> factory = new LinkedHashSet<>(), norms = new LinkedHashSet<>();
            for (JsonObject g : filter(q, false)) {
                factory.add(s(g, "factory"));
                norms.add(s(g, "norm"));
            }
            JsonObject o = new JsonObject();
            JsonArray fa = new JsonArray(), no = new JsonArray();
            factory.forEach(fa::add);
            norms.forEach(no::add);
            o.add("factory", fa);
            o.add("norms", no);
            return o;
        });
        r.put("shop/search", q -> {
            String kw = q.str("keyword");
            if (!kw.isEmpty()) q.s.searches.merge(kw, 1, Integer::sum);
            List<JsonObject> found = filter(q, true);
            String sort = q.str("sort").isEmpty() ? "sale_num" : q.str("sort");
            boolean desc = !q.str("sort_type").equals("asc");
            String key = switch (sort) {
                case "price", "score", "on_time", "sale_num" -> sort;
                default -> "sale_num";
            };
            found.sort(State.cmp(g -> d(g, key), desc));
            return State.page(views(q.s, found), q);
        });
        r.put("shop/getSalesProduct", q -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject g : q.s.goods.values()) if (d(g, "org_price") > d(g, "price")) found.add(g);
            found.sort(State.cmp(g -> d(g, "sale_num"), true));
            return State.page(views(q.s, found), q);
        });
        r.put("shop/getBusinessProduct", q -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject g : q.s.goods.values()) if (has(g, "recommend", "business") || i(g, "is_control") == 1) found.add(g);
            return State.page(views(q.s, found), q);
        });
        r.put("shop/getFastProduct", q -> {
            JsonObject m = q.s.memberByToken(q.token());
            Set<String> ids = m == null ? Set.of() : bought(q.s, m);
            boolean want = !q.str("status").equals("0");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject g : q.s.goods.values()) if (ids.contains(s(g, "id")) == want) found.add(g);
            return State.page(views(q.s, found), q);
        });
        r.put("shop/getMyFav", q -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : q.member().getAsJsonArray("favs")) {
                JsonObject g = q.s.goods.get(e.getAsString());
                if (g != null) found.add(g);
            }
            return State.page(views(q.s, State.newestFirst(found)), q);
        });
        r.put("shop/favProduct", q -> {
            JsonObject m = q.member();
            String id = q.s.goodsOr(q.str("product_id")).get("id").getAsString();
            JsonArray favs = m.getAsJsonArray("favs");
            favs.remove(new com.google.gson.JsonPrimitive(id));
            if (!q.str("state").equals("0")) {
                favs.add(id);
                return new Reply("收藏成功", null);
            }
            return new Reply("取消收藏成功", null);
        });
        r.put("goods/goodsCollectAll", q -> {
            JsonObject m = q.member();
            JsonArray cart = m.getAsJsonArray("cart"), favs = m.getAsJsonArray("favs");
            int n = 0;
            for (String id : q.need("ids", "请选择商品").split(",")) {
                JsonObject row = State.find(cart, "id", id.trim());
                if (row == null) continue;
                favs.remove(row.get("product_id"));
                favs.add(s(row, "product_id"));
                State.remove(cart, "id", id.trim());
                n++;
            }
            if (n == 0) throw new Fail("购物车中没有这些商品");
            return new Reply("已移入收藏", null);
        });

        // ---- flash sales ----
        r.put("shop/seckillList", q -> {
            JsonArray a = new JsonArray();
            long now = State.now();
            for (JsonObject ss : q.s.sessions) {
                if (ss.get("e_time").getAsLong() <= now) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", s(ss, "id"));
                o.addProperty("title", ss.get("b_time").getAsLong() <= now ? "抢购中" : "即将开始");
                o.addProperty("b_time", ss.get("b_time").getAsLong());
                a.add(o);
            }
            return a;
        });
        r.put("shop/seckillProducts", q -> {
            JsonObject ss = q.s.session(q.str("seckill_id"));
            if (ss == null) throw new Fail("秒杀场次不存在");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject it : list(ss.getAsJsonArray("items"))) out.add(q.s.killView(ss, it));
            return State.page(out, q);
        });

        // ---- goods detail ----
        r.put("shop/productDetail", q -> {
            State s = q.s;
            JsonObject g = s.goodsOr(q.str("product_id"));
            JsonObject m = s.memberByToken(q.token());
            JsonObject o = new JsonObject();
            o.add("banner_images", g.getAsJsonArray("banner_images").deepCopy());
            for (String k : new String[]{"cate_id", "content", "cover_image", "id", "product_name", "product_no", "score",
                    "volume_weight"}) {
                o.addProperty(k, s(g, k));
            }
            o.addProperty("content_url", g.has("study") ? s(g.getAsJsonObject("study"), "content_url") : "");
            o.addProperty("earn_money", State.round2(d(g, "sale_price") - d(g, "price")));
            o.addProperty("is_fav", m != null && m.getAsJsonArray("favs").contains(g.get("id")) ? 1 : 0);
            o.addProperty("is_packs", i(g, "is_packs"));
            o.addProperty("org_price", money(d(g, "org_price")));
            JsonArray params = new JsonArray();
            if (!g.has("specs")) params.add(param(g));
            else for (JsonObject spec : list(g.getAsJsonArray("specs"))) {
                // a product sold in several specs: one param each, the spec's own fields over the product's
                JsonObject p = param(g);
                for (String k : spec.keySet()) p.add(k, spec.get(k).deepCopy());
                params.add(p);
            }
            o.add("params", params);
            o.addProperty("price", d(g, "price"));
            o.addProperty("profit", State.profit(g));
            o.addProperty("sale_num", i(g, "sale_num"));
            o.addProperty("sale_price", money(d(g, "sale_price")));
            JsonArray similar = new JsonArray();
            for (JsonObject x : s.goods.values()) {
                if (similar.size() < 6 && x != g && s(x, "cate_id").substring(0, 1).equals(s(g, "cate_id").substring(0, 1))) {
                    similar.add(s.goodsView(x));
                }
            }
            o.add("similar", similar);
            if (g.has("group")) {
                JsonObject cfg = g.getAsJsonObject("group");
                JsonObject gr = new JsonObject();
                gr.addProperty("group_num", s(cfg, "group_num"));
                gr.addProperty("group_price", s(cfg, "group_price"));
                gr.addProperty("group_period", s(cfg, "group_period"));
                JsonArray open = new JsonArray();
                for (JsonObject x : openGroups(s, s(g, "id"))) open.add(groupView(s, x));
                gr.add("lists", open);
                o.add("group", gr);
            }
            JsonObject ss = s.session(q.str("seckill_id"));
            JsonObject it = ss == null ? null : s.sessionItem(ss, s(g, "id"));
            if (it != null) {
                JsonObject k = new JsonObject();
                k.addProperty("title", s(ss, "title"));
                k.addProperty("b_time", s(ss, "b_time"));
                k.addProperty("e_time", s(ss, "e_time"));
                k.addProperty("seckill_price", s(it, "seckill_price"));
                k.addProperty("seckill_stock", s(it, "seckill_stock"));
                o.add("seckill", k);
            }
            return o;
        });
        r.put("shop/productStudy", q -> {
            JsonObject g = q.s.goodsOr(q.str("product_id"));
            if (!g.has("study")) throw new Fail("暂无学习资料");
            JsonObject o = g.getAsJsonObject("study").deepCopy();
            o.addProperty("id", s(g, "id"));
            o.addProperty("product_id", s(g, "id"));
            return o;
        });
        r.put("shop/comments", q -> {
            String pid = q.s.goodsOr(q.str("product_id")).get("id").getAsString();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : q.s.comments) {
                if (!s(c, "product_id").equals(pid)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", i(c, "id"));
                for (String k : new String[]{"store_id", "score", "name", "avatar", "content", "reply"}) o.addProperty(k, s(c, k));
                o.add("images", c.getAsJsonArray("images").deepCopy());
                o.addProperty("createtime", c.get("createtime").getAsLong());
                out.add(o);
            }
            out.sort(State.cmp(o -> o.get("createtime").getAsLong(), true));
            return State.page(out, q);
        });
        r.put("shop/setNotice", q -> {
            // Sent by the goods detail, which is also reachable logged out (home banner): no 1003 here.
            JsonObject m = q.s.memberByToken(q.token());
            String id = q.s.goodsOr(q.str("product_id")).get("id").getAsString();
            if (m == null) return new Reply("未登录，未记录", null);
            JsonArray seen = m.getAsJsonArray("noticed");
            seen.remove(new com.google.gson.JsonPrimitive(id));
            seen.add(id);
            return new Reply("已记录", null);
        });

        // ---- cart ----
        r.put("shop/addToCart", q -> {
            JsonObject m = q.member();
            JsonObject g = q.s.goodsOr(q.str("product_id"));
            int count = q.num("count", 0);
            JsonArray cart = m.getAsJsonArray("cart");
            JsonObject row = State.find(cart, "product_id", s(g, "id"));
            if (count <= 0) {
                if (row != null) State.remove(cart, "product_id", s(g, "id"));
                return new Reply("已移出购物车", null);
            }
            if (count > i(g, "stock")) throw new Fail("库存不足");
            if (row == null) {
                row = new JsonObject();
                row.addProperty("id", q.s.id());
                row.addProperty("product_id", s(g, "id"));
                cart.add(row);
            }
            row.addProperty("count", count);
            return new Reply("加入购物车成功", null);
        });
        r.put("shop/getCarts", q -> {
            JsonArray a = new JsonArray();
            for (JsonObject row : list(q.member().getAsJsonArray("cart"))) {
                JsonObject g = q.s.goods.get(s(row, "product_id"));
                if (g != null) a.add(q.s.lineView(s(row, "id"), g, d(g, "price"), i(row, "count")));
            }
            return a;
        });
        r.put("shop/getCartsCount", q -> {
            JsonObject o = new JsonObject();
            o.addProperty("count", q.member().getAsJsonArray("cart").size());
            return o;
        });
        r.put("shop/removeCart", q -> {
            JsonArray cart = q.member().getAsJsonArray("cart");
            int n = 0;
            for (String id : q.need("cart_id", "请选择商品").split(",")) if (State.remove(cart, "id", id.trim())) n++;
            if (n == 0) throw new Fail("购物车中没有这些商品");
            return new Reply("删除成功", null);
        });
        r.put("shop/clearCart", q -> {
            JsonArray cart = q.member().getAsJsonArray("cart");
            while (cart.size() > 0) cart.remove(0);
            return new Reply("购物车已清空", null);
        });
    }

    /** Goods matching keyword, cate_id, label_id, recommend and (when filters) the filter keys. */
    static List<JsonObject> filter(BackendServer.Req q, boolean filters) {
        State s = q.s;
        String kw = q.str("keyword"), cate = q.str("cate_id"), label = q.str("label_id"), rec = q.str("recommend");
        List<String> cates = cate.isEmpty() ? null : s.categoryIds(cate);
        List<String> norms = q.str("norms").isEmpty() ? null : Arrays.asList(q.str("norms").split(","));
        List<String> factories = q.str("factory").isEmpty() ? null : Arrays.asList(q.str("factory").split(","));
        double min = q.dbl("min_price", 0), max = q.dbl("max_price", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : s.goods.values()) {
            if (!kw.isEmpty() && !(s(g, "product_name").contains(kw) || s(g, "factory").contains(kw) || s(g, "norm").contains(kw))) continue;
            if (cates != null && !cates.contains(s(g, "cate_id"))) continue;
            if (!label.isEmpty() && !has(g, "labels", label)) continue;
            if (!rec.isEmpty() && !has(g, "recommend", rec)) continue;
            if (filters) {
                if (norms != null && !norms.contains(s(g, "norm"))) continue;
                if (factories != null && !factories.contains(s(g, "factory"))) continue;
                if (q.str("has_stock").equals("1") && i(g, "stock") <= 0) continue;
                if (q.str("has_stock").equals("0") && i(g, "stock") > 0) continue;
                if (min > 0 && d(g, "price") < min) continue;
                if (max > 0 && d(g, "price") > max) continue;
            }
            out.add(g);
        }
        return out;
    }

    static List<JsonObject> openGroups(State s, String productId) {
        List<JsonObject> out = new ArrayList<>();
        long now = State.now();
        for (JsonObject gr : s.groups) {
            if (s(gr, "product_id").equals(productId) && gr.get("done_time").getAsLong() == 0
                    && gr.get("deadline_time").getAsLong() > now) {
                out.add(gr);
            }
        }
        out.sort(Comparator.comparingLong(x -> x.get("deadline_time").getAsLong()));
        return out;
    }

    /** GroupGroup{id, name, image, group_num, part_num, deadline_time, done_time}. */
    static JsonObject groupView(State s, JsonObject gr) {
        JsonObject cfg = s.goods.get(s(gr, "product_id")).getAsJsonObject("group");
        JsonObject o = new JsonObject();
        o.addProperty("id", s(gr, "id"));
        o.addProperty("name", s(gr, "name"));
        o.addProperty("image", s(gr, "image"));
        o.addProperty("group_num", s(cfg, "group_num"));
        o.addProperty("part_num", s(gr, "part_num"));
        o.addProperty("deadline_time", gr.get("deadline_time").getAsLong());
        o.addProperty("done_time", gr.get("done_time").getAsLong());
        return o;
    }
}
