/*
 * Stands in for the app's backend: coupons, the store's wallet (bills, top-up, withdrawal), points
 * and the points mall, invoices, delivery addresses and new-goods requests of backend.BackendServer.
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
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class Assets {

    /** no_use / used / out_date (an unused coupon past its end date). */
    static String couponStatus(JsonObject c) {
        if (s(c, "status").equals("no_use") && c.get("end_time").getAsLong() < State.now()) return "out_date";
        return s(c, "status");
    }

    static List<JsonObject> myCoupons(State s, JsonObject m, String status) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : list(m.getAsJsonArray("coupons"))) if (status.isEmpty() || couponStatus(c).equals(status)) out.add(c);
        return out;
    }

    static JsonObject couponView(JsonObject c, String status) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "price", "full_use", "start_date", "end_date"}) o.addProperty(k, s(c, k));
        o.addProperty("status", status);
        return o;
    }

    /** The WeChat Pay app parameters (Appparam; "packages", as the app reads it). Nothing is charged. */
    static JsonObject wxPayParams(String outTradeNo) {
        JsonObject p = new JsonObject();
        p.addProperty("appid", "wx_test_appid");
        p.addProperty("partnerid", "1900000109");
        // A real prepayid is issued by WeChat Pay's unified-order call; here it is only the trade
        // number with a prefix, and the appid, partnerid and sign are fixed test values.
        p.addProperty("prepayid", "wx" + outTradeNo);
        p.addProperty("packages", "Sign=WXPay");
        p.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        p.addProperty("timestamp", (int) State.now());
        p.addProperty("sign", "TEST_SIGN");
        return p;
    }

    /** An Alipay app order string. Nothing is charged. */
    static String aliPayString(String outTradeNo, String amount, String subject) {
        // A real Alipay order string carries an RSA signature computed over its parameters, along
        // with further fields; this stub fixes app_id and the sign text and only encodes the trade
        // number, amount and subject.
        return "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                + java.net.URLEncoder.encode("{\"out_trade_no\":\"" + outTradeNo + "\",\"total_amount\":\"" + amount
                + "\",\"subject\":\"" + subject + "\"}", java.nio.charset.StandardCharsets.UTF_8) + "&sign=TEST_SIGN";
    }

    static JsonObject address(JsonObject a) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "store_id", "name", "phone", "area", "address", "lng", "lat", "is_default"}) o.addProperty(k, s(a, k));
        return o;
    }

    static void register(Map<String, Handler> r) {
        // ---- coupons ----
        r.put("member/ticketList", q -> {
            JsonObject m = q.member();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : list(q.s.seed.getAsJsonArray("coupons"))) {
                if (State.find(m.getAsJsonArray("coupons"), "template_id", s(t, "id")) != null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", s(t, "id"));
                o.addProperty("price", s(t, "price"));
                o.addProperty("full_use", s(t, "full_use"));
                o.addProperty("start_date", State.day(State.now()));
                o.addProperty("end_date", State.day(State.now() + 86400L * i(t, "days")));
                o.addProperty("status", "no_use");
                out.add(o);
            }
            return State.page(out, q);
        });
        r.put("member/getTicket", q -> {
            JsonObject m = q.member();
            int n = 0;
            for (String id : q.need("ids", "请选择优惠券").split(",")) {
                JsonObject t = State.find(q.s.seed.getAsJsonArray("coupons"), "id", id.trim());
                if (t == null || State.find(m.getAsJsonArray("coupons"), "template_id", s(t, "id")) != null) continue;
                JsonObject c = new JsonObject();
                c.addProperty("id", q.s.id());
                c.addProperty("template_id", s(t, "id"));
                c.addProperty("price", s(t, "price"));
                c.addProperty("full_use", s(t, "full_use"));
                long end = State.startOfDay(State.now()) + 86400L * (i(t, "days") + 1) - 1;
                c.addProperty("start_date", State.day(State.now()));
                c.addProperty("end_date", State.day(end));
                c.addProperty("end_time", end);
                c.addProperty("status", "no_use");
                c.addProperty("order_id", "");
                m.getAsJsonArray("coupons").add(c);
                n++;
            }
            if (n == 0) throw new Fail("您已领取过该优惠券");
            return new Reply("领取成功", null);
        });
        r.put("member/getMyCoupon", q -> {
            JsonObject m = q.member();
            String orderId = q.str("order_id");
            List<JsonObject> out = new ArrayList<>();
            if (!orderId.isEmpty()) {
                JsonObject o = Orders.order(q, m);
                for (JsonObject c : State.newestFirst(list(m.getAsJsonArray("coupons")))) {
                    boolean mine = s(c, "id").equals(s(o, "coupon_id"));
                    if (mine || (couponStatus(c).equals("no_use") && d(o, "product_amount") >= d(c, "full_use"))) {
                        out.add(couponView(c, "no_use"));
                    }
                }
            } else {
                for (JsonObject c : State.newestFirst(myCoupons(q.s, m, q.str("status")))) out.add(couponView(c, couponStatus(c)));
            }
            return State.page(out, q);
        });

        // ---- wallet ----
        r.put("recharge/getBill", q -> {
            JsonObject st = q.store();
            List<JsonObject> out = new ArrayList<>();
            String ioe = q.str("ioe");
            for (JsonObject b : State.newestFirst(list(st.getAsJsonArray("bills")))) {
                if (!ioe.isEmpty() && !s(b, "ioe").equals(ioe)) continue;
                JsonObject o = new JsonObject();
                for (String k : new String[]{"bill_money", "create_time", "remark", "money", "status"}) o.addProperty(k, s(b, k));
                out.add(o);
            }
            JsonObject o = State.page(out, q);
            o.addProperty("balance", s(st, "balance"));
            return o;
        });
        r.put("recharge/getWithdrawList", q -> {
            JsonObject st = q.store();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject w : State.newestFirst(list(st.getAsJsonArray("withdraws")))) out.add(w.deepCopy());
            return State.page(out, q);
        });
        r.put("recharge/createOrder", q -> {
            JsonObject st = q.store();
            double money = q.dbl("money", 0);
            if (money < 1) throw new Fail("最低充值金额为1元");
            String type = q.str("pay_type");
            if (!type.equals("wxpay") && !type.equals("alipay")) throw new Fail("请选择支付方式");
            JsonObject rc = new JsonObject();
            String sn = "R" + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + q.s.id();
            rc.addProperty("out_trade_no", sn);
            rc.addProperty("money", money(money));
            rc.addProperty("pay_type", type);
            rc.addProperty("status", "unpaid");
            rc.addProperty("create_time", State.date(State.now()));
            st.getAsJsonArray("recharges").add(rc);
            JsonObject o = new JsonObject();
            o.addProperty("order_sn", sn);
            o.addProperty("pay_info", type.equals("wxpay") ? State.json(wxPayParams(sn)) : aliPayString(sn, money(money), "钱包充值"));
            return o;
        });
        r.put("recharge/withdraw", q -> {
            JsonObject st = q.store();
            double money = q.dbl("money", 0);
            if (money < 1) throw new Fail("提现金额不少于1元");
            if (q.str("openid").isEmpty()) throw new Fail("请先授权微信");
            if (s(st, "pay_password").isEmpty()) throw new Fail("请先设置支付密码");
            if (!s(st, "pay_password").equals(q.str("password"))) throw new Fail("支付密码错误");
            if (money > d(st, "balance")) throw new Fail("可提现余额不足");
            q.s.addBill(st, "out", money, "提现申请");
            JsonObject w = new JsonObject();
            w.addProperty("bill_money", "");
            w.addProperty("create_time", State.date(State.now()));
            w.addProperty("remark", "提现到微信");
            w.addProperty("money", money(money));
            w.addProperty("status", "wait");
            w.addProperty("openid", q.str("openid"));
            st.getAsJsonArray("withdraws").add(w);
            return new Reply("提交成功，请等待审核", null);
        });

        // ---- points ----
        r.put("score/getScoreRecord", q -> {
            JsonObject st = q.store();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : State.newestFirst(list(st.getAsJsonArray("score_records")))) {
                if (!q.str("ioe").isEmpty() && !s(b, "ioe").equals(q.str("ioe"))) continue;
                JsonObject o = b.deepCopy();
                o.remove("ioe");
                out.add(o);
            }
            JsonObject o = State.page(out, q);
            o.addProperty("score", s(st, "score"));
            return o;
        });
        r.put("score/getCategory", q -> State.lists(list(q.s.seed.getAsJsonArray("score_categories"))));
        r.put("score/getProList", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : q.s.scoreGoods) {
                if (!q.str("score_category_id").isEmpty() && !s(g, "category_id").equals(q.str("score_category_id"))) continue;
                out.add(scoreGoodsView(g));
            }
            return State.page(out, q);
        });
        r.put("score/proDetail", q -> scoreGoodsView(scoreGoods(q)));
        r.put("score/convertPro", q -> {
            JsonObject m = q.member();
            JsonObject st = q.store();
            JsonObject g = scoreGoods(q);
            JsonObject a = State.find(m.getAsJsonArray("addresses"), "id", q.str("address_id"));
            if (a == null) throw new Fail("请选择收货地址");
            if (i(g, "stock") <= 0) throw new Fail("该商品已兑完");
            if (i(st, "score") < i(g, "score")) throw new Fail("积分不足");
            g.addProperty("stock", i(g, "stock") - 1);
            q.s.addScore(st, "out", i(g, "score"), "积分兑换 " + s(g, "name"), "兑换");
            JsonObject c = new JsonObject();
            c.addProperty("id", Integer.parseInt(q.s.id()));
            c.addProperty("create_time", State.date(State.now()));
            c.addProperty("express_company", "");
            c.addProperty("express_no", "");
            c.addProperty("image", s(g, "image"));
            c.addProperty("product_name", s(g, "name"));
            c.addProperty("status", "wait");
            c.addProperty("status_text", "待发货");
            c.add("address", address(a));
            st.getAsJsonArray("converts").add(c);
            return new Reply("兑换成功", null);
        });
        r.put("score/getConvertList", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : State.newestFirst(list(q.store().getAsJsonArray("converts")))) out.add(c.deepCopy());
            return State.page(out, q);
        });

        // ---- invoices ----
        r.put("invoice/getLists", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject h : State.newestFirst(list(q.member().getAsJsonArray("invoice_heads")))) out.add(h.deepCopy());
            return State.array(out);
        });
        r.put("invoice/addInfo", q -> {
            JsonObject m = q.member();
            String type = q.str("invoice_type").isEmpty() ? "common" : q.str("invoice_type");
            if (!type.equals("common") && !type.equals("special")) throw new Fail("发票类型有误");
            q.need("company", "请输入公司");
            q.need("tax_no", "请输入纳税人识别号");
            if (type.equals("common")) q.need("email", "请输入收票邮箱");
            else {
                q.need("reg_address", "请输入注册地址");
                q.need("reg_phone", "请输入注册电话");
                q.need("bank", "请输入开户银行");
                q.need("bank_no", "请输入银行账号");
                q.need("name", "请输入收票人姓名");
                q.need("phone", "请输入收票人电话");
                q.need("address", "请输入收票人地址");
            }
            JsonObject h = new JsonObject();
            h.addProperty("id", q.s.id());
            for (String k : new String[]{"address", "bank", "bank_no", "company", "email", "name", "phone", "reg_address",
                    "reg_phone", "tax_no"}) {
                h.addProperty(k, q.str(k));
            }
            h.addProperty("invoice_type", type);
            h.addProperty("invoice_type_text", type.equals("common") ? "普通发票" : "增值税专用发票");
            m.getAsJsonArray("invoice_heads").add(h);
            return new Reply("提交成功", null);
        });
        r.put("invoice/delInfo", q -> {
            if (!State.remove(q.member().getAsJsonArray("invoice_heads"), "id", q.str("invoice_id"))) throw new Fail("开票信息不存在");
            return new Reply("删除成功", null);
        });
        r.put("invoice/getAvailableOrder", q -> {
            JsonObject m = q.member();
            long min = q.str("min_time").isEmpty() ? 0 : Long.parseLong(q.str("min_time"));
            long max = q.str("max_time").isEmpty() ? Long.MAX_VALUE : Long.parseLong(q.str("max_time"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : State.newestFirst(q.s.orders)) {
                long t = o.get("createtime").getAsLong();
                if (!s(o, "member_id").equals(s(m, "id")) || s(o, "pay_time").isEmpty() || !s(o, "invoice_log").isEmpty()) continue;
                if (s(o, "order_status").equals("cancel") || s(o, "order_status").equals("refund") || t < min || t > max) continue;
                JsonObject v = new JsonObject();
                v.addProperty("id", s(o, "id"));
                v.addProperty("order_sn", s(o, "order_sn"));
                v.addProperty("pay_amount", d(o, "pay_amount"));
                out.add(v);
            }
            return State.page(out, q);
        });
        r.put("invoice/addInvoice", q -> {
            JsonObject m = q.member();
            JsonObject h = State.find(m.getAsJsonArray("invoice_heads"), "id", q.str("invoice_id"));
            if (h == null) throw new Fail("请选择开票信息");
            List<JsonObject> picked = new ArrayList<>();
            for (String id : q.need("order_product_ids", "请选择开票订单").split(",")) {
                JsonObject o = null;
                for (JsonObject x : q.s.orders) if (s(x, "id").equals(id.trim()) && s(x, "member_id").equals(s(m, "id"))) o = x;
                if (o == null || s(o, "pay_time").isEmpty()) throw new Fail("订单不存在或未支付");
                if (!s(o, "invoice_log").isEmpty()) throw new Fail("订单" + s(o, "order_sn") + "已开票");
                picked.add(o);
            }
            double total = 0;
            JsonObject log = new JsonObject();
            log.addProperty("id", q.s.id());
            JsonArray ids = new JsonArray();
            for (JsonObject o : picked) {
                total += d(o, "pay_amount");
                ids.add(s(o, "id"));
                o.addProperty("invoice_log", s(log, "id"));
            }
            log.add("invoice_info", h.deepCopy());
            log.addProperty("total_fee", money(total));
            log.addProperty("createtime", State.date(State.now()));
            log.add("order_ids", ids);
            m.getAsJsonArray("invoice_logs").add(log);
            return new Reply("开票成功", null);
        });
        r.put("invoice/invoiceLogs", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject l : State.newestFirst(list(q.member().getAsJsonArray("invoice_logs")))) out.add(l.deepCopy());
            return State.page(out, q);
        });

        // ---- addresses ----
        r.put("member/getAddress", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : list(q.member().getAsJsonArray("addresses"))) out.add(address(a));
            return State.array(out);
        });
        r.put("member/editAddress", q -> {
            JsonObject m = q.member();
            JsonArray all = m.getAsJsonArray("addresses");
            String name = q.need("name", "请输入收货人姓名"), phone = q.need("phone", "请输入手机号");
            if (!phone.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
            String area = q.str("area");
            if (area.replace("/", "").isEmpty()) throw new Fail("请选择所在地区");
            String detail = q.need("address", "请输入详细地址");
            JsonObject a;
            if (q.str("id").isEmpty()) {
                a = new JsonObject();
                a.addProperty("id", q.s.id());
                all.add(a);
            } else {
                a = State.find(all, "id", q.str("id"));
                if (a == null) throw new Fail("地址不存在");
            }
            a.addProperty("store_id", s(m, "store_id"));
            a.addProperty("name", name);
            a.addProperty("phone", phone);
            a.addProperty("area", area);
            a.addProperty("address", detail);
            a.addProperty("lng", q.str("lng"));
            a.addProperty("lat", q.str("lat"));
            boolean def = q.str("is_default").equals("1") || all.size() == 1;
            if (def) for (JsonObject x : list(all)) x.addProperty("is_default", "0");
            a.addProperty("is_default", def ? "1" : "0");
            return new Reply("保存成功", null);
        });
        r.put("member/deleteAddress", q -> {
            JsonArray all = q.member().getAsJsonArray("addresses");
            JsonObject a = State.find(all, "id", q.str("id"));
            if (a == null) throw new Fail("地址不存在");
            State.remove(all, "id", q.str("id"));
            if (s(a, "is_default").equals("1") && all.size() > 0) all.get(0).getAsJsonObject().addProperty("is_default", "1");
            return new Reply("删除成功", null);
        });

        // ---- new-goods requests ----
        r.put("member/getNewProList", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : State.newestFirst(list(q.member().getAsJsonArray("new_pros")))) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"id", "name", "company", "option_name", "need_num"}) o.addProperty(k, s(p, k));
                out.add(o);
            }
            return State.page(out, q);
        });
        r.put("member/getNewProDetail", q -> {
            JsonObject p = State.find(q.member().getAsJsonArray("new_pros"), "id", q.str("id"));
            if (p == null) throw new Fail("需求不存在");
            return p.deepCopy();
        });
        r.put("member/addNewPro", q -> {
            JsonObject m = q.member();
            JsonObject p = new JsonObject();
            p.addProperty("id", q.s.id());
            p.addProperty("member_id", s(m, "id"));
            p.addProperty("store_id", q.str("store_id"));
            p.addProperty("name", q.need("name", "请输入药品名称"));
            p.addProperty("company", q.need("company", "请输入生产厂家"));
            p.addProperty("option_name", q.need("option_name", "请输入规格"));
            p.addProperty("effect_time", q.need("effect_time", "请输入有效期"));
            p.addProperty("need_num", q.need("need_num", "请输入需求量"));
            p.addProperty("price", q.need("price", "请输入价格"));
            p.addProperty("remark", q.str("remark"));
            p.addProperty("replay", "");
            p.add("images", State.strings(q.str("images")));
            p.addProperty("create_time", State.date(State.now()));
            p.addProperty("update_time", State.date(State.now()));
            m.getAsJsonArray("new_pros").add(p);
            return new Reply("提交成功", null);
        });
    }

    static JsonObject scoreGoods(BackendServer.Req q) {
        for (JsonObject g : q.s.scoreGoods) if (s(g, "id").equals(q.str("pro_id"))) return g;
        throw new Fail("商品不存在");
    }

    static JsonObject scoreGoodsView(JsonObject g) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "content", "image", "name", "score", "stock"}) o.addProperty(k, s(g, k));
        return o;
    }
}
