/*
 * Stands in for the app's backend: order prices, order creation (cart, single goods, flash sale,
 * group), the cashier (balance payment for real; WeChat/Alipay answered unpaid), coupons on an
 * order, the order list and actions, logistics and after-sales of backend.BackendServer.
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
import backend.BackendServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class Orders {

    record Line(JsonObject g, double price, int count) {
    }

    static final Map<String, String> STATUS_TEXT = Map.of("no-pay", "待付款", "wait-share", "待成团", "payed", "待发货",
            "delivery", "待收货", "received", "待评价", "done", "已完成", "cancel", "已取消", "refund", "售后中");
    /** The app's refund_status for the backend's after-sales states. */
    static final Map<String, String> REFUND_STATUS = Map.of("apply", "applying", "accept", "accept-refund",
            "refuse", "refuse-refund", "return", "refunding");
    static final Map<String, String> PAY_TEXT = Map.of("balance", "余额支付", "wechat", "微信支付", "ali", "支付宝支付");

    /** Unit price of a goods line for the order type (seckill / group prices where they apply). */
    static double unitPrice(State s, JsonObject g, String type, String seckillId) {
        if (type.equals("seckill")) {
            JsonObject ss = s.session(seckillId);
            JsonObject it = ss == null ? null : s.sessionItem(ss, s(g, "id"));
            if (it == null) throw new Fail("该商品不在本场秒杀中");
            long now = State.now();
            if (ss.get("b_time").getAsLong() > now) throw new Fail("秒杀尚未开始");
            if (ss.get("e_time").getAsLong() <= now) throw new Fail("秒杀已结束");
            return d(it, "seckill_price");
        }
        if (type.equals("group")) {
            if (!g.has("group")) throw new Fail("该商品不支持拼团");
            return d(g.getAsJsonObject("group"), "group_price");
        }
        return d(g, "price");
    }

    /** Amounts of the lines: goods by kind, freight per part (8.00 below 100.00), total. */
    static JsonObject amounts(List<Line> lines) {
        double control = 0, circulation = 0, huayuan = 0, chinese = 0;
        for (Line l : lines) {
            double v = l.price() * l.count();
            if (i(l.g(), "is_control") == 1) control += v;
            else circulation += v;
            if (s(l.g(), "kind").equals("huayuan")) huayuan += v;
            if (s(l.g(), "kind").equals("chinese_medicine")) chinese += v;
        }
        double cf = control > 0 && control < 100 ? 8 : 0, ff = circulation > 0 && circulation < 100 ? 8 : 0;
        JsonObject a = new JsonObject();
        a.addProperty("control_amount", money(control));
        a.addProperty("circulation_amount", money(circulation));
        a.addProperty("huayuan_amount", money(huayuan));
        a.addProperty("chinese_medicine_amount", money(chinese));
        a.addProperty("product_amount", money(control + circulation));
        a.addProperty("control_freight", money(cf));
        a.addProperty("circulation_freight", money(ff));
        a.addProperty("freight_amount", money(cf + ff));
        a.addProperty("total_amount", money(control + circulation + cf + ff));
        return a;
    }

    static JsonObject address(Req q, JsonObject m, String id) {
        JsonObject a = id.isEmpty() ? null : State.find(m.getAsJsonArray("addresses"), "id", id);
        if (a == null) throw new Fail("请选择收货地址");
        return a;
    }

    static JsonObject order(Req q, JsonObject m) {
        JsonObject o = null;
        for (JsonObject x : q.s.orders) if (s(x, "id").equals(q.str("order_id"))) o = x;
        if (o == null && !q.str("order_product_id").isEmpty()) {
            for (JsonObject x : q.s.orders) if (s(x, "id").equals(q.str("order_product_id"))) o = x;
        }
        if (o == null || !s(o, "member_id").equals(s(m, "id"))) throw new Fail("订单不存在");
        return o;
    }

    /** Creates an unpaid order: checks stock, takes it, snapshots goods, address and invoice header. */
    static JsonObject create(Req q, JsonObject m, List<Line> lines, String type, String seckillId, String groupId,
                             String addressId, String invoiceId, String express, String remark) {
        State s = q.s;
        JsonObject st = q.store();
        JsonObject addr = address(q, m, addressId);
        if (lines.isEmpty()) throw new Fail("请选择商品");
        JsonObject invoice = null;
        if (!invoiceId.isEmpty()) {
            invoice = State.find(m.getAsJsonArray("invoice_heads"), "id", invoiceId);
            if (invoice == null) throw new Fail("开票信息不存在");
        }
        for (Line l : lines) {
            if (l.count() <= 0) throw new Fail("商品数量有误");
            if (l.count() > i(l.g(), "stock")) throw new Fail(s(l.g(), "product_name") + "库存不足");
        }
        if (type.equals("seckill")) {
            JsonObject it = s.sessionItem(s.session(seckillId), s(lines.get(0).g(), "id"));
            if (lines.get(0).count() > i(it, "seckill_stock")) throw new Fail("秒杀库存不足");
            it.addProperty("seckill_stock", i(it, "seckill_stock") - lines.get(0).count());
        }
        if (type.equals("group") && !groupId.isEmpty()) {
            JsonObject gr = null;
            for (JsonObject x : Shop.openGroups(s, s(lines.get(0).g(), "id"))) if (s(x, "id").equals(groupId)) gr = x;
            if (gr == null) throw new Fail("该团已结束或已满员");
            for (JsonObject x : s.orders) {
                if (s(x, "group_id").equals(groupId) && s(x, "member_id").equals(s(m, "id")) && !s(x, "order_status").equals("cancel")) {
                    throw new Fail("您已参加该团");
                }
            }
        }
        JsonObject o = new JsonObject();
        String id = s.id();
        o.addProperty("id", id);
        o.addProperty("order_sn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
        o.addProperty("member_id", s(m, "id"));
        o.addProperty("store_id", s(st, "id"));
        o.addProperty("store_name", s(st, "name"));
        o.addProperty("order_type", type.isEmpty() ? "common" : type);
        o.addProperty("seckill_id", seckillId);
        o.addProperty("group_id", groupId);
        o.addProperty("order_status", "no-pay");
        JsonArray products = new JsonArray();
        for (Line l : lines) {
            products.add(s.lineView(s.id(), l.g(), l.price(), l.count()));
            l.g().addProperty("stock", i(l.g(), "stock") - l.count());
            l.g().addProperty("sale_num", i(l.g(), "sale_num") + l.count());
        }
        o.add("products", products);
        JsonObject a = amounts(lines);
        for (String k : a.keySet()) o.add(k, a.get(k));
        o.addProperty("coupon_id", "");
        o.addProperty("reduced_amount", "0.00");
        o.addProperty("pay_amount", s(a, "total_amount"));
        o.addProperty("createtime", State.now());
        o.addProperty("updatetime", State.now());
        o.addProperty("pay_time", "");
        o.addProperty("pay_type", "");
        o.addProperty("express_type", express.isEmpty() ? "jd" : express);
        o.addProperty("remark", remark);
        o.add("invoice", invoice == null ? null : invoice.deepCopy());
        o.add("address", addr.deepCopy());
        o.addProperty("invoice_log", "");
        o.add("express", new JsonArray());
        s.orders.add(o);
        return o;
    }

    /** Puts the stock back, frees the coupon and marks the order cancelled. */
    static void cancel(State s, JsonObject o) {
        for (JsonObject p : list(o.getAsJsonArray("products"))) {
            JsonObject g = s.goods.get(s(p, "product_id"));
            if (g == null) continue;
            g.addProperty("stock", i(g, "stock") + i(p, "count"));
            g.addProperty("sale_num", Math.max(0, i(g, "sale_num") - i(p, "count")));
            JsonObject ss = s.session(s(o, "seckill_id"));
            JsonObject it = ss == null ? null : s.sessionItem(ss, s(p, "product_id"));
            if (s(o, "order_type").equals("seckill") && it != null) it.addProperty("seckill_stock", i(it, "seckill_stock") + i(p, "count"));
        }
        releaseCoupon(s, o);
        o.addProperty("order_status", "cancel");
        o.addProperty("updatetime", State.now());
    }

    static void releaseCoupon(State s, JsonObject o) {
        if (s(o, "coupon_id").isEmpty()) return;
        JsonObject m = s.memberById(s(o, "member_id"));
        JsonObject c = m == null ? null : State.find(m.getAsJsonArray("coupons"), "id", s(o, "coupon_id"));
        if (c != null) {
            c.addProperty("status", "no_use");
            c.addProperty("order_id", "");
        }
        o.addProperty("coupon_id", "");
        o.addProperty("reduced_amount", "0.00");
        o.addProperty("pay_amount", s(o, "total_amount"));
    }

    /** Unpaid orders over 30 minutes are cancelled; paid group orders of an expired group are refunded. */
    static void sweep(State s) {
        long now = State.now();
        for (JsonObject o : s.orders) {
            if (s(o, "order_status").equals("no-pay") && o.get("createtime").getAsLong() + 1800 < now) cancel(s, o);
        }
        for (JsonObject gr : s.groups) {
            if (gr.get("done_time").getAsLong() != 0 || gr.get("deadline_time").getAsLong() > now) continue;
            for (JsonObject o : s.orders) {
                if (s(o, "group_id").equals(s(gr, "id")) && s(o, "order_status").equals("wait-share")) {
                    JsonObject st = s.stores.get(s(o, "store_id"));
                    if (st != null) s.addBill(st, "in", d(o, "pay_amount"), "拼团失败退款 " + s(o, "order_sn"));
                    o.addProperty("pay_time", "");
                    cancel(s, o);
                }
            }
        }
    }

    static JsonObject payInfo(JsonObject o) {
        JsonObject p = new JsonObject();
        p.addProperty("order_id", s(o, "id"));
        p.addProperty("control_amount", s(o, "control_amount"));
        p.addProperty("circulation_amount", s(o, "circulation_amount"));
        p.addProperty("control_freight", d(o, "control_freight"));
        p.addProperty("circulation_freight", d(o, "circulation_freight"));
        p.addProperty("total_amount", s(o, "total_amount"));
        p.addProperty("reduced_amount", s(o, "reduced_amount"));
        p.addProperty("pay_amount", s(o, "pay_amount"));
        return p;
    }

    static JsonObject orderView(JsonObject o) {
        JsonObject v = new JsonObject();
        JsonArray products = o.getAsJsonArray("products");
        for (String k : new String[]{"id", "order_sn", "order_status", "order_type", "pay_amount", "reduced_amount", "store_id",
                "store_name", "total_amount"}) {
            v.addProperty(k, s(o, k));
        }
        int n = 0;
        for (JsonObject p : list(products)) n += i(p, "count");
        v.addProperty("order_brief", s(products.get(0).getAsJsonObject(), "product_name") + (products.size() > 1 ? "等" + products.size() + "种商品" : "") + "，共" + n + "件");
        v.addProperty("order_status_text", STATUS_TEXT.getOrDefault(s(o, "order_status"), ""));
        if (o.has("refund")) v.addProperty("refund_status", REFUND_STATUS.get(s(o.getAsJsonObject("refund"), "state")));
        v.add("products", products.deepCopy());
        return v;
    }

    static JsonObject detailView(JsonObject o) {
        JsonObject v = orderView(o);
        for (String k : new String[]{"chinese_medicine_amount", "circulation_amount", "circulation_freight", "control_amount",
                "control_freight", "express_type", "huayuan_amount", "pay_type", "product_amount", "remark"}) {
            v.addProperty(k, s(o, k));
        }
        v.addProperty("freight", s(o, "freight_amount"));
        v.addProperty("createtime", o.get("createtime").getAsLong());
        v.addProperty("createtime_text", State.date(o.get("createtime").getAsLong()));
        v.addProperty("updatetime", s(o, "updatetime"));
        v.addProperty("updatetime_text", State.date(o.get("updatetime").getAsLong()));
        v.addProperty("pay_type_text", PAY_TEXT.getOrDefault(s(o, "pay_type"), ""));
        JsonObject inv = o.has("invoice") && o.get("invoice").isJsonObject() ? o.getAsJsonObject("invoice") : null;
        if (inv != null) {
            JsonObject iv = new JsonObject();
            for (String k : new String[]{"id", "invoice_type", "company", "invoice_type_text"}) iv.addProperty(k, s(inv, k));
            v.add("invoice", iv);
        }
        v.add("address", o.get("address").deepCopy());
        return v;
    }

    /** Tracking steps of a parcel, newest first, as far as time has come. */
    static JsonArray steps(JsonObject o, JsonObject ex) {
        long t = ex.get("time").getAsLong(), now = State.now();
        String city = s(o.getAsJsonObject("address"), "area").split("/")[0];
        List<Object[]> all = new ArrayList<>(List.of(
                new Object[]{t, "卖家已发货，" + s(ex, "express_company") + "已揽收"},
                new Object[]{t + 7200, "快件已到达转运中心，正发往" + city},
                new Object[]{t + 28800, "快件正在派送中，请保持电话畅通"}));
        if (!s(o, "receive_time").isEmpty()) all.add(new Object[]{o.get("receive_time").getAsLong(), "已签收，感谢使用"});
        JsonArray a = new JsonArray();
        for (int k = all.size() - 1; k >= 0; k--) {
            long when = (Long) all.get(k)[0];
            if (when > now && k < 3) continue;
            JsonObject x = new JsonObject();
            x.addProperty("context", (String) all.get(k)[1]);
            x.addProperty("ftime", State.date(when));
            a.add(x);
        }
        return a;
    }

    static void register(Map<String, Handler> r) {
        r.put("m_order/getOrderPrice", q -> {
            q.member();
            String type = q.str("order_type");
            List<Line> lines = new ArrayList<>();
            for (String pc : q.need("products", "请选择商品").split(",")) {
                String[] x = pc.split(":");
                JsonObject g = q.s.goodsOr(x[0].trim());
                lines.add(new Line(g, unitPrice(q.s, g, type, q.str("seckill_id")), x.length > 1 ? Integer.parseInt(x[1].trim()) : 1));
            }
            return amounts(lines);
        });
        r.put("order/createByCart", q -> {
            JsonObject m = q.member();
            JsonArray cart = m.getAsJsonArray("cart");
            List<Line> lines = new ArrayList<>();
            List<String> ids = new ArrayList<>();
            for (String id : q.need("cart_ids", "请选择商品").split(",")) {
                JsonObject row = State.find(cart, "id", id.trim());
                if (row == null) throw new Fail("购物车商品已失效，请刷新");
                JsonObject g = q.s.goodsOr(s(row, "product_id"));
                lines.add(new Line(g, d(g, "price"), i(row, "count")));
                ids.add(id.trim());
            }
            JsonObject o = create(q, m, lines, "common", "", "", q.str("address_id"), q.str("invoice_id"), q.str("express_type"), q.str("remark"));
            for (String id : ids) State.remove(cart, "id", id);
            return new Reply("下单成功", payInfo(o));
        });
        r.put("order/create", q -> {
            JsonObject m = q.member();
            String type = q.str("order_type").isEmpty() ? "common" : q.str("order_type");
            JsonObject g = q.s.goodsOr(q.str("product_id"));
            List<Line> lines = List.of(new Line(g, unitPrice(q.s, g, type, q.str("seckill_id")), q.num("product_count", 0)));
            JsonObject o = create(q, m, lines, type, q.str("seckill_id"), q.str("order_group_id"), q.str("address_id"),
                    q.str("invoice_id"), q.str("express_type"), q.str("remark"));
            return new Reply("下单成功", payInfo(o));
        });
        r.put("order/payOrder", q -> {
            sweep(q.s);
            JsonObject o = order(q, q.member());
            if (!s(o, "order_status").equals("no-pay")) throw new Fail("订单状态已变更，无需支付");
            return payInfo(o);
        });
        r.put("order/pay", q -> {
            sweep(q.s);
            State s = q.s;
            JsonObject m = q.member();
            JsonObject o = order(q, m);
            if (!s(o, "order_status").equals("no-pay")) throw new Fail("订单已取消或已支付");
            String type = q.str("pay_type");
            JsonObject res = new JsonObject();
            res.addProperty("order_id", s(o, "id"));
            res.addProperty("pay_type", type);
            switch (type) {
                case "wechat" -> {
                    res.addProperty("pay_data", State.json(Assets.wxPayParams(s(o, "order_sn"))));
                    return new Reply("请在微信中完成支付", res);
                }
                case "ali" -> {
                    res.addProperty("pay_data", Assets.aliPayString(s(o, "order_sn"), s(o, "pay_amount"), "订单支付"));
                    return new Reply("请在支付宝中完成支付", res);
                }
                case "balance" -> {
                }
                default -> throw new Fail("请选择支付方式");
            }
            JsonObject st = s.stores.get(s(o, "store_id"));
            if (st == null) throw new Fail("药房不存在");
            if (s(st, "pay_password").isEmpty()) throw new Fail("请先设置支付密码");
            if (!s(st, "pay_password").equals(q.str("pay_password"))) throw new Fail("支付密码错误");
            double amount = d(o, "pay_amount");
            if (d(st, "balance") < amount) throw new Fail("余额不足");
            s.addBill(st, "out", amount, "订单支付 " + s(o, "order_sn"));
            o.addProperty("pay_type", "balance");
            o.addProperty("pay_time", State.now());
            o.addProperty("updatetime", State.now());
            o.addProperty("order_status", "payed");
            if (s(o, "order_type").equals("group")) joinGroup(s, o, st);
            int points = (int) Math.floor(amount);
            if (points > 0) s.addScore(st, "in", points, "购物赠送积分 " + s(o, "order_sn"), "购物");
            s.message(m, "订单支付成功", "订单" + s(o, "order_sn") + "已支付￥" + money(amount) + "，我们将尽快为您发货。");
            res.addProperty("pay_data", "");
            res.addProperty("balance", s(st, "balance"));
            return new Reply("支付成功", res);
        });
        r.put("order/useCoupon", q -> {
            JsonObject m = q.member();
            JsonObject o = order(q, m);
            if (!s(o, "order_status").equals("no-pay")) throw new Fail("订单状态已变更");
            JsonObject c = State.find(m.getAsJsonArray("coupons"), "id", q.str("coupon_id"));
            if (c == null) throw new Fail("优惠券不存在");
            if (s(o, "coupon_id").equals(s(c, "id"))) return payInfo(o);
            if (!Assets.couponStatus(c).equals("no_use")) throw new Fail("优惠券不可用");
            if (d(o, "product_amount") < d(c, "full_use")) throw new Fail("未满足优惠券使用条件");
            releaseCoupon(q.s, o);
            double reduced = Math.min(d(c, "price"), d(o, "total_amount") - 0.01);
            o.addProperty("coupon_id", s(c, "id"));
            o.addProperty("reduced_amount", money(reduced));
            o.addProperty("pay_amount", money(d(o, "total_amount") - reduced));
            c.addProperty("status", "used");
            c.addProperty("order_id", s(o, "id"));
            return new Reply("优惠券已使用", payInfo(o));
        });
        r.put("order/cancelCoupon", q -> {
            JsonObject o = order(q, q.member());
            if (!s(o, "order_status").equals("no-pay")) throw new Fail("订单状态已变更");
            if (!s(o, "coupon_id").equals(q.str("coupon_id"))) throw new Fail("该订单未使用此优惠券");
            releaseCoupon(q.s, o);
            return new Reply("已取消使用优惠券", payInfo(o));
        });

        // ---- order list and actions ----
        r.put("m_order/orderLists", q -> {
            sweep(q.s);
            JsonObject m = q.member();
            String status = q.str("order_status");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : State.newestFirst(q.s.orders)) {
                if (!s(o, "member_id").equals(s(m, "id"))) continue;
                if (!status.isEmpty() && !s(o, "order_status").equals(status)) continue;
                out.add(orderView(o));
            }
            return State.page(out, q);
        });
        r.put("m_order/detail", q -> {
            sweep(q.s);
            return detailView(order(q, q.member()));
        });
        r.put("m_order/cancelOrder", q -> {
            JsonObject o = order(q, q.member());
            if (!s(o, "order_status").equals("no-pay")) throw new Fail("只能取消待付款的订单");
            cancel(q.s, o);
            return new Reply("取消成功", null);
        });
        r.put("m_order/receiveOrder", q -> {
            JsonObject o = order(q, q.member());
            if (!s(o, "order_status").equals("delivery")) throw new Fail("订单尚未发货");
            o.addProperty("order_status", "received");
            o.addProperty("receive_time", State.now());
            o.addProperty("updatetime", State.now());
            return new Reply("确认收货成功", null);
        });
        r.put("m_order/delete", q -> {
            JsonObject o = order(q, q.member());
            if (!s(o, "order_status").equals("done") && !s(o, "order_status").equals("cancel")) throw new Fail("该订单不能删除");
            q.s.orders.remove(o);
            return new Reply("删除成功", null);
        });
        r.put("m_order/buyAgain", q -> {
            JsonObject m = q.member();
            JsonObject old = order(q, m);
            List<Line> lines = new ArrayList<>();
            for (JsonObject p : list(old.getAsJsonArray("products"))) {
                JsonObject g = q.s.goodsOr(s(p, "product_id"));
                lines.add(new Line(g, d(g, "price"), i(p, "count")));
            }
            JsonArray addrs = m.getAsJsonArray("addresses");
            String addr = s(old.getAsJsonObject("address"), "id");
            if (State.find(addrs, "id", addr) == null) {
                JsonObject def = State.find(addrs, "is_default", "1");
                addr = def != null ? s(def, "id") : addrs.size() > 0 ? s(addrs.get(0).getAsJsonObject(), "id") : "";
            }
            JsonObject o = create(q, m, lines, "common", "", "", addr, "", s(old, "express_type"), s(old, "remark"));
            return new Reply("下单成功", payInfo(o));
        });
        r.put("order/comment", q -> {
            JsonObject m = q.member();
            JsonObject o = order(q, m);
            if (!s(o, "order_status").equals("received")) throw new Fail("该订单暂不能评价");
            String content = q.need("content", "请输入评价内容");
            int score = Math.max(1, Math.min(5, q.num("score", 5)));
            JsonObject st = q.s.stores.get(s(o, "store_id"));
            for (JsonObject p : list(o.getAsJsonArray("products"))) {
                JsonObject c = new JsonObject();
                c.addProperty("id", Integer.parseInt(q.s.id()));
                c.addProperty("product_id", s(p, "product_id"));
                c.addProperty("store_id", s(o, "store_id"));
                c.addProperty("name", s(o, "store_name"));
                c.addProperty("avatar", s(st, "image"));
                c.addProperty("score", String.valueOf(score));
                c.addProperty("content", content);
                c.add("images", State.strings(q.str("images")));
                c.addProperty("reply", "");
                c.addProperty("createtime", State.now());
                q.s.comments.add(c);
            }
            o.addProperty("order_status", "done");
            o.addProperty("updatetime", State.now());
            return new Reply("评价成功", null);
        });

        // ---- after-sales ----
        r.put("order/refundApply", q -> {
            JsonObject o = order(q, q.member());
            if (!List.of("payed", "delivery", "received", "done").contains(s(o, "order_status"))) throw new Fail("该订单不能申请售后");
            JsonObject rf = new JsonObject();
            rf.addProperty("content", q.need("content", "请输入申请理由"));
            rf.add("images", State.strings(q.str("images")));
            rf.addProperty("state", "apply");
            rf.addProperty("reply", "");
            rf.addProperty("prev_status", s(o, "order_status"));
            rf.addProperty("time", State.now());
            o.add("refund", rf);
            o.addProperty("order_status", "refund");
            return new Reply("申请已提交，请等待审核", null);
        });
        r.put("order/refundExpress", q -> {
            JsonObject o = order(q, q.member());
            if (!o.has("refund")) throw new Fail("该订单没有售后申请");
            JsonObject rf = o.getAsJsonObject("refund");
            if (!s(rf, "state").equals("accept")) throw new Fail("售后申请尚未通过审核");
            rf.addProperty("express", q.need("express", "请输入快递公司"));
            rf.addProperty("express_num", q.need("express_num", "请输入快递单号"));
            rf.addProperty("state", "return");
            return new Reply("提交成功", null);
        });
        r.put("order/appeal", q -> {
            JsonObject o = order(q, q.member());
            if (!o.has("refund")) throw new Fail("该订单没有售后申请");
            o.getAsJsonObject("refund").addProperty("appeal_content", q.need("appeal_content", "请输入申诉内容"));
            return new Reply("申诉已提交", null);
        });
        r.put("order/orderRefuseReason", q -> {
            JsonObject o = order(q, q.member());
            if (!o.has("refund")) throw new Fail("该订单没有售后申请");
            JsonObject x = new JsonObject();
            String reply = s(o.getAsJsonObject("refund"), "reply");
            x.addProperty("reply", reply.isEmpty() ? "暂无拒绝原因" : reply);
            return x;
        });

        // ---- logistics ----
        r.put("m_order/express", q -> {
            JsonObject o = order(q, q.member());
            JsonArray a = new JsonArray();
            for (JsonObject ex : list(o.getAsJsonArray("express"))) {
                JsonObject x = new JsonObject();
                x.addProperty("id", s(ex, "id"));
                x.addProperty("express_num", s(ex, "express_num"));
                x.addProperty("express_company", s(ex, "express_company"));
                a.add(x);
            }
            return a;
        });
        r.put("m_order/expressDetail", q -> {
            JsonObject m = q.member();
            for (JsonObject o : q.s.orders) {
                if (!s(o, "member_id").equals(s(m, "id"))) continue;
                JsonObject ex = State.find(o.getAsJsonArray("express"), "id", q.str("id"));
                if (ex != null) return steps(o, ex);
            }
            throw new Fail("物流信息不存在");
        });
        // The seller's side (no screen calls it): accepts (accept=1) or refuses an after-sales application, with a reply.
        r.put("admin/refundAudit", q -> {
            JsonObject o = null;
            for (JsonObject x : q.s.orders) if (s(x, "id").equals(q.str("order_id"))) o = x;
            if (o == null || !o.has("refund")) throw new Fail("该订单没有售后申请");
            JsonObject rf = o.getAsJsonObject("refund");
            if (!s(rf, "state").equals("apply")) throw new Fail("该申请已审核");
            rf.addProperty("state", q.str("accept").equals("1") ? "accept" : "refuse");
            rf.addProperty("reply", q.str("reply"));
            return new Reply("已审核", null);
        });
        // The seller's side (no screen calls it): ships a paid order, so delivery and logistics can be seen.
        r.put("admin/ship", q -> {
            JsonObject o = null;
            for (JsonObject x : q.s.orders) if (s(x, "id").equals(q.str("order_id"))) o = x;
            if (o == null) throw new Fail("订单不存在");
            if (!s(o, "order_status").equals("payed")) throw new Fail("只能发货已支付的订单");
            boolean sf = s(o, "express_type").equals("shunfeng");
            JsonObject ex = new JsonObject();
            ex.addProperty("id", q.s.id());
            ex.addProperty("express_company", sf ? "顺丰速运" : "京东物流");
            ex.addProperty("express_num", (sf ? "SF" : "JD") + UUID.randomUUID().toString().replaceAll("\\D", "").substring(0, 10));
            ex.addProperty("time", State.now());
            o.getAsJsonArray("express").add(ex);
            o.addProperty("order_status", "delivery");
            o.addProperty("updatetime", State.now());
            JsonObject m = q.s.memberById(s(o, "member_id"));
            if (m != null) q.s.message(m, "订单已发货", "订单" + s(o, "order_sn") + "已发货，" + s(ex, "express_company") + " " + s(ex, "express_num"));
            return new Reply("已发货", null);
        });
    }

    /** A paid group order starts or joins its group; a full group moves all its orders to payed. */
    static void joinGroup(State s, JsonObject o, JsonObject st) {
        JsonObject g = s.goods.get(s(o.getAsJsonArray("products").get(0).getAsJsonObject(), "product_id"));
        JsonObject cfg = g.getAsJsonObject("group");
        JsonObject gr = null;
        for (JsonObject x : s.groups) if (s(x, "id").equals(s(o, "group_id"))) gr = x;
        if (gr == null) {
            gr = new JsonObject();
            gr.addProperty("id", s.id());
            gr.addProperty("product_id", s(g, "id"));
            gr.addProperty("name", s(st, "name"));
            gr.addProperty("image", s(st, "image"));
            gr.addProperty("part_num", 0);
            gr.addProperty("deadline_time", State.now() + 3600L * i(cfg, "group_period"));
            gr.addProperty("done_time", 0);
            gr.add("orders", new JsonArray());
            s.groups.add(gr);
            o.addProperty("group_id", s(gr, "id"));
        }
        gr.addProperty("part_num", i(gr, "part_num") + 1);
        gr.getAsJsonArray("orders").add(s(o, "id"));
        if (i(gr, "part_num") >= i(cfg, "group_num")) {
            gr.addProperty("done_time", State.now());
            for (JsonObject x : s.orders) {
                if (s(x, "group_id").equals(s(gr, "id")) && List.of("wait-share", "payed").contains(s(x, "order_status"))) {
                    x.addProperty("order_status", "payed");
                }
            }
        } else {
            o.addProperty("order_status", "wait-share");
        }
    }
}
